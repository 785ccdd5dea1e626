package net.minecraft;

/** Stand-in for Minecraft's PlayerListEntry (class_640): a player's latency in ms. */
public class class_640 {
    private final int latency;

    public class_640(int latency) { this.latency = latency; }

    public int method_2959() { return latency; }
}
