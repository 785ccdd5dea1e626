package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ClientPlayerEntity (class_746), the local player. Messages print as
 * "[chat] text" or "[action bar] text" and are kept in {@link #shown}.
 */
public class class_746 extends class_742 {
    public final List<String> shown = new ArrayList<>();

    public class_746(String name, double x, double y, double z) { super(name, x, y, z); }

    public void method_7353(class_2561 message, boolean overlay) {
        String line = (overlay ? "[action bar] " : "[chat] ") + message.getString();
        shown.add(line);
        System.out.println(line);
    }
}
