package com.galvania.tracking;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_745;
import net.minecraft.class_746;

/**
 * Manages shield timing calculations and player shield state tracking.
 * Handles both self-shield tracking and other player shield detection.
 */
public class ShieldTracker {
    
    // Player data storage
    private final Map<UUID, PlayerShieldData> playerDataMap = new HashMap<>();

    /**
     * Entries in the player map are keyed by UUID and dropped after 5 s without an update. Only
     * one detector exists per tracker.
     */
    private final ServerDelayDetector serverDelayDetector = new ServerDelayDetector();
    
    // Self shield tracking
    private long lastSelfShieldStartTime = 0;
    /**
     * The self raise edge comes from this field, not from the stored entry's active flag.
     */
    private boolean wasSelfShieldActive = false;
    /**
     * Base delay + ping of the current own raise, until its activation has been measured; -1
     * after that.
     */
    private long selfExpectedDelay = -1;
    
    /**
     * Updates shield tracking for all players in the world.
     * Called every tick to maintain real-time shield state.
     * @param client Minecraft client instance
     */
    public void tick(class_310 client) {
        // Both must be non-null, because the update methods below dereference field_1724 without
        // checking again.
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        
        // Update self shield data
        updateSelfShieldData(client.field_1724, config);
        
        // Update other players shield data
        updateOtherPlayersShieldData(client, config);
        
        // Clean up old data periodically
        cleanupOldData();
    }
    
    /**
     * Updates shield tracking data for the local player.
     * @param player Local player
     * @param config Configuration instance
     */
    private void updateSelfShieldData(class_746 player, GalvaNiaConfig config) {
        boolean isShieldActive = isPlayerUsingShield(player);
        boolean isShieldInHand = isShieldInPlayerHand(player);
        
        PlayerShieldData selfData = getOrCreatePlayerData(player.method_5667());
        
        // Check if shield was just activated
        if (!wasSelfShieldActive && isShieldActive && isShieldInHand) {
            // A raise counts only when both the using check and the in-hand check hold. This
            // branch runs once per raise, on the first tick after wasSelfShieldActive was false.
            lastSelfShieldStartTime = System.currentTimeMillis();
            selfData.setShieldStartTime(lastSelfShieldStartTime);
            selfData.setShieldActive(true);
            selfData.setPing(getSelfPing());
            
            // Calculate expected activation time (base delay + ping + server delay)
            int baseDelay = config.getBaseShieldDelayMs();
            int serverDelay = config.isUseDetectedServerDelay() ? config.getDetectedServerDelay() : 0;
            // Ping is truncated, and the detected server delay can be negative, down to -200.
            // Example: base 200, ping 50.7 and server delay 30 give 280, so expected = start +
            // 280.
            int totalDelay = baseDelay + (int) selfData.getPing() + serverDelay;

            selfData.setExpectedActivationTime(lastSelfShieldStartTime + totalDelay);
            selfExpectedDelay = baseDelay + (int) selfData.getPing();
            
            // Start server delay detection if enabled
            if (config.isServerDelayDetectionEnabled() && !serverDelayDetector.isCollecting()) {
                // Only a raise while detection is enabled and idle starts a new collection. Later
                // raises during collection leave it running.
                serverDelayDetector.startCollection();
            }
            
            GalvaNiaClient.LOGGER.debug("Self shield activation started. Base delay: {}ms, Ping: {}ms, Total: {}ms", 
                config.getBaseShieldDelayMs(), selfData.getPing(), totalDelay);
            
            // Schedule sound to play at the right time
            selfData.setSoundScheduled(true);
        }
        
        // Update shield status
        if (isShieldActive && isShieldInHand) {
            selfData.setShieldActive(true);
            selfData.setLastUpdateTime(System.currentTimeMillis());
            
            // The first tick on which the game reports blocking measures this raise's activation
            if (selfExpectedDelay >= 0 && player.method_6039()) {
                serverDelayDetector.addDelayMeasurement(System.currentTimeMillis() - lastSelfShieldStartTime, selfExpectedDelay);
                selfExpectedDelay = -1;
            }
            
            // Check if sound should be played and hasn't been played yet
            if (isShieldAudioReadyForSelf(selfData, config) && selfData.isSoundScheduled()) {
                // Readiness is checked in the same tick as the raise, so a total delay of zero or
                // less plays at once. The flag clears even when audio is off, so a raise yields at
                // most one sound, and enabling audio mid-raise plays nothing late.
                if (config.isPlaySoundForSelf() && config.isAudioNotificationsEnabled()) {
                    GalvaNiaClient.getAudioManager().playSelfShieldActivationSound();
                }
                selfData.setSoundScheduled(false); // Mark sound as played
            }
        } else {
            // Runs every tick while the shield is lowered. Because setShieldActive refreshes
            // lastUpdateTime, cleanup never removes the self entry while tick keeps running.
            selfData.setShieldActive(false);
            selfData.setSoundScheduled(false); // Reset scheduling when shield is lowered
        }
        
        wasSelfShieldActive = (isShieldActive && isShieldInHand);
    }
    
