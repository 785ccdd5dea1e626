package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with its pitch and volume. */
public class class_1109 {
    final class_3414 sound;
    final float pitch, volume;

    private class_1109(class_3414 sound, float pitch, float volume) { this.sound = sound; this.pitch = pitch; this.volume = volume; }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) { return new class_1109(sound, pitch, volume); }
}
