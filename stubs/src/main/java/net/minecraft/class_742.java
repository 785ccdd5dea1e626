package net.minecraft;

/** Stand-in for Minecraft's AbstractClientPlayerEntity (class_742). */
public class class_742 extends class_1657 {
    public class_742(String name, double x, double y, double z) { super(name, x, y, z); }
}
