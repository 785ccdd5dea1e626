package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity (class_1297): a UUID taken from the name, a name, a position with
 * last tick's position, a look (yaw and pitch) and a height of 1.8.
 */
public class class_1297 {
    private final UUID uuid;
    private final String name;
    public double field_6014, field_6036, field_5969;
    private double x, y, z;
    private float yaw, pitch;

    public class_1297(String name, double x, double y, double z) {
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.name = name;
        setPos(x, y, z);
        field_6014 = x; field_6036 = y; field_5969 = z;
    }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public float method_17682() { return 1.8f; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    /** The start's move: the new position and look. */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setLook(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }

    /** One game tick: last tick's position becomes the current one. */
    public void tick() { field_6014 = x; field_6036 = y; field_5969 = z; }
}
