/*
 * Plays shield-activation notification sounds through the game client using built-in sound events
 * chosen by configuration. Each public entry point reads GalvaNiaConfig on every call, checks the
 * enable flags, works out a volume and hands it to playShieldSound. playShieldSound maps the
 * configured type name to a sound event and submits it. Sounds for other players get quieter with
 * distance, and playCustomSound instead looks up an arbitrary sound by identifier.
 */
package com.galvania.audio;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_7923;

public class AudioManager {
    
    // Sound events to use for shield activation
    public static final class_3414 SHIELD_ACTIVATE_DEFAULT = class_3417.field_15150;
    public static final class_3414 SHIELD_ACTIVATE_SOFT = class_3417.field_14725.comp_349();
    public static final class_3414 SHIELD_ACTIVATE_CLICK = class_3417.field_15015.comp_349();
    public static final class_3414 SHIELD_ACTIVATE_DING = class_3417.field_14622.comp_349();
    public static final class_3414 SHIELD_ACTIVATE_CHIME = class_3417.field_26980;
    
    // Ensures the registration message is logged only once
    private static boolean soundsRegistered = false;

    public AudioManager() {
        registerSounds();
    }

    private void registerSounds() {
        if (!soundsRegistered) {
            // Only built-in sounds are used, so nothing has to be registered
            soundsRegistered = true;
            GalvaNiaClient.LOGGER.info("Shield indicator sounds registered (using Minecraft built-in sounds)");
        }
    }

    public void playSelfShieldActivationSound() {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        
        if (!config.isAudioNotificationsEnabled()) {
            return;
        }

        // Play sound for self at the configured volume
        playShieldSound(config.getAudioVolume(), 1.0f);
    }

    public void playOtherPlayerShieldActivationSound(double distance) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        
        // Both flags must be on; disabling notifications also silences sounds for other players.
        if (!config.isAudioNotificationsEnabled() || !config.isPlaySoundForOthers()) {
            return;
        }

        // Calculate volume based on distance (closer = louder)
        float baseVolume = config.getAudioVolume();
        // Full volume out to a distance of 16, then 16/distance, never below 0.1. For example,
        // distance 32 gives 0.5 and distance 200 gives 0.08, which is clamped up to 0.1. Distances
        // under 1 are treated as 1, so 0.5 gives 16, which is capped at 1.0.
        float distanceVolume = Math.max(0.1f, Math.min(1.0f, (float) (16.0 / Math.max(1.0, distance))));
        // A base volume of 0.8 at distance 32 gives 0.4.
        float finalVolume = baseVolume * distanceVolume;
        
        playShieldSound(finalVolume, 1.0f);
    }

    private void playShieldSound(float volume, float pitch) {
        class_310 client = class_310.method_1551();
        
        // If either client field is null, the method returns before reading the config, so nothing
        // plays.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Get the configured sound type
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        class_3414 soundEvent = getSoundEventFromType(config.getSoundType());

        try {
            // The factory takes pitch before volume, the reverse of this method's parameter order.
            class_1109 soundInstance = class_1109.method_4757(
                soundEvent,
                pitch,
                volume
            );
            
            client.method_1483().method_4873(soundInstance);
        } catch (Exception e) {
            GalvaNiaClient.LOGGER.error("Failed to play shield activation sound: {}", e.getMessage());
        }
    }

    private class_3414 getSoundEventFromType(String soundType) {
        // Any unrecognised type falls back to the default sound. A null type throws
        // NullPointerException instead, and the call in playShieldSound is outside the try.
        return switch (soundType) {
            case "soft" -> SHIELD_ACTIVATE_SOFT;
            case "click" -> SHIELD_ACTIVATE_CLICK;
            case "ding" -> SHIELD_ACTIVATE_DING;
            case "chime" -> SHIELD_ACTIVATE_CHIME;
            default -> SHIELD_ACTIVATE_DEFAULT;
        };
    }

    // Method to play a sound looked up by its identifier
    public void playCustomSound(String soundId, float volume, float pitch) {
        class_310 client = class_310.method_1551();
        
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        try {
            // A malformed identifier throws, and the catch below logs it as a play failure rather
            // than as a missing sound.
            class_2960 soundIdentifier = class_2960.method_60654(soundId);
            class_3414 soundEvent = class_7923.field_41172.method_10223(soundIdentifier);

            // A null lookup result is logged as a warning instead of being played.
            if (soundEvent != null) {
                class_1109 soundInstance = class_1109.method_4757(
                    soundEvent,
                    pitch,
                    volume
                );

                client.method_1483().method_4873(soundInstance);
            } else {
                GalvaNiaClient.LOGGER.warn("Sound not found: {}", soundId);
            }
        } catch (Exception e) {
            GalvaNiaClient.LOGGER.error("Failed to play custom sound {}: {}", soundId, e.getMessage());
        }
    }

    // Method to test the audio system
    public void testAudio() {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        // Calls playShieldSound directly, so the test plays even when audio notifications are
        // disabled, using the configured sound type and volume.
        playShieldSound(config.getAudioVolume(), 1.0f);
        GalvaNiaClient.LOGGER.info("Audio test triggered with sound type: {}", config.getSoundType());
    }
}
