package net.minecraft;

/** Stand-in for Minecraft's ShieldItem (class_1819). */
public class class_1819 extends class_1792 {
}
