/*
 * State shared across the mod sits in static fields that onInitializeClient fills once. The static
 * getters hand out those single instances and give null before that call has run. Every client
 * tick ends with the tracker's update, and every HUD pass draws the self bar before the nameplate
 * bars.
 */
package com.galvania;

import com.galvania.audio.AudioManager;
import com.galvania.command.GalvaNiaCommand;
import com.galvania.config.GalvaNiaConfig;
import com.galvania.input.KeyBindingHandler;
import com.galvania.render.HudRenderer;
import com.galvania.tracking.ShieldTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's client entrypoint: loads the config, creates the tracker, audio manager and HUD
 * renderer, and registers the key bindings, the /galvania commands, the tick hook and the HUD hook.
 */
public class GalvaNiaClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("galvania");

    private static GalvaNiaConfig config;
    private static ShieldTracker shieldTracker;
    private static AudioManager audioManager;
    private static HudRenderer hudRenderer;

    @Override
    public void onInitializeClient() {
        config = new GalvaNiaConfig();
        // Loading before any hook is registered means commands, ticks and draws read the file's
        // values from their first call.
        config.load();
        shieldTracker = new ShieldTracker();
        audioManager = new AudioManager();
        hudRenderer = new HudRenderer();

        KeyBindingHandler.register();
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> GalvaNiaCommand.register(dispatcher));
        ClientTickEvents.END_CLIENT_TICK.register(client -> shieldTracker.tick(client));
        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            hudRenderer.renderSelfHudBar(context, tickCounter);
            // The self bar gets the whole tick counter, while the nameplate bars get only the
            // float that method_60637(false) returns from it.
            hudRenderer.renderNameplateBarsOnScreen(context, tickCounter.method_60637(false));
        });
    }

    public static GalvaNiaConfig getConfig() { return config; }

    public static ShieldTracker getShieldTracker() { return shieldTracker; }

    public static AudioManager getAudioManager() { return audioManager; }
}
