package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader's FabricLoader: the config directory, "config" under the game directory. */
public class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;

    /** The start's loader for a game directory; it becomes the instance. */
    public FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
        instance = this;
    }

    public static FabricLoader getInstance() { return instance; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
