package com.galvania.tracking;

/**
 * Holds shield state information for a single player.
 * Tracks timing data for shield activation and expected activation times.
 */
public class PlayerShieldData {
    
    /**
     * All times in this class are System.currentTimeMillis() values, and 0 means not yet set.
     * lastUpdateTime is what ShieldTracker's 5-second cleanup and 100 ms lowering grace period
     * measure against.
     */
    private boolean shieldActive = false;
    private long shieldStartTime = 0;
    private long expectedActivationTime = 0;
    private long lastUpdateTime = 0;
    private float ping = 0.0f;
    private boolean soundScheduled = false;
    /**
     * Set by ShieldTracker's updateOtherPlayersShieldData on each observed raise.
     * updateSelfShieldData never sets it, so it stays 0 on the local player's entry there.
     */
    private long shieldActivationTimestamp = 0;

    /**
     * When the shield was first seen raised on this client.
     */
    public long getShieldActivationTimestamp() {
        return shieldActivationTimestamp;
    }

    /**
     * Unlike the state setters, this does not refresh lastUpdateTime.
     */
    public void setShieldActivationTimestamp(long shieldActivationTimestamp) {
        this.shieldActivationTimestamp = shieldActivationTimestamp;
    }
    
    /**
     * Default constructor.
     */
    public PlayerShieldData() {
        // Starting at creation time stops the cleanup pass from removing a fresh entry before its
        // first real update.
        this.lastUpdateTime = System.currentTimeMillis();
    }
    
    // Getters
    
    /**
     * Returns whether the shield is currently active.
     * @return true if shield is active, false otherwise
     */
    public boolean isShieldActive() {
        return shieldActive;
    }
    
    /**
     * Returns the timestamp when the shield started being raised.
     * @return shield start time in milliseconds
     */
    public long getShieldStartTime() {
        return shieldStartTime;
    }
    
    /**
     * Returns the expected timestamp when the shield will be fully active.
     * @return expected activation time in milliseconds
     */
    public long getExpectedActivationTime() {
        return expectedActivationTime;
    }
    
    /**
     * Returns the last time this data was updated.
     * @return last update time in milliseconds
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    /**
     * Returns the ping/latency value for this player.
     * @return ping in milliseconds
     */
    public float getPing() {
        return ping;
    }
    
    /**
     * Returns whether a sound has been scheduled for playback.
     * @return true if sound is scheduled, false otherwise
     */
    public boolean isSoundScheduled() {
        return soundScheduled;
    }
    
    // Setters
    
    /**
     * Sets the shield active state.
     * @param shieldActive whether the shield is active
     */
    public void setShieldActive(boolean shieldActive) {
        // Every state setter refreshes lastUpdateTime, even when the value is unchanged.
        // ShieldTracker calls this every tick, so that call alone keeps an entry alive.
        this.shieldActive = shieldActive;
        updateLastUpdateTime();
    }
    
    /**
     * Sets the shield start time.
     * @param shieldStartTime timestamp when shield started being raised
     */
    public void setShieldStartTime(long shieldStartTime) {
        this.shieldStartTime = shieldStartTime;
        updateLastUpdateTime();
    }
    
    /**
     * Sets the expected activation time.
     * @param expectedActivationTime expected timestamp when shield will be fully active
     */
    public void setExpectedActivationTime(long expectedActivationTime) {
        this.expectedActivationTime = expectedActivationTime;
        updateLastUpdateTime();
    }
    
    /**
     * Sets the last update time.
     * @param lastUpdateTime last update timestamp
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    
    /**
     * Sets the ping value for this player.
     * @param ping ping in milliseconds
     */
    public void setPing(float ping) {
        this.ping = ping;
        updateLastUpdateTime();
    }
    
    /**
     * Sets whether a sound has been scheduled for playback.
     * @param soundScheduled whether sound is scheduled
     */
    public void setSoundScheduled(boolean soundScheduled) {
        // Leaves lastUpdateTime alone. Toggling the sound flag neither extends the entry's life
        // nor restarts the lowering grace period.
        this.soundScheduled = soundScheduled;
    }
    
    /**
     * Updates the last update time to current system time.
     */
    private void updateLastUpdateTime() {
        this.lastUpdateTime = System.currentTimeMillis();
    }
    
    @Override
    public String toString() {
        // lastUpdateTime, soundScheduled and the activation timestamp are left out of this text.
        return "PlayerShieldData{" +
                "shieldActive=" + shieldActive +
                ", shieldStartTime=" + shieldStartTime +
                ", expectedActivationTime=" + expectedActivationTime +
                ", ping=" + ping +
                '}';
    }
}
