package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget (class_339): a box with a message, drawn by
 * method_48579 (renderWidget). A left click inside it calls method_25348 (onClick), a drag
 * method_25349 (onDrag).
 */
public abstract class class_339 {
    private final int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_48579(context, mouseX, mouseY, delta);
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, method_25405(mouseX, mouseY) ? 0xFF707070 : 0xFF4A4A4A);
        context.method_49601(x, y, width, height, 0xFF000000);
        context.method_27534(textRenderer(), message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    static class_327 textRenderer() { return class_310.method_1551().field_1772; }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        // No click sound plays and no active or visible check runs first, unlike Minecraft.
        method_25348(mouseX, mouseY);
        return true;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Any button drags here; Minecraft drags only with a valid button, by default the left
        // one.
        method_25349(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) { return button == 0; }

    public void method_25348(double mouseX, double mouseY) {
    }

    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
    }
}
