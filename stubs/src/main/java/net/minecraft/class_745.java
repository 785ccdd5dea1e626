package net.minecraft;

/** Stand-in for Minecraft's OtherClientPlayerEntity (class_745). */
public class class_745 extends class_742 {
    public class_745(String name, double x, double y, double z) { super(name, x, y, z); }
}
