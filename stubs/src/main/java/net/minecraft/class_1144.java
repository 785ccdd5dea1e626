package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SoundManager (class_1144): prints each sound played and keeps it in {@link #played}. */
public class class_1144 {
    public final List<String> played = new ArrayList<>();

    public void method_4873(class_1109 sound) {
        String line = "[sound] " + sound.sound.method_14833() + " volume=" + sound.volume + " pitch=" + sound.pitch;
        played.add(line);
        System.out.println(line);
    }
}
