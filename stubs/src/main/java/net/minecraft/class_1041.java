package net.minecraft;

/** Stand-in for Minecraft's Window (class_1041): scaled 960x540 at scale factor 2. */
public class class_1041 {
    public int method_4486() { return 960; }
    public int method_4502() { return 540; }
    public double method_4495() { return 2.0; }
}
