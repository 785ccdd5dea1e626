package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (class_9779): the frame's partial tick. */
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
