package com.galvania.tracking;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects and calculates server delay for shield activation by comparing
 * actual activation delays with the expected ones.
 */
public class ServerDelayDetector {
    
    /**
     * Signed offsets in ms (actual minus expected), each within -200..500. The list is emptied
     * after every calculation.
     */
    private final List<Long> recentDelayMeasurements = new ArrayList<>();
    private static final int MAX_MEASUREMENTS = 10;
    private static final long MEASUREMENT_TIMEOUT = 30000; // 30 seconds
    
    private long lastMeasurementTime = 0;
    private boolean isCollectingData = false;
    
    /**
     * Starts collecting timing data for server delay detection.
     * Should be called when shield data collection begins.
     */
    public void startCollection() {
        // Calling this again while already collecting keeps the samples gathered so far.
        if (!isCollectingData) {
            recentDelayMeasurements.clear();
            isCollectingData = true;
            lastMeasurementTime = System.currentTimeMillis();
            GalvaNiaClient.LOGGER.info("Started server delay detection");
        }
    }
    
    /**
     * Stops collecting timing data and calculates final delay value.
     */
    public void stopCollection() {
        if (isCollectingData) {
            isCollectingData = false;
            // With no samples, the calculation returns early and the config is left unchanged.
            calculateAndApplyServerDelay();
            GalvaNiaClient.LOGGER.info("Stopped server delay detection");
        }
    }
    
    /**
     * Records a measurement of actual vs expected shield activation timing.
     * 
     * @param actualDelay Actual shield activation delay
     * @param expectedDelay Expected delay based on config + ping
     */
    public void addDelayMeasurement(long actualDelay, long expectedDelay) {
        if (!isCollectingData) {
            return;
        }
        
        // Worked example: actual 320 and expected 280 give 40, which is kept. Actual 900 gives
        // 620, which the range check below drops.
        long serverDelay = actualDelay - expectedDelay;
        
        // Filter out clear outliers
        if (serverDelay >= -200 && serverDelay <= 500) {
            recentDelayMeasurements.add(serverDelay);
            lastMeasurementTime = System.currentTimeMillis();
            
            GalvaNiaClient.LOGGER.debug(
                "Added server delay measurement: {}ms (actual: {}ms, expected: {}ms)",
                serverDelay, actualDelay, expectedDelay);
                
            // Auto-stop collection after enough measurements
            if (recentDelayMeasurements.size() >= MAX_MEASUREMENTS) {
                // Collection ends on the tenth kept sample, so the list never holds more than
                // MAX_MEASUREMENTS while collecting.
                calculateAndApplyServerDelay();
                isCollectingData = false;
            }
        }
        
        // Auto-stop after timeout
        if (System.currentTimeMillis() - lastMeasurementTime > MEASUREMENT_TIMEOUT) {
            // Counts from the last kept sample, or from the start of collection. In this class it
            // is checked only when a measurement arrives, and rejected samples count as arrivals.
            stopCollection();
        }
    }
    
    /**
     * Calculates the median server delay from collected measurements
     * and applies it to the configuration.
     */
    private void calculateAndApplyServerDelay() {
        if (recentDelayMeasurements.isEmpty()) {
            return;
        }
        
        // Sort measurements and take median to avoid outliers
        List<Long> sortedMeasurements = new ArrayList<>(recentDelayMeasurements);
        sortedMeasurements.sort(Long::compareTo);
        
        int size = sortedMeasurements.size();
        long medianDelay;
        
        if (size % 2 == 0) {
            // For an even count, the two middle values are averaged with integer division, which
            // truncates toward zero. 10 and 15 give 12, and -5 and 0 give -2.
            medianDelay = (sortedMeasurements.get(size / 2 - 1) + sortedMeasurements.get(size / 2)) / 2;
        } else {
            medianDelay = sortedMeasurements.get(size / 2);
        }
        
        // Apply to configuration
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        // The median lies within the accepted -200..500 range, so the int cast keeps its value.
        config.setDetectedServerDelay((int) medianDelay);
        config.setUseDetectedServerDelay(true);
        config.save();
        
        GalvaNiaClient.LOGGER.info("Detected server delay: {}ms (from {} measurements)", 
            medianDelay, recentDelayMeasurements.size());
            
        recentDelayMeasurements.clear();
    }
    
    /**
     * Returns whether the detector is currently collecting data.
     * @return true if collecting, false otherwise
     */
    public boolean isCollecting() {
        return isCollectingData;
    }
    
    /**
     * Returns the number of measurements collected so far.
     * @return measurement count
     */
    public int getMeasurementCount() {
        return recentDelayMeasurements.size();
    }
    
    /**
     * Resets the detector state and clears all measurements.
     */
    public void reset() {
        recentDelayMeasurements.clear();
        isCollectingData = false;
        lastMeasurementTime = 0;
    }
    
    /**
     * Returns the current detection progress as a fraction.
     * @return progress from 0.0 to 1.0
     */
    public float getDetectionProgress() {
        if (!isCollectingData) {
            return 0.0f;
        }
        
        // Reaching MAX_MEASUREMENTS ends collection, so a finished detection reads 0 here, not 1.
        return Math.min(1.0f, (float) recentDelayMeasurements.size() / MAX_MEASUREMENTS);
    }
}
