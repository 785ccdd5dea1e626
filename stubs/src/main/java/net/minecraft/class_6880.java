package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry (class_6880): the value it holds. */
public interface class_6880<T> {
    T comp_349();
}
