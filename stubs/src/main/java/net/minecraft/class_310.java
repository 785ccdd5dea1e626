package net.minecraft;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the one client, with its player, world,
 * renderer, open screen, options, network handler, sounds and window.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_757 field_1773 = new class_757();
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_634 networkHandler = new class_634();
    private final class_1144 soundManager = new class_1144();
    private final class_1041 window = new class_1041();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_634 method_1562() { return networkHandler; }
    public class_1144 method_1483() { return soundManager; }
    public class_1041 method_22683() { return window; }

    /** Opens a screen at the window's scaled size, or closes it with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }
}
