package net.minecraft;

/** Stand-in for Minecraft's GameOptions (class_315): a field of view of 70. */
public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() { return fov; }
}
