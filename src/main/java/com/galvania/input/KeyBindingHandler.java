/*
 * Registers four key bindings in one shared category, with default GLFW keys K, H, U and N, and
 * adds an end-of-tick listener that polls them in that fixed order. The bindings live in static
 * fields filled inside register() before the listener is added, so the listener never reads them
 * unset. Each binding dispatches to one private handler, and every handler does nothing while
 * client.field_1724 is null. The handlers open ConfigScreen, flip and save the HUD bar setting,
 * run the audio manager's test, or print nameplate details.
 */
package com.galvania.input;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;
import com.galvania.gui.ConfigScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class KeyBindingHandler {
    /**
     * Assigned only in register(), each from the value KeyBindingHelper.registerKeyBinding
     * returns.
     */
    private static class_304 configMenuKey;
    private static class_304 toggleHudKey;
    private static class_304 testAudioKey;
    private static class_304 debugNameplateKey;
    
    public static void register() {
        // All four bindings share the category string "category.galvania" and the same
        // class_3675.class_307.field_1668 argument; they differ only in their id string and
        // default key.
        configMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvania.config_menu",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_K,
            "category.galvania"
        ));
        
        toggleHudKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvania.toggle_hud",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            "category.galvania"
        ));
        
        testAudioKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvania.test_audio",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_U,
            "category.galvania"
        ));
        
        debugNameplateKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvania.debug_nameplate",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_N,
            "category.galvania"
        ));
        
        // Runs after every client tick. Each while loop repeats its handler for as long as
        // method_1436 keeps returning true, so one tick can run a handler more than once. The four
        // bindings are checked in declaration order.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (configMenuKey.method_1436()) {
                openConfigScreen(client);
            }
            
            while (toggleHudKey.method_1436()) {
                toggleHudBar(client);
            }
            
            while (testAudioKey.method_1436()) {
                testAudio(client);
            }
            
            while (debugNameplateKey.method_1436()) {
                debugNameplateRendering(client);
            }
        });
    }
    
    /**
     * Builds ConfigScreen with client.field_1755 as its argument, and only when client.field_1724
     * is set; otherwise the press has no effect.
     */
    private static void openConfigScreen(class_310 client) {
        if (client.field_1724 != null) {
            client.method_1507(new ConfigScreen(client.field_1755));
        }
    }
    
    /**
     * Reads the flag, writes its negation and saves the config straight away, so the change
     * persists at once. The feedback text and its formatting follow the new state: enabling gives
     * "HUD Bar enabled" with class_124.field_1060, disabling gives "HUD Bar disabled" with
     * field_1061.
     */
    private static void toggleHudBar(class_310 client) {
        if (client.field_1724 != null) {
            GalvaNiaConfig config = GalvaNiaClient.getConfig();
            boolean newState = !config.isSelfHudBarEnabled();
            config.setSelfHudBarEnabled(newState);
            config.save();
            
            client.field_1724.method_7353(
                class_2561.method_43470("HUD Bar " + (newState ? "enabled" : "disabled"))
                    .method_27692(newState ? class_124.field_1060 : class_124.field_1061),
                true
            );
        }
    }
    
    /**
     * Calls the audio manager's testAudio() first, then passes a fixed "Testing audio..." text to
     * method_7353 with true, the same flag the HUD toggle uses.
     */
    private static void testAudio(class_310 client) {
        if (client.field_1724 != null) {
            GalvaNiaClient.getAudioManager().testAudio();
            client.field_1724.method_7353(
                class_2561.method_43470("Testing audio...").method_27692(class_124.field_1060),
                true
            );
        }
    }
    
    /**
     * Needs both field_1724 and field_1687. Emits five texts through method_7353, each with false:
     * a header, the other-player count, the nameplate setting, the tracking distance, and a hint
     * chosen by the count.
     */
    private static void debugNameplateRendering(class_310 client) {
        if (client.field_1724 != null && client.field_1687 != null) {
            // The world's player list includes the local player
            int playerCount = client.field_1687.method_18456().size() - 1;
            GalvaNiaConfig config = GalvaNiaClient.getConfig();
            
            client.field_1724.method_7353(
                class_2561.method_43470("=== Nameplate Debug Info ===").method_27692(class_124.field_1065),
                false
            );
            client.field_1724.method_7353(
                class_2561.method_43470("Other players in world: " + playerCount),
                false
            );
            client.field_1724.method_7353(
                class_2561.method_43470("Nameplate bars enabled: " + config.isOtherPlayersNameplateBarEnabled()),
                false
            );
            client.field_1724.method_7353(
                class_2561.method_43470("Max tracking distance: " + config.getMaxTrackingDistance()),
                false
            );
            
            // The count is the list size minus one, so a list with one entry yields 0 and shows
            // the "No other players" hint. An empty list gives -1, which takes the same branch.
            if (playerCount > 0) {
                client.field_1724.method_7353(
                    class_2561.method_43470("Nameplate bars should be visible at screen center!"),
                    false
                );
            } else {
                client.field_1724.method_7353(
                    class_2561.method_43470("No other players found - join multiplayer to test!"),
                    false
                );
            }
        }
    }
}
