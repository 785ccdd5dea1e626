/*
 * Times ten raise-and-lower cycles of the own shield and takes the median of how far each cycle's
 * last update ran past the expected delay. It then checks that the mod saved that median, switched
 * its use on and adds it to the next raise.
 */
package com.galvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvania.tracking.PlayerShieldData;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job 15: raises of the own shield held until blocking are measured and their median applied. */
class ServerDelayDetectionTest extends GameTest {

    @Test
    void tenMeasuredRaisesApplyAndSaveTheMedianServerDelay() throws Exception {
        writeConfig("{\"baseShieldDelayMs\": 50}");
        start();
        // 50 base plus the own latency 50.
        long expected = 50 + 50;
        long[] measured = new long[10];
        for (int i = 0; i < 10; i++) {
            run("raise Player", "tick 5");
            PlayerShieldData self = GalvaNiaClient.getShieldTracker().getSelfShieldData();
            measured[i] = self.getLastUpdateTime() - self.getShieldStartTime() - expected;
            run("lower Player", "tick");
        }
        Arrays.sort(measured);
        // Ten sorted values have no single middle, so the median is the mean of the fifth and
        // sixth, with integer division.
        long median = (measured[4] + measured[5]) / 2;

        assertTrue(saved().get("useDetectedServerDelay").getAsBoolean());
        int detected = saved().get("detectedServerDelay").getAsInt();
        assertEquals(median, detected, 1);
        assertTrue(detected > 0);

        run("raise Player", "tick");
        PlayerShieldData self = GalvaNiaClient.getShieldTracker().getSelfShieldData();
        assertEquals(expected + detected, self.getExpectedActivationTime() - self.getShieldStartTime());
    }
}
