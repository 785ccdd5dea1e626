package net.minecraft;

/** Stand-in for Minecraft's MutableText (class_5250): a literal with an optional formatting. */
public class class_5250 implements class_2561 {
    private final String text;
    private class_124 formatting;

    class_5250(String text) { this.text = text; }

    public class_5250 method_27692(class_124 formatting) { this.formatting = formatting; return this; }

    @Override
    public String getString() { return text; }
}
