package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Registry (class_2378): values by id, null for an unknown id. */
public class class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();

    class_2378<T> add(class_2960 id, T value) { entries.put(id, value); return this; }

    public T method_10223(class_2960 id) { return entries.get(id); }
}
