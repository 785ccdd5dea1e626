/*
 * Registers a client-side Brigadier command tree under the root literal "galvania", and each leaf
 * routes to a static handler in this class. Setter handlers fetch the shared config object from
 * GalvaNiaClient.getConfig(), change one or two fields, call save() and then echo a feedback line.
 * The argument types enforce the numeric bounds while the command is parsed, so those handlers
 * never check ranges again. Only the sound type is checked inside its handler, because word()
 * accepts any single word. Handlers return 1 on success and 0 when they send an error.
 */
package com.galvania.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

/**
 * Commands for configuring Shield Indicator
 */
public class GalvaNiaCommand {
    
    /**
     * Builds the whole tree in one chained expression, so the nesting of the then(...) calls
     * decides the command syntax. For example, "/galvania config hudbar position 10 20" walks
     * config → hudbar → position → x → y. Out-of-range input such as x = 2500 is rejected by the
     * parser before setHudBarPosition runs. "hudbar" has both a bool argument and the literals
     * "position" and "size" as children. They don't collide because BoolArgumentType only accepts
     * true or false. The argument name "enabled" is reused in several branches, which works
     * because each branch reads it from its own parse context.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("galvania")
            .then(ClientCommandManager.literal("config")
                .executes(GalvaNiaCommand::showCurrentConfig)
                .then(ClientCommandManager.literal("hudbar")
                    .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                        .executes(ctx -> setHudBarEnabled(ctx, BoolArgumentType.getBool(ctx, "enabled"))))
                    .then(ClientCommandManager.literal("position")
                        .then(ClientCommandManager.argument("x", IntegerArgumentType.integer(0, 2000))
                            .then(ClientCommandManager.argument("y", IntegerArgumentType.integer(0, 1000))
                                .executes(ctx -> setHudBarPosition(ctx, 
                                    IntegerArgumentType.getInteger(ctx, "x"), 
                                    IntegerArgumentType.getInteger(ctx, "y"))))))
                    .then(ClientCommandManager.literal("size")
                        .then(ClientCommandManager.argument("width", IntegerArgumentType.integer(20, 200))
                            .then(ClientCommandManager.argument("height", IntegerArgumentType.integer(4, 20))
                                .executes(ctx -> setHudBarSize(ctx, 
                                    IntegerArgumentType.getInteger(ctx, "width"), 
                                    IntegerArgumentType.getInteger(ctx, "height")))))))
                .then(ClientCommandManager.literal("overlay")
                    .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                        .executes(ctx -> setShieldOverlay(ctx, BoolArgumentType.getBool(ctx, "enabled")))))
                .then(ClientCommandManager.literal("audio")
                    .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                        .executes(ctx -> setAudioEnabled(ctx, BoolArgumentType.getBool(ctx, "enabled"))))
                    .then(ClientCommandManager.literal("volume")
                        .then(ClientCommandManager.argument("volume", FloatArgumentType.floatArg(0.0f, 1.0f))
                            .executes(ctx -> setAudioVolume(ctx, FloatArgumentType.getFloat(ctx, "volume")))))
                    .then(ClientCommandManager.literal("type")
                        .then(ClientCommandManager.argument("soundtype", StringArgumentType.word())
                            .suggests((context, builder) -> {
                                // These suggestions are only completion hints, and a typed word
                                // outside this list still reaches setSoundType. The five names
                                // here must stay in step with isValidSoundType, the error text in
                                // setSoundType and the help line for audio type.
                                builder.suggest("default");
                                builder.suggest("soft");
                                builder.suggest("click");
                                builder.suggest("ding");
                                builder.suggest("chime");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> setSoundType(ctx, StringArgumentType.getString(ctx, "soundtype"))))))
                .then(ClientCommandManager.literal("timing")
                    .then(ClientCommandManager.literal("basedelay")
                        .then(ClientCommandManager.argument("delay", IntegerArgumentType.integer(50, 500))
                            .executes(ctx -> setBaseDelay(ctx, IntegerArgumentType.getInteger(ctx, "delay")))))
                    .then(ClientCommandManager.literal("serverdetect")
                        .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                            .executes(ctx -> setServerDetection(ctx, BoolArgumentType.getBool(ctx, "enabled"))))))
                .then(ClientCommandManager.literal("distance")
                    .then(ClientCommandManager.argument("maxdistance", IntegerArgumentType.integer(16, 128))
                        .executes(ctx -> setMaxDistance(ctx, IntegerArgumentType.getInteger(ctx, "maxdistance")))))
                .then(ClientCommandManager.literal("reset")
                    .executes(GalvaNiaCommand::resetConfig)))
            .then(ClientCommandManager.literal("test")
                .then(ClientCommandManager.literal("audio")
                    .executes(GalvaNiaCommand::testAudio)))
            .then(ClientCommandManager.literal("ping")
                .executes(GalvaNiaCommand::showPingInfo))
            .then(ClientCommandManager.literal("help")
                .executes(GalvaNiaCommand::showHelp))
        );
    }
    
    /**
     * Prints one feedback line per setting, reading each value straight from the shared config at
     * call time, so the output reflects any unsaved change as well. On/off settings pick between
     * two class_124 values with the same flag that picks the "Enabled"/"Disabled" text. Detail
     * lines use a single fixed class_124 value. The method never fails and always returns 1.
     */
    private static int showCurrentConfig(CommandContext<FabricClientCommandSource> ctx) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("=== Shield Indicator Configuration ===").method_27692(class_124.field_1065));
        ctx.getSource().sendFeedback(class_2561.method_43470("HUD Bar: " + (config.isSelfHudBarEnabled() ? "Enabled" : "Disabled"))
            .method_27692(config.isSelfHudBarEnabled() ? class_124.field_1060 : class_124.field_1061));
        ctx.getSource().sendFeedback(class_2561.method_43470("  Position: " + config.getHudBarX() + ", " + config.getHudBarY())
            .method_27692(class_124.field_1080));
        ctx.getSource().sendFeedback(class_2561.method_43470("  Size: " + config.getHudBarWidth() + "x" + config.getHudBarHeight())
            .method_27692(class_124.field_1080));
        ctx.getSource().sendFeedback(class_2561.method_43470("Shield Overlay: " + (config.isSelfShieldOverlayEnabled() ? "Enabled" : "Disabled"))
            .method_27692(config.isSelfShieldOverlayEnabled() ? class_124.field_1060 : class_124.field_1061));
        ctx.getSource().sendFeedback(class_2561.method_43470("Audio: " + (config.isAudioNotificationsEnabled() ? "Enabled" : "Disabled"))
            .method_27692(config.isAudioNotificationsEnabled() ? class_124.field_1060 : class_124.field_1061));
        // %.1f rounds only the shown text and uses the default locale, so a stored 0.42 appears as
        // "0.4", possibly with a comma as separator. The config value itself is not changed.
        ctx.getSource().sendFeedback(class_2561.method_43470("  Volume: " + String.format("%.1f", config.getAudioVolume()))
            .method_27692(class_124.field_1080));
        ctx.getSource().sendFeedback(class_2561.method_43470("  Sound Type: " + config.getSoundType())
            .method_27692(class_124.field_1080));
        // Per-target sound flags are shown here, but the command tree has no setter for them.
        ctx.getSource().sendFeedback(class_2561.method_43470("  Self: " + (config.isPlaySoundForSelf() ? "On" : "Off") + 
            ", Others: " + (config.isPlaySoundForOthers() ? "On" : "Off"))
            .method_27692(class_124.field_1080));
        ctx.getSource().sendFeedback(class_2561.method_43470("Nameplate Bars: " + (config.isOtherPlayersNameplateBarEnabled() ? "Enabled" : "Disabled"))
            .method_27692(config.isOtherPlayersNameplateBarEnabled() ? class_124.field_1060 : class_124.field_1061));
        ctx.getSource().sendFeedback(class_2561.method_43470("  Size: " + config.getNameplateBarWidth() + "x" + config.getNameplateBarHeight() + " (offset Y: " + config.getNameplateBarOffsetY() + ")")
            .method_27692(class_124.field_1080));
        ctx.getSource().sendFeedback(class_2561.method_43470("Base Delay: " + config.getBaseShieldDelayMs() + "ms")
            .method_27692(class_124.field_1075));
        ctx.getSource().sendFeedback(class_2561.method_43470("Server Detection: " + (config.isServerDelayDetectionEnabled() ? "Enabled" : "Disabled"))
            .method_27692(config.isServerDelayDetectionEnabled() ? class_124.field_1060 : class_124.field_1061));
        ctx.getSource().sendFeedback(class_2561.method_43470("Max Tracking Distance: " + config.getMaxTrackingDistance() + " blocks")
            .method_27692(class_124.field_1075));
        
        return 1;
    }
    
    /**
     * Same pattern as the other setters: mutate the shared instance, then save at once, so the
     * change is in effect and persisted before the confirmation is shown.
     */
    private static int setHudBarEnabled(CommandContext<FabricClientCommandSource> ctx, boolean enabled) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setSelfHudBarEnabled(enabled);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("HUD Bar " + (enabled ? "enabled" : "disabled"))
            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
        return 1;
    }
    
    /**
     * Both coordinates are set before a single save(), so the stored file never holds the new x
     * with the old y. The parser has already limited x to 0–2000 and y to 0–1000.
     */
    private static int setHudBarPosition(CommandContext<FabricClientCommandSource> ctx, int x, int y) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setHudBarX(x);
        config.setHudBarY(y);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("HUD Bar position set to " + x + ", " + y)
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * Width arrives within 20–200 and height within 4–20 because of the argument bounds. Both
     * fields are written before one save().
     */
    private static int setHudBarSize(CommandContext<FabricClientCommandSource> ctx, int width, int height) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setHudBarWidth(width);
        config.setHudBarHeight(height);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("HUD Bar size set to " + width + "x" + height)
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    private static int setShieldOverlay(CommandContext<FabricClientCommandSource> ctx, boolean enabled) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setSelfShieldOverlayEnabled(enabled);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Shield Overlay " + (enabled ? "enabled" : "disabled"))
            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
        return 1;
    }
    
    private static int setAudioEnabled(CommandContext<FabricClientCommandSource> ctx, boolean enabled) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setAudioNotificationsEnabled(enabled);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Audio notifications " + (enabled ? "enabled" : "disabled"))
            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
        return 1;
    }
    
    /**
     * Volume is already limited to 0.0–1.0 by floatArg. The full value is stored, and only the
     * echoed text is rounded to one decimal place.
     */
    private static int setAudioVolume(CommandContext<FabricClientCommandSource> ctx, float volume) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setAudioVolume(volume);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Audio volume set to " + String.format("%.1f", volume))
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * Validation runs before the config is fetched, so a rejected word leaves the config untouched
     * and nothing is saved. The match is case-sensitive: "Soft" fails and the method returns 0
     * after sendError.
     */
    private static int setSoundType(CommandContext<FabricClientCommandSource> ctx, String soundType) {
        if (!isValidSoundType(soundType)) {
            ctx.getSource().sendError(class_2561.method_43470("Invalid sound type. Valid types: default, soft, click, ding, chime"));
            return 0;
        }
        
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setSoundType(soundType);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Sound type set to " + soundType)
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * The delay arrives in 50–500 ms. showPingInfo adds it to the live ping when it reports the
     * effective delay.
     */
    private static int setBaseDelay(CommandContext<FabricClientCommandSource> ctx, int delay) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setBaseShieldDelayMs(delay);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Base shield delay set to " + delay + "ms")
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * Only stores and persists the flag. Nothing in this method reads or acts on it.
     */
    private static int setServerDetection(CommandContext<FabricClientCommandSource> ctx, boolean enabled) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setServerDelayDetectionEnabled(enabled);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Server delay detection " + (enabled ? "enabled" : "disabled"))
            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
        return 1;
    }
    
    /**
     * Distance arrives within 16–128 blocks.
     */
    private static int setMaxDistance(CommandContext<FabricClientCommandSource> ctx, int distance) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.setMaxTrackingDistance(distance);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Max tracking distance set to " + distance + " blocks")
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * A fresh GalvaNiaConfig supplies the constructor defaults. Those values are copied into the
     * existing shared instance instead of replacing it, so the object returned by getConfig keeps
     * its identity and every holder of that reference sees the defaults. Saving afterwards writes
     * the defaults to storage.
     */
    private static int resetConfig(CommandContext<FabricClientCommandSource> ctx) {
        GalvaNiaConfig defaultConfig = new GalvaNiaConfig();
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        config.copyFrom(defaultConfig);
        config.save();
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Configuration reset to defaults")
            .method_27692(class_124.field_1054));
        return 1;
    }
    
    /**
     * Delegates playback to the audio manager. The confirmation is sent after that call returns,
     * and the result is always 1.
     */
    private static int testAudio(CommandContext<FabricClientCommandSource> ctx) {
        GalvaNiaClient.getAudioManager().testAudio();
        ctx.getSource().sendFeedback(class_2561.method_43470("Playing test audio...")
            .method_27692(class_124.field_1060));
        return 1;
    }
    
    /**
     * Prints the caller's own ping, then the effective shield delay built from it, then the ping
     * of each other player in the list. It exits early with an error and 0 unless both
     * client.field_1724 and client.field_1687 are non-null.
     */
    private static int showPingInfo(CommandContext<FabricClientCommandSource> ctx) {
        class_310 client = class_310.method_1551();
        
        if (client.field_1724 == null || client.field_1687 == null) {
            ctx.getSource().sendError(class_2561.method_43470("Not in a world!"));
            return 0;
        }
        
        ctx.getSource().sendFeedback(class_2561.method_43470("=== Player Ping Information ===").method_27692(class_124.field_1065));
        
        // Show self ping
        if (client.method_1562() != null) {
            // Looks up the entry for field_1724 by its method_5667 key. If the lookup finds
            // nothing, both the self line and the effective delay line are skipped.
            class_640 selfEntry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (selfEntry != null) {
                int ping = selfEntry.method_2959();
                // Three-way format choice: below 50 uses the first class_124 value, 50 to 99 the
                // second, and 100 or more the third. For example, a ping of 75 gets the second.
                ctx.getSource().sendFeedback(class_2561.method_43470("Self: " + ping + "ms").method_27692(
                    ping < 50 ? class_124.field_1060 : ping < 100 ? class_124.field_1054 : class_124.field_1061));
                
                // Calculate effective shield delay
                GalvaNiaConfig config = GalvaNiaClient.getConfig();
                // Effective delay is simply base plus ping. For example, a 150 ms base with 80 ms
                // ping reports 230ms (150ms base + 80ms ping).
                int effectiveDelay = config.getBaseShieldDelayMs() + ping;
                ctx.getSource().sendFeedback(class_2561.method_43470("Effective Shield Delay: " + effectiveDelay + "ms (" + 
                    config.getBaseShieldDelayMs() + "ms base + " + ping + "ms ping)")
                    .method_27692(class_124.field_1075));
            }
        }
        
        // Show other players' ping
        int playerCount = 0;
        // Iterates method_18456 of field_1687 and skips field_1724 by reference identity. Players
        // whose entry lookup returns null are passed over silently and are not counted.
        for (class_1657 player : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue;
            
            class_640 entry = client.method_1562().method_2871(player.method_5667());
            if (entry != null) {
                int ping = entry.method_2959();
                String playerName = player.method_5477().getString();
                // Each line uses the same three-way ping thresholds as the self line above.
                ctx.getSource().sendFeedback(class_2561.method_43470(playerName + ": " + ping + "ms").method_27692(
                    ping < 50 ? class_124.field_1060 : ping < 100 ? class_124.field_1054 : class_124.field_1061));
                playerCount++;
            }
        }
        
        // This line also appears when other players exist but none of them has an entry, because
        // playerCount only counts players that were printed.
        if (playerCount == 0) {
            ctx.getSource().sendFeedback(class_2561.method_43470("No other players found").method_27692(class_124.field_1080));
        }
        
        ctx.getSource().sendFeedback(class_2561.method_43470("Note: Shield indicator timing adjusts automatically for ping")
            .method_27692(class_124.field_1080));
        
        return 1;
    }
    
    /**
     * Static text kept by hand. The ranges and sound names printed here repeat the bounds in
     * register and the list in isValidSoundType, so all three must be changed together.
     */
    private static int showHelp(CommandContext<FabricClientCommandSource> ctx) {
        ctx.getSource().sendFeedback(class_2561.method_43470("=== Shield Indicator Commands ===").method_27692(class_124.field_1065));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config - Show current configuration"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config hudbar <true/false> - Enable/disable HUD bar"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config hudbar position <x> <y> - Set HUD position"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config hudbar size <width> <height> - Set HUD size"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config overlay <true/false> - Enable/disable shield overlay"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config audio <true/false> - Enable/disable audio"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config audio volume <0.0-1.0> - Set audio volume"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config audio type <default/soft/click/ding/chime> - Set sound"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config timing basedelay <50-500> - Set base delay (ms)"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config timing serverdetect <true/false> - Auto server delay"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config distance <16-128> - Set max tracking distance"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania config reset - Reset to defaults"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania test audio - Test current sound"));
        ctx.getSource().sendFeedback(class_2561.method_43470("/galvania ping - Show player ping information"));
        return 1;
    }
    
    /**
     * Exact, case-sensitive comparison against the same five names offered as suggestions in
     * register.
     */
    private static boolean isValidSoundType(String soundType) {
        return soundType.equals("default") || soundType.equals("soft") || 
               soundType.equals("click") || soundType.equals("ding") || soundType.equals("chime");
    }
}
