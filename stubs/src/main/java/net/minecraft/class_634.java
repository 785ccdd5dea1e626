package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list by UUID. */
public class class_634 {
    private final Map<UUID, class_640> playerList = new HashMap<>();

    public class_640 method_2871(UUID uuid) { return playerList.get(uuid); }

    /** The start's join: a list entry with the player's latency. */
    public void addEntry(UUID uuid, int latency) { playerList.put(uuid, new class_640(latency)); }
}
