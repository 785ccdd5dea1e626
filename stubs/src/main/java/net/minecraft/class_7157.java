package net.minecraft;

/** Stand-in for Minecraft's CommandRegistryAccess (class_7157): nothing of it is called. */
public class class_7157 {
}
