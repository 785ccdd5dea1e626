/*
 * Runs a headless client driven by standard input. The constructor builds a class_310 with a
 * class_638 world and a local class_746 named Player, then reads fabric.mod.json: it indexes each
 * listed mixin's @Inject handlers by target method name, runs the client entrypoints and fires
 * command registration once. main passes each line to run until quit or end of input; slash lines
 * go to the Brigadier dispatcher, and the rest join, move, tick, press keys, drive the open screen
 * or save a frame.
 */
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in game start: does the host's part and no more. It loads the mod from its fabric.mod.json
 * (client entrypoints, command registration, and each mixin's @Inject handlers, called at the end
 * of the target method they name), creates a world with the local player "Player" and reads the
 * input lines that README.md lists.
 */
public class Main {
    private static final Map<String, List<Hook>> INJECTIONS = new HashMap<>();

    /** A mixin's @Inject handler, called on an instance of the mixin class. */
    private record Hook(Object mixin, Method handler) {
    }

    public final class_310 client;
    /** Command feedback and errors, as printed. */
    public final List<String> chat = new ArrayList<>();
    /** The world-space vertices of the last frame, each {x, y, z, r, g, b, a, light}. */
    public final List<float[]> worldVertices = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) { show("[chat] " + message.getString()); }

        @Override
        public void sendError(class_2561 message) { show("[error] " + message.getString()); }
    };
    private long lastTick;
    private int mouseX, mouseY;

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        // Only --gameDir is read, whereas the game's own main takes many more options and starts
        // the full client.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        Main game = new Main(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                game.run(line);
            } catch (RuntimeException e) {
                System.out.println("[input] not understood: " + line + " (" + e + ")");
            }
        }
    }

    public Main(Path gameDir) throws Exception {
        new FabricLoader(gameDir);
        ClientTickEvents.END_CLIENT_TICK.clear();
        HudRenderCallback.EVENT.clear();
        ClientCommandRegistrationCallback.EVENT.clear();
        INJECTIONS.clear();

        client = new class_310();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746("Player", 0, 64, 0);
        join(client.field_1724, 50);

        JsonObject mod = json("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            for (JsonElement name : mixins.getAsJsonArray("client")) {
                Class<?> mixin = Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
                for (Method handler : mixin.getDeclaredMethods()) {
                    Inject inject = handler.getAnnotation(Inject.class);
                    if (inject == null) continue;
                    handler.setAccessible(true);
                    // Each handler is invoked on a fresh instance of its mixin class, whereas
                    // Mixin merges handlers into the target class so they run on the target object
                    // itself.
                    Object instance = mixin.getDeclaredConstructor().newInstance();
                    for (String target : inject.method()) {
                        INJECTIONS.computeIfAbsent(target.split("\\(")[0], k -> new ArrayList<>()).add(new Hook(instance, handler));
                    }
                }
            }
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    private static JsonObject json(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Runs the injected handlers of a target method, at its end. */
    public static void tail(String target, Object... args) {
        for (Hook hook : INJECTIONS.getOrDefault(target, List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            // Every handler runs at the end of its target whatever its @At says, and its
            // CallbackInfo is not cancellable, unlike Mixin, which injects at the chosen point and
            // lets cancellable handlers return early.
            withInfo[args.length] = new CallbackInfo(target, false);
            try {
                hook.handler().invoke(hook.mixin(), withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void show(String line) {
        chat.add(line);
        System.out.println(line);
    }

    private void join(class_742 player, int ping) {
        player.setOffHand(new class_1799(new class_1819()));
        client.field_1687.method_18456().add(player);
        client.method_1562().addEntry(player.method_5667(), ping);
    }

    private class_742 player(String name) {
        for (class_742 player : client.field_1687.method_18456()) {
            if (player.method_5477().getString().equals(name)) return player;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    /** One input line, as README.md lists them. */
    public void run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        if (w[0].startsWith("/")) {
            try {
                dispatcher.execute(line.trim().substring(1), source);
            } catch (CommandSyntaxException e) {
                source.sendError(class_2561.method_43470(e.getMessage()));
            }
            return;
        }
        class_437 screen = client.field_1755;
        switch (w[0]) {
            case "" -> { }
            case "join" -> join(new class_745(w[1], d(w[2]), d(w[3]), d(w[4])), Integer.parseInt(w[5]));
            case "move" -> {
                class_742 player = player(w[1]);
                player.setPos(d(w[2]), d(w[3]), d(w[4]));
                if (w.length > 6) player.setLook((float) d(w[5]), (float) d(w[6]));
            }
            case "raise" -> player(w[1]).startUsing();
            case "lower" -> player(w[1]).stopUsing();
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "key" -> {
                class_304.press(Character.toUpperCase(w[1].charAt(0)));
                tick(1);
            }
            case "click", "drag", "scroll" -> {
                if (screen == null) {
                    System.out.println("[input] no screen is open");
                    return;
                }
                mouseX = (int) d(w[1]);
                mouseY = (int) d(w[2]);
                if (w[0].equals("scroll")) {
                    screen.method_25401(mouseX, mouseY, 0, d(w[3]));
                } else if (w[0].equals("click")) {
                    screen.method_25402(mouseX, mouseY, 0);
                    screen.method_25406(mouseX, mouseY, 0);
                } else {
                    screen.method_25402(mouseX, mouseY, 0);
                    int fromX = mouseX, fromY = mouseY;
                    mouseX = (int) d(w[3]);
                    mouseY = (int) d(w[4]);
                    screen.method_25403(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
                    screen.method_25406(mouseX, mouseY, 0);
                }
            }
            case "shot" -> {
                Path file = Path.of(w[1]).toAbsolutePath();
                Files.createDirectories(file.getParent());
                ImageIO.write(frame(), "png", file.toFile());
                System.out.println("[shot] " + file);
            }
            default -> System.out.println("[input] unknown: " + line);
        }
    }

    private static double d(String number) { return Double.parseDouble(number); }

    /** N client ticks, 50 ms apart: the entities, then END_CLIENT_TICK. */
    public void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Ticks happen only when a line asks, at least 50 ms apart, while the game ticks on
            // its own twenty times a second.
            long wait = lastTick + 50 - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
            lastTick = System.currentTimeMillis();
            if (client.field_1687 != null) client.field_1687.method_18456().forEach(class_1297::tick);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /**
     * One frame on a plain sky: each other player through EntityRenderer.method_3936 at its world
     * position (its quads are printed), then the HUD callback, then the open screen.
     */
    public BufferedImage frame() {
        BufferedImage image = new BufferedImage(960, 540, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        context.method_25294(0, 0, 960, 540, 0xFF78A7E0);
        worldVertices.clear();
        class_897<class_1297> renderer = new class_897<>();
        for (class_742 player : client.field_1687 == null ? List.<class_742>of() : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue;
            class_4587 matrices = new class_4587();
            matrices.method_22904(player.method_23317(), player.method_23318(), player.method_23321());
            class_4588 buffer = new class_4588();
            renderer.method_3936(player, player.method_36454(), 1.0f, matrices, layer -> buffer, 0xF000F0);
            worldVertices.addAll(buffer.vertices);
            for (int v = 0; v + 3 < buffer.vertices.size(); v += 4) {
                StringBuilder quad = new StringBuilder("[quad] " + player.method_5477().getString());
                for (float[] vertex : buffer.vertices.subList(v, v + 4)) {
                    quad.append(String.format(Locale.ROOT, " (%.3f %.3f %.3f)", vertex[0], vertex[1], vertex[2]));
                }
                float[] first = buffer.vertices.get(v);
                System.out.println(quad.append(String.format(Locale.ROOT, " rgba=%d,%d,%d,%d light=%d",
                    (int) first[3], (int) first[4], (int) first[5], (int) first[6], (int) first[7])));
            }
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1.0f);
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        return image;
    }
}
