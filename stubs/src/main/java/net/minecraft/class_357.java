package net.minecraft;

/**
 * Stand-in for Minecraft's SliderWidget (class_357): a click or drag sets field_22753 (0..1) from
 * the mouse x within the width, then calls method_25346 (update message) and method_25344 (apply).
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        field_22753 = class_3532.method_15350((mouseX - method_46426()) / method_25368(), 0, 1);
        method_25346();
        method_25344();
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) { method_25348(mouseX, mouseY); }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_48579(context, mouseX, mouseY, delta);
        int handleX = method_46426() + (int) ((method_25368() - 8) * field_22753);
        context.method_25294(handleX, method_46427(), handleX + 8, method_46427() + method_25364(), 0xFFC0C0C0);
    }
}
