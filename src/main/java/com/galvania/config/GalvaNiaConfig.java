/*
 * Holds the client's display, audio, timing, color and performance settings as plain fields and
 * persists them as pretty-printed JSON through Gson in the Fabric config directory. load() parses
 * the file into a separate instance and copies it field by field into this one with copyFrom. If
 * the file is missing or cannot be read, load() calls save() and writes the current values
 * instead. Setters clamp or snap numeric input, but values read from the file skip the setters and
 * keep whatever the JSON holds. Call load() before reading settings; save() writes whatever the
 * instance holds at that moment.
 */
package com.galvania.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.galvania.GalvaNiaClient;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class GalvaNiaConfig {
    /**
     * Resolved against the Fabric config directory in getConfigPath; renaming it means an existing
     * file under the old name is no longer read or written.
     */
    private static final String CONFIG_FILE = "shield-indicator-config.json";
    /**
     * Gson serializes every non-static, non-transient field by reflection, so a new field shows up
     * in the saved file automatically but is only restored on load if copyFrom also copies it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // General settings
    private boolean alwaysShowBars = false;
    
    // HUD Bar settings (for self)
    private boolean selfHudBarEnabled = true;
    /**
     * setHudBarX and setHudBarY only forbid negatives and set no upper bound.
     */
    private int hudBarX = 10;
    private int hudBarY = 50;
    /**
     * setHudBarWidth enforces at least 20 and setHudBarHeight at least 4; neither has a maximum.
     */
    private int hudBarWidth = 100;
    private int hudBarHeight = 8;
    
    // Shield overlay settings (for self)
    private boolean selfShieldOverlayEnabled = true;
    
    // Other players nameplate settings
    private boolean otherPlayersNameplateBarEnabled = true;
    private boolean otherPlayersShieldOverlayEnabled = false;
    
    /**
     * The setters keep width in 20..80, height in 2..10 and offset in 10..40; each default lies
     * inside its range.
     */
    private int nameplateBarWidth = 40;
    private int nameplateBarHeight = 4;
    private int nameplateBarOffsetY = 20;
    
    // Audio settings
    private boolean audioNotificationsEnabled = true;
    private boolean audioForOtherPlayersEnabled = false;
    /**
     * Kept in 0.0..1.0 by setAudioVolume.
     */
    private float audioVolume = 0.5f;
    private String activationSoundId = "galvania:shield_activate";
    private String soundType = "default";
    private boolean playSoundForSelf = false;
    private boolean playSoundForOthers = false;
    private int audioOffsetMs = 0; // Audio delay offset in milliseconds

    
    // Shield timing settings
    private int baseShieldDelayMs = 250;
    private boolean serverDelayDetectionEnabled = true;
    /**
     * setDetectedServerDelay keeps this in 0..500.
     */
    private int detectedServerDelay = 0; // Milliseconds of detected server delay
    private boolean useDetectedServerDelay = false; // Whether to use auto-detected delay
    
    // Texture settings
    private String hudBarTexture = "galvania:textures/gui/shield_bar.png";
    private boolean useCustomTextures = true;
    
    // HUD Bar Colors
    private int hudRedColor = 0xFFFF0000;
    private int hudYellowColor = 0xFFFFFF00;
    private int hudGreenColor = 0xFF00FF00;
    
    // Nameplate Bar Colors  
    private int nameplateRedColor = 0xFFFF0000;
    private int nameplateYellowColor = 0xFFFFFF00;
    private int nameplateGreenColor = 0xFF00FF00;
    
    // Color settings
    private int redColor = 0xFFFF0000;
    private int yellowColor = 0xFFFFFF00;
    private int greenColor = 0xFF00FF00;
    /**
     * setBarOpacity floors this at 0.1, so the setter cannot make the bar fully transparent.
     */
    private float barOpacity = 1.0f; // Default to fully opaque
    
    // Performance settings
    private boolean performanceOptimizationsEnabled = true;
    /**
     * Kept in 5..128 by its setter.
     */
    private int maxTrackingDistance = 10;
    
    // Display type settings
    private String indicatorType = "both";
    /**
     * Both indicator type strings are stored exactly as given; no setter checks them against a
     * fixed set of values.
     */
    private String otherPlayersIndicatorType = "nameplate";
    
    /**
     * Load configuration from file or create default
     */
    public void load() {
        Path configPath = getConfigPath();
        
        if (Files.exists(configPath)) {
            try (FileReader reader = new FileReader(configPath.toFile())) {
                // Because the class has a no-argument constructor, Gson starts from the field
                // initializers, so keys missing from the JSON keep their defaults. An empty file
                // makes fromJson return null, which copyFrom ignores, leaving this instance
                // unchanged.
                GalvaNiaConfig loadedConfig = GSON.fromJson(reader, GalvaNiaConfig.class);
                
                // Copy loaded values
                this.copyFrom(loadedConfig);
                
                GalvaNiaClient.LOGGER.info("Configuration loaded from {}", CONFIG_FILE);
            } catch (IOException | JsonParseException e) {
                // An unreadable or malformed file keeps the defaults. The save below then writes
                // this instance's current values over it.
                GalvaNiaClient.LOGGER.warn("Failed to load configuration, using defaults: {}", e.getMessage());
                save(); // Save defaults
            }
        } else {
            GalvaNiaClient.LOGGER.info("Configuration file not found, creating default configuration");
            // On first run this writes the initializer defaults, unless setters were called before
            // load.
            save(); // Create default config file
        }
    }
    
    /**
     * Save configuration to file
     */
    public void save() {
        Path configPath = getConfigPath();
        
        try {
            // Create parent directories if they don't exist
            Files.createDirectories(configPath.getParent());
            
            // FileWriter truncates the existing file before Gson writes, and it encodes with the
            // platform default charset.
            try (FileWriter writer = new FileWriter(configPath.toFile())) {
                GSON.toJson(this, writer);
                GalvaNiaClient.LOGGER.info("Configuration saved to {}", CONFIG_FILE);
            }
        } catch (IOException e) {
            // The failure is only logged, and the in-memory values stay as they were. Callers get
            // no signal, so the next load may read an older file.
            GalvaNiaClient.LOGGER.error("Failed to save configuration: {}", e.getMessage());
        }
    }
    
    /**
     * Get the configuration file path
     */
    private Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }
    
    /**
     * Copy values from another config instance
     */
    public void copyFrom(GalvaNiaConfig other) {
        // A null source leaves every field as it is, which covers fromJson returning null for
        // empty input.
        if (other == null) return;
        
        // Fields are assigned directly, not through the setters, so out-of-range file values
        // survive. For example, a hudBarWidth of 5 stays 5, although setHudBarWidth would raise it
        // to 20.
        this.alwaysShowBars = other.alwaysShowBars;
        this.selfHudBarEnabled = other.selfHudBarEnabled;
        this.hudBarX = other.hudBarX;
        this.hudBarY = other.hudBarY;
        this.hudBarWidth = other.hudBarWidth;
        this.hudBarHeight = other.hudBarHeight;
        
        this.selfShieldOverlayEnabled = other.selfShieldOverlayEnabled;
        this.otherPlayersNameplateBarEnabled = other.otherPlayersNameplateBarEnabled;
        this.otherPlayersShieldOverlayEnabled = other.otherPlayersShieldOverlayEnabled;
        
        this.audioNotificationsEnabled = other.audioNotificationsEnabled;
        this.audioForOtherPlayersEnabled = other.audioForOtherPlayersEnabled;
        this.audioVolume = other.audioVolume;
        this.activationSoundId = other.activationSoundId;
        
        // Copied without the 50 ms snapping that setBaseShieldDelayMs applies, so 275 from the
        // file stays 275 and does not become 300.
        this.baseShieldDelayMs = other.baseShieldDelayMs;
        this.serverDelayDetectionEnabled = other.serverDelayDetectionEnabled;
        
        this.hudBarTexture = other.hudBarTexture;
        this.useCustomTextures = other.useCustomTextures;
        
        this.performanceOptimizationsEnabled = other.performanceOptimizationsEnabled;
        this.maxTrackingDistance = other.maxTrackingDistance;
        this.nameplateBarWidth = other.nameplateBarWidth;
        this.nameplateBarHeight = other.nameplateBarHeight;
        this.nameplateBarOffsetY = other.nameplateBarOffsetY;
        
        // The sound, offset and detected-delay fields are copied here too, so every field declared
        // above is covered; keep this list in step with the field list.
        this.soundType = other.soundType;
        this.playSoundForSelf = other.playSoundForSelf;
        this.playSoundForOthers = other.playSoundForOthers;
        this.audioOffsetMs = other.audioOffsetMs;
        
        this.detectedServerDelay = other.detectedServerDelay;
        this.useDetectedServerDelay = other.useDetectedServerDelay;
        
        // Copy color settings
        this.redColor = other.redColor;
        this.yellowColor = other.yellowColor;
        this.greenColor = other.greenColor;
        this.hudRedColor = other.hudRedColor;
        this.hudYellowColor = other.hudYellowColor;
        this.hudGreenColor = other.hudGreenColor;
        this.nameplateRedColor = other.nameplateRedColor;
        this.nameplateYellowColor = other.nameplateYellowColor;
        this.nameplateGreenColor = other.nameplateGreenColor;
        this.barOpacity = other.barOpacity;
        
        // Copy indicator type settings
        this.indicatorType = other.indicatorType;
        this.otherPlayersIndicatorType = other.otherPlayersIndicatorType;
    }
    
    // Always show bars
    public boolean isAlwaysShowBars() { return alwaysShowBars; }
    public void setAlwaysShowBars(boolean alwaysShowBars) { this.alwaysShowBars = alwaysShowBars; }
    
    // Self HUD Bar settings
    public boolean isSelfHudBarEnabled() { return selfHudBarEnabled; }
    public void setSelfHudBarEnabled(boolean selfHudBarEnabled) { this.selfHudBarEnabled = selfHudBarEnabled; }
    
    public int getHudBarX() { return hudBarX; }
    /**
     * Negative input becomes 0, for example -5 becomes 0.
     */
    public void setHudBarX(int hudBarX) { this.hudBarX = Math.max(0, hudBarX); }
    
    public int getHudBarY() { return hudBarY; }
    public void setHudBarY(int hudBarY) { this.hudBarY = Math.max(0, hudBarY); }
    
    public int getHudBarWidth() { return hudBarWidth; }
    /**
     * Anything below 20 is raised to 20, for example 10 becomes 20; large values pass through
     * unchanged.
     */
    public void setHudBarWidth(int hudBarWidth) { this.hudBarWidth = Math.max(20, hudBarWidth); }
    
    public int getHudBarHeight() { return hudBarHeight; }
    public void setHudBarHeight(int hudBarHeight) { this.hudBarHeight = Math.max(4, hudBarHeight); }
    
    // Shield overlay settings
    public boolean isSelfShieldOverlayEnabled() { return selfShieldOverlayEnabled; }
    public void setSelfShieldOverlayEnabled(boolean selfShieldOverlayEnabled) { this.selfShieldOverlayEnabled = selfShieldOverlayEnabled; }
    
    public boolean isOtherPlayersNameplateBarEnabled() { return otherPlayersNameplateBarEnabled; }
    public void setOtherPlayersNameplateBarEnabled(boolean otherPlayersNameplateBarEnabled) { this.otherPlayersNameplateBarEnabled = otherPlayersNameplateBarEnabled; }
    
    public boolean isOtherPlayersShieldOverlayEnabled() { return otherPlayersShieldOverlayEnabled; }
    public void setOtherPlayersShieldOverlayEnabled(boolean otherPlayersShieldOverlayEnabled) { this.otherPlayersShieldOverlayEnabled = otherPlayersShieldOverlayEnabled; }
    
    // Audio settings
    public boolean isAudioNotificationsEnabled() { return audioNotificationsEnabled; }
    public void setAudioNotificationsEnabled(boolean audioNotificationsEnabled) { this.audioNotificationsEnabled = audioNotificationsEnabled; }
    
    public boolean isAudioForOtherPlayersEnabled() { return audioForOtherPlayersEnabled; }
    public void setAudioForOtherPlayersEnabled(boolean audioForOtherPlayersEnabled) { this.audioForOtherPlayersEnabled = audioForOtherPlayersEnabled; }
    
    public float getAudioVolume() { return audioVolume; }
    /**
     * Clamped into 0.0..1.0, for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setAudioVolume(float audioVolume) { this.audioVolume = Math.max(0.0f, Math.min(1.0f, audioVolume)); }
    
    // Sound settings
    public String getActivationSoundId() { return activationSoundId; }
    public void setActivationSoundId(String activationSoundId) { this.activationSoundId = activationSoundId; }
    
    // Delay settings
    public int getBaseShieldDelayMs() { return baseShieldDelayMs; }
    public void setBaseShieldDelayMs(int baseShieldDelayMs) { 
        // Force delay to be multiples of 50ms (1 server tick)
        int snappedDelay = Math.round(baseShieldDelayMs / 50.0f) * 50; // Round to nearest 50ms
        // The result is then held in 50..1000. For example, 10 snaps to 0 and is raised to 50,
        // while 1030 snaps to 1050 and is lowered to 1000.
        this.baseShieldDelayMs = Math.max(50, Math.min(1000, snappedDelay));
    }
    
    public boolean isServerDelayDetectionEnabled() { return serverDelayDetectionEnabled; }
    public void setServerDelayDetectionEnabled(boolean serverDelayDetectionEnabled) { this.serverDelayDetectionEnabled = serverDelayDetectionEnabled; }
    
    // Texture settings
    public String getHudBarTexture() { return hudBarTexture; }
    public void setHudBarTexture(String hudBarTexture) { this.hudBarTexture = hudBarTexture; }
    
    public boolean isUseCustomTextures() { return useCustomTextures; }
    public void setUseCustomTextures(boolean useCustomTextures) { this.useCustomTextures = useCustomTextures; }
    
    // Performance settings
    public boolean isPerformanceOptimizationsEnabled() { return performanceOptimizationsEnabled; }
    public void setPerformanceOptimizationsEnabled(boolean performanceOptimizationsEnabled) { this.performanceOptimizationsEnabled = performanceOptimizationsEnabled; }
    
    public int getMaxTrackingDistance() { return maxTrackingDistance; }
    /**
     * For example, 3 becomes 5 and 200 becomes 128.
     */
    public void setMaxTrackingDistance(int maxTrackingDistance) { this.maxTrackingDistance = Math.max(5, Math.min(128, maxTrackingDistance)); }
    
    // Nameplate settings
    public int getNameplateBarWidth() { return nameplateBarWidth; }
    /**
     * Clamped to 20..80, for example 100 becomes 80.
     */
    public void setNameplateBarWidth(int nameplateBarWidth) { this.nameplateBarWidth = Math.max(20, Math.min(80, nameplateBarWidth)); }
    
    public int getNameplateBarHeight() { return nameplateBarHeight; }
    /**
     * Clamped to 2..10.
     */
    public void setNameplateBarHeight(int nameplateBarHeight) { this.nameplateBarHeight = Math.max(2, Math.min(10, nameplateBarHeight)); }
    
    public int getNameplateBarOffsetY() { return nameplateBarOffsetY; }
    /**
     * Clamped to 10..40, for example 5 becomes 10.
     */
    public void setNameplateBarOffsetY(int nameplateBarOffsetY) { this.nameplateBarOffsetY = Math.max(10, Math.min(40, nameplateBarOffsetY)); }

    // Sound type settings
    public String getSoundType() { return soundType; }
    public void setSoundType(String soundType) { this.soundType = soundType; }
    
    // Sound enable/disable settings
    public boolean isPlaySoundForSelf() { return playSoundForSelf; }
    public void setPlaySoundForSelf(boolean playSoundForSelf) { this.playSoundForSelf = playSoundForSelf; }
    
    public boolean isPlaySoundForOthers() { return playSoundForOthers; }
    public void setPlaySoundForOthers(boolean playSoundForOthers) { this.playSoundForOthers = playSoundForOthers; }

    // Server delay detection settings
    public int getDetectedServerDelay() { return detectedServerDelay; }
    /**
     * Clamped to 0..500, so a measured delay of 620 is stored as 500 and a negative value as 0.
     */
    public void setDetectedServerDelay(int detectedServerDelay) { this.detectedServerDelay = Math.max(0, Math.min(500, detectedServerDelay)); }

    public boolean isUseDetectedServerDelay() { return useDetectedServerDelay; }
    public void setUseDetectedServerDelay(boolean useDetectedServerDelay) { this.useDetectedServerDelay = useDetectedServerDelay; }

    // Color settings
    public int getRedColor() { return redColor; }
    /**
     * Colors are stored as given with no validation, packed as a single int in the same 0xAARRGGBB
     * form as the defaults.
     */
    public void setRedColor(int redColor) { this.redColor = redColor; }

    public int getYellowColor() { return yellowColor; }
    public void setYellowColor(int yellowColor) { this.yellowColor = yellowColor; }

    public int getGreenColor() { return greenColor; }
    public void setGreenColor(int greenColor) { this.greenColor = greenColor; }
    
    // Opacity setting
    public float getBarOpacity() { return barOpacity; }
    /**
     * Clamped to 0.1..1.0, for example 0.0 becomes 0.1.
     */
    public void setBarOpacity(float barOpacity) { this.barOpacity = Math.max(0.1f, Math.min(1.0f, barOpacity)); }
    
    // Indicator type settings
    public String getIndicatorType() { return indicatorType; }
    /**
     * Any string, including null, is stored as it is.
     */
    public void setIndicatorType(String indicatorType) { this.indicatorType = indicatorType; }
    
    public String getOtherPlayersIndicatorType() { return otherPlayersIndicatorType; }
    public void setOtherPlayersIndicatorType(String otherPlayersIndicatorType) { this.otherPlayersIndicatorType = otherPlayersIndicatorType; }
    
    // Audio offset setting
    public int getAudioOffsetMs() { return audioOffsetMs; }
    
    public void setAudioOffsetMs(int audioOffsetMs) {
        // For example, 750 becomes 500 and -20 becomes 0.
        this.audioOffsetMs = Math.max(0, Math.min(500, audioOffsetMs)); // Range: 0-500ms
    }

    // HUD Bar Color getters and setters
    public int getHudRedColor() { return hudRedColor; }
    /**
     * Separate from the general and nameplate colors, so changing one set leaves the others as
     * they are.
     */
    public void setHudRedColor(int hudRedColor) { this.hudRedColor = hudRedColor; }
    
    public int getHudYellowColor() { return hudYellowColor; }
    public void setHudYellowColor(int hudYellowColor) { this.hudYellowColor = hudYellowColor; }
    
    public int getHudGreenColor() { return hudGreenColor; }
    public void setHudGreenColor(int hudGreenColor) { this.hudGreenColor = hudGreenColor; }

    // Nameplate Bar Color getters and setters
    public int getNameplateRedColor() { return nameplateRedColor; }
    /**
     * The nameplate colors follow the same pattern, each stored exactly as passed with no masking
     * of the alpha byte.
     */
    public void setNameplateRedColor(int nameplateRedColor) { this.nameplateRedColor = nameplateRedColor; }
    
    public int getNameplateYellowColor() { return nameplateYellowColor; }
    public void setNameplateYellowColor(int nameplateYellowColor) { this.nameplateYellowColor = nameplateYellowColor; }
    
    public int getNameplateGreenColor() { return nameplateGreenColor; }
    public void setNameplateGreenColor(int nameplateGreenColor) { this.nameplateGreenColor = nameplateGreenColor; }
}
