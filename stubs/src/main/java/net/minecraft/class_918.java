package net.minecraft;

/** Stand-in for Minecraft's ItemRenderer (class_918): nothing of it is called. */
public class class_918 {
}
