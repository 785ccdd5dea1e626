package com.galvania;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game, which loads the mod as the host does, in a fresh game directory. */
abstract class GameTest {
    @TempDir
    Path gameDir;
    Main game;

    Path configFile() {
        return gameDir.resolve("config/shield-indicator-config.json");
    }

    /** Writes a config file for the next start to read. */
    void writeConfig(String json) throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), json);
    }

    Main start() throws Exception {
        game = new Main(gameDir);
        return game;
    }

    void run(String... lines) throws Exception {
        for (String line : lines) game.run(line);
    }

    JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
    }

    List<String> sounds() {
        return game.client.method_1483().played;
    }

    List<String> shown() {
        return game.client.field_1724.shown;
    }
}
