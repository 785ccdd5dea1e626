package net.minecraft;

import org.joml.Quaternionf;

/**
 * Stand-in for Minecraft's Camera (class_4184): at the local player's eyes (1.62 above its feet),
 * looking with its yaw and pitch.
 */
public class class_4184 {
    private static class_746 player() { return class_310.method_1551().field_1724; }

    public class_243 method_19326() {
        class_746 p = player();
        return new class_243(p.method_23317(), p.method_23318() + 1.62, p.method_23321());
    }

    public float method_19330() { return player().method_36454(); }
    public float method_19329() { return player().method_36455(); }

    /** The rotation that turns something drawn in the XY plane to face this camera. */
    public Quaternionf method_23767() {
        float toRad = (float) (Math.PI / 180.0);
        return new Quaternionf().rotationYXZ((float) Math.PI - method_19330() * toRad, -method_19329() * toRad, 0);
    }
}