    /**
     * Updates shield tracking data for all other players within range.
     * @param client Minecraft client instance
     * @param config Configuration instance
     */
    private void updateOtherPlayersShieldData(class_310 client, GalvaNiaConfig config) {
        if (client.field_1687 == null) {
            return;
        }
        
        int maxDistance = config.getMaxTrackingDistance();
        // Comparing squares avoids a square root: a limit of 64 compares against 4096.
        double maxDistanceSquared = maxDistance * maxDistance;
        
        for (class_1657 otherPlayer : client.field_1687.method_18456()) {
            // Skip self and non-client players
            if (otherPlayer == client.field_1724 || !(otherPlayer instanceof class_745)) {
                continue;
            }
            
            // Check distance
            double distanceSquared = client.field_1724.method_5858(otherPlayer);
            if (distanceSquared > maxDistanceSquared) {
                continue;
            }
            
            boolean isShieldActive = isPlayerUsingShield(otherPlayer);
            boolean isShieldInHand = isShieldInPlayerHand(otherPlayer);
            
            PlayerShieldData playerData = getOrCreatePlayerData(otherPlayer.method_5667());
            // A newly created entry reads false here. A player first seen in range with the shield
            // already up is therefore treated as a fresh raise with a full timing window.
            boolean wasActive = playerData.isShieldActive();
            
            // Check if shield was just activated for this player
            if (!wasActive && isShieldActive && isShieldInHand) {
                long currentTime = System.currentTimeMillis();
                playerData.setShieldActivationTimestamp(currentTime);
                playerData.setShieldStartTime(currentTime);
                playerData.setShieldActive(true);
                
                // Take ping from the player list
                float estimatedPing = getEstimatedPingForPlayer(otherPlayer);
                playerData.setPing(estimatedPing);
                
                // Calculate expected activation time (base delay + estimated ping + server delay)
                int baseDelay = config.getBaseShieldDelayMs();
                int serverDelay = config.isUseDetectedServerDelay() ? config.getDetectedServerDelay() : 0;
                // Same formula as the self path, but with the other player's list ping or the 75
                // ms fallback.
                int totalDelay = baseDelay + (int) estimatedPing + serverDelay;

                playerData.setExpectedActivationTime(currentTime + totalDelay);
                
                GalvaNiaClient.LOGGER.debug("Player {} shield activation started. Estimated ping: {}ms, Total delay: {}ms", 
                    otherPlayer.method_5477().getString(), estimatedPing, totalDelay);
                
                // Schedule sound to play at the right time
                playerData.setSoundScheduled(true);
            }
            
            // Update shield status
            if (isShieldActive && isShieldInHand) {
                playerData.setShieldActive(true);
                playerData.setLastUpdateTime(System.currentTimeMillis());
                
                // Check if sound should be played and hasn't been played yet
                if (isShieldAudioReadyForOthers(playerData, config) && playerData.isSoundScheduled()) {
                    if (config.isPlaySoundForOthers() && config.isAudioNotificationsEnabled()) {
                        double distance = client.field_1724.method_5739(otherPlayer);
                        GalvaNiaClient.getAudioManager().playOtherPlayerShieldActivationSound(distance);
                    }
                    playerData.setSoundScheduled(false); // Mark sound as played
                }
            } else {
                // Check if shield was just lowered (give a small grace period)
                long timeSinceLastUpdate = System.currentTimeMillis() - playerData.getLastUpdateTime();
                // While the shield is raised, setShieldActive(true) refreshes lastUpdateTime every
                // tick, so the flag drops only after 100 ms without a raised observation. A
                // re-raise inside that window keeps the original start time, expected time and
                // pending sound. Once lowered, each false write refreshes the time again, so
                // players who stay in range keep their entries.
                if (timeSinceLastUpdate > 100) { // 100ms grace period
                    playerData.setShieldActive(false);
                    playerData.setSoundScheduled(false); // Reset scheduling when shield is lowered
                }
            }
        }
    }
    
