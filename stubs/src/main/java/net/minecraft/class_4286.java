package net.minecraft;

/** Stand-in for Minecraft's CheckboxWidget (class_4286): a click flips it and calls its callback. */
public class class_4286 extends class_339 {
    private static final int BOX = 17;
    private boolean checked;
    private final class_8930 callback;

    private class_4286(int x, int y, int width, class_2561 message, boolean checked, class_8930 callback) {
        super(x, y, width, BOX, message);
        this.checked = checked;
        this.callback = callback;
    }

    public static class_8931 method_54787(class_2561 message, class_327 textRenderer) { return new class_8931(message, textRenderer); }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        checked = !checked;
        if (callback != null) callback.onValueChange(this, checked);
    }

    /**
     * Fills plain coloured boxes and writes the label here, whereas Minecraft's CheckboxWidget
     * draws its box from textures.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + BOX, y + BOX, 0xFF202020);
        context.method_49601(x, y, BOX, BOX, 0xFFA0A0A0);
        if (checked) context.method_25294(x + 4, y + 4, x + BOX - 4, y + BOX - 4, 0xFF40D040);
        context.method_25303(textRenderer(), method_25369().getString(), x + BOX + 4, y + 4, 0xFFFFFFFF);
    }

    /** Stand-in for CheckboxWidget.Callback (class_8930). */
    public interface class_8930 {
        void onValueChange(class_4286 checkbox, boolean checked);
    }

    /** Stand-in for CheckboxWidget.Builder (class_8931). */
    public static class class_8931 {
        private final class_2561 message;
        private final class_327 textRenderer;
        private int x, y;
        private boolean checked;
        private class_8930 callback;

        class_8931(class_2561 message, class_327 textRenderer) { this.message = message; this.textRenderer = textRenderer; }

        public class_8931 method_54789(int x, int y) { this.x = x; this.y = y; return this; }
        public class_8931 method_54794(boolean checked) { this.checked = checked; return this; }
        public class_8931 method_54791(class_8930 callback) { this.callback = callback; return this; }

        public class_4286 method_54788() {
            return new class_4286(x, y, BOX + 4 + textRenderer.method_1727(message.getString()), message, checked, callback);
        }
    }
}
