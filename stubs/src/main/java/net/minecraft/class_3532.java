package net.minecraft;

/** Stand-in for Minecraft's MathHelper (class_3532): lerp and clamp. */
public final class class_3532 {
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
}