    /**
     * Checks if a player is currently using a shield.
     * @param player Player to check
     * @return true if player is using shield, false otherwise
     */
    private boolean isPlayerUsingShield(class_1657 player) {
        // Both parts must hold. Callers additionally require isShieldInPlayerHand before counting
        // a raise.
        return player.method_6115() && player.method_6030().method_7909() instanceof class_1819;
    }
    
    /**
     * Checks if a player is holding a shield in either hand.
     * @param player Player to check
     * @return true if player has shield in either hand, false otherwise
     */
    private boolean isShieldInPlayerHand(class_1657 player) {
        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();
        
        return mainHand.method_7909() instanceof class_1819 || offHand.method_7909() instanceof class_1819;
    }
    
    /**
     * Gets or creates shield data for a player UUID.
     * @param playerUuid Player UUID
     * @return PlayerShieldData instance
     */
    private PlayerShieldData getOrCreatePlayerData(UUID playerUuid) {
        return playerDataMap.computeIfAbsent(playerUuid, k -> new PlayerShieldData());
    }
    
    /**
     * Gets the current ping for the local player.
     * @return ping in milliseconds
     */
    private float getSelfPing() {
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null && client.field_1724 != null) {
            class_640 playerListEntry = client.method_1562().method_2871(client.field_1724.method_5667());
            if (playerListEntry != null) {
                return playerListEntry.method_2959();
            }
        }
        // Used when there is no network handler or no list entry for the local player.
        return 50.0f; // Default fallback ping
    }
    
    /**
     * Gets the ping of another player from the player list.
     * @param player Player to estimate ping for
     * @return estimated ping in milliseconds
     */
    private float getEstimatedPingForPlayer(class_1657 player) {
        // Try to get actual ping from player list
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null) {
            class_640 playerListEntry = client.method_1562().method_2871(player.method_5667());
            if (playerListEntry != null) {
                return playerListEntry.method_2959();
            }
        }
        
        // Fallback estimation based on typical server latency
        return 75.0f; // Reasonable average ping for other players
    }
    
    /**
     * Removes player data that has not been updated recently.
     */
    private void cleanupOldData() {
        long currentTime = System.currentTimeMillis();
        long cleanupThreshold = 5000; // 5 seconds
        
        // Runs every tick. Players skipped by the range or type checks stop being refreshed and
        // are removed 5 s after their last update.
        playerDataMap.entrySet().removeIf(entry -> 
            currentTime - entry.getValue().getLastUpdateTime() > cleanupThreshold);
    }
    
    /**
     * Gets shield data for the local player.
     * @return PlayerShieldData for local player, or null if not available
     */
    public PlayerShieldData getSelfShieldData() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            // Also null before the first tick has created the local player's entry.
            return playerDataMap.get(client.field_1724.method_5667());
        }
        return null;
    }
    
    /**
     * Gets shield data for a specific player UUID.
     * @param playerUuid Player UUID
     * @return PlayerShieldData for the player, or null if not tracked
     */
    public PlayerShieldData getPlayerShieldData(UUID playerUuid) {
        return playerDataMap.get(playerUuid);
    }
    
    /**
     * Gets all player shield data for rendering.
     * @return Map of player UUID to PlayerShieldData
     */
    public Map<UUID, PlayerShieldData> getAllPlayerData() {
        // A shallow copy: callers can iterate it while tick removes entries, but the values are
        // the same live objects.
        return new HashMap<>(playerDataMap);
    }

    /**
     * Calculates shield activation progress for rendering.
     * @param data Player shield data
     * @return Progress from 0.0 (just started) to 1.0 (fully active)
     */
    public float calculateShieldProgress(PlayerShieldData data) {
        if (data == null || !data.isShieldActive()) {
            return 0.0f;
        }
        
        long currentTime = System.currentTimeMillis();
        long startTime = data.getShieldStartTime();
        long expectedActivationTime = data.getExpectedActivationTime();
        
        // If we've reached the expected activation time, shield is fully active
        if (currentTime >= expectedActivationTime) {
            return 1.0f;
        }
        
        // Calculate progress from start time to expected activation time
        long elapsedTime = currentTime - startTime;
        // Example: start 1000, expected 1280, now 1140 gives 140 / 280 = 0.5.
        long totalTime = expectedActivationTime - startTime;
        
        if (totalTime <= 0) {
            // Reached only when the current time is before both start and expected time with
            // expected not after start. The clamp below covers a clock that moved backwards.
            return 1.0f; // Instant activation
        }
        
        return Math.max(0.0f, Math.min(1.0f, (float) elapsedTime / totalTime));
    }
    
    /**
     * Checks if a player's shield should be considered fully active for combat.
     * @param data Player shield data
     * @return true if shield is fully active
     */
    public boolean isShieldFullyActive(PlayerShieldData data) {
        if (data == null || !data.isShieldActive()) {
            return false;
        }
        
        // Uses the same threshold as the self audio cue, with no offset.
        return System.currentTimeMillis() >= data.getExpectedActivationTime();
    }
    
    /**
     * Checks if enough time has passed since shield activation to trigger audio for self.
     * @param data Player shield data
     * @param config Configuration instance
     * @return true if audio should be triggered
     */
    private boolean isShieldAudioReadyForSelf(PlayerShieldData data, GalvaNiaConfig config) {
        if (data == null || !data.isShieldActive()) {
            return false;
        }
        
        long currentTime = System.currentTimeMillis();
        long audioTriggerTime = data.getExpectedActivationTime(); // No offset for self
        
        return currentTime >= audioTriggerTime;
    }
    
    /**
     * Checks if enough time has passed since shield activation to trigger audio for others.
     * @param data Player shield data
     * @param config Configuration instance
     * @return true if audio should be triggered
     */
    private boolean isShieldAudioReadyForOthers(PlayerShieldData data, GalvaNiaConfig config) {
        if (data == null || !data.isShieldActive()) {
            return false;
        }
        
        long currentTime = System.currentTimeMillis();
        // A positive offset fires earlier: expected 1280 with offset 100 fires at 1180. An offset
        // larger than the total delay fires on the first tick of the raise.
        long audioTriggerTime = data.getExpectedActivationTime() - config.getAudioOffsetMs(); // Apply offset
        
        return currentTime >= audioTriggerTime;
    }

    public ServerDelayDetector getServerDelayDetector() {
        return serverDelayDetector;
    }
}
