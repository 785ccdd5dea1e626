package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (class_1921): one layer for all that is drawn in the world. */
public class class_1921 {
    private static final class_1921 LAYER = new class_1921();

    public static class_1921 method_49046() { return LAYER; }
}
