package net.minecraft;

/** Stand-in for Minecraft's InputUtil (class_3675) and its key Type (class_307). */
public class class_3675 {
    public enum class_307 { field_1668 }
}
