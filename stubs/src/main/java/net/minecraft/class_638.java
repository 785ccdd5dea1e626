package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientWorld (class_638): its players, the local one included. */
public class class_638 {
    private final List<class_742> players = new ArrayList<>();

    public List<class_742> method_18456() { return players; }
}
