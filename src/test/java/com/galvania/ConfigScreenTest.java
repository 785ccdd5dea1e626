/*
 * Drives the config screen only through typed input lines, which are keys, clicks at window
 * pixels, wheel scrolls and drags, then checks the live config, the saved JSON and frame pixels.
 * Every click is a fixed coordinate, so any change to the screen's layout or scroll step breaks
 * these tests.
 */
package com.galvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvania.config.GalvaNiaConfig;
import com.galvania.gui.ConfigScreen;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Job 10, the config screen that key K opens on the 960x540 window, and the HUD bar of job 11.
 * Scrolled down by 560 (28 wheel notches), the colour toggles stand at y 81 and Save & Close,
 * Reset and Close at y 297.
 */
class ConfigScreenTest extends GameTest {
    /**
     * Negative counts scroll down, and 560 over 28 notches means 20 pixels a notch.
     */
    private static final String SCROLL_TO_BUTTONS = "scroll 480 300 -28";

    @Test
    void widgetEditsAreSavedBySaveAndCloseButNotByClose() throws Exception {
        start();
        run("key K");
        assertTrue(game.client.field_1755 instanceof ConfigScreen);
        // By the checks below, the first two clicks turn the nameplate bar off and set hudBarX to
        // 420, and x 600 is Close: the live config keeps both edits while the file keeps the
        // defaults.
        run("click 220 110", "click 480 290", SCROLL_TO_BUTTONS, "click 600 310");
        assertNull(game.client.field_1755);
        assertFalse(GalvaNiaClient.getConfig().isOtherPlayersNameplateBarEnabled());
        assertEquals(420, GalvaNiaClient.getConfig().getHudBarX());
        assertTrue(saved().get("otherPlayersNameplateBarEnabled").getAsBoolean());
        assertEquals(10, saved().get("hudBarX").getAsInt());

        // The reopened screen starts from the live values, so Save & Close at x 380 also writes
        // the earlier unsaved edits; the offset check works out to 35.
        run("key K", "click 480 196", SCROLL_TO_BUTTONS, "click 380 310");
        assertNull(game.client.field_1755);
        assertFalse(saved().get("otherPlayersNameplateBarEnabled").getAsBoolean());
        assertEquals(420, saved().get("hudBarX").getAsInt());
        assertEquals(10 + (int) (50 * 0.5), saved().get("nameplateBarOffsetY").getAsInt());
    }

    @Test
    void soundTypeButtonCyclesTheType() throws Exception {
        writeConfig("{\"soundType\": \"chime\"}");
        start();
        // Starting from chime, the last of default, soft, click, ding, chime, one click wraps to
        // default and the next gives soft.
        run("key K", "scroll 480 300 -20", "click 300 120");
        assertEquals("default", GalvaNiaClient.getConfig().getSoundType());
        run("click 300 120");
        assertEquals("soft", GalvaNiaClient.getConfig().getSoundType());
    }

    @Test
    void palettesApplySolidThenGradientAndSaveAtOnce() throws Exception {
        start();
        run("key K", SCROLL_TO_BUTTONS, "click 270 91");
        game.frame();
        run("click 268 140");
        assertEquals(0xFF0000FF, saved().get("hudRedColor").getAsInt());
        assertEquals(0xFF0000FF, saved().get("hudYellowColor").getAsInt());
        assertEquals(0xFF0000FF, saved().get("hudGreenColor").getAsInt());
        // The second swatch keeps blue and gold at the ends and sets yellow to their channel-wise
        // midpoint: (0+255)/2 = 0x7F, (0+215)/2 = 0x6B, (255+0)/2 = 0x7F.
        run("click 290 186");
        assertEquals(0xFF0000FF, saved().get("hudRedColor").getAsInt());
        assertEquals(0xFF7F6B7F, saved().get("hudYellowColor").getAsInt());
        assertEquals(0xFFFFD700, saved().get("hudGreenColor").getAsInt());

        run("click 400 91");
        game.frame();
        run("click 398 140");
        assertEquals(0xFF0000FF, saved().get("nameplateRedColor").getAsInt());
        assertEquals(0xFF0000FF, saved().get("nameplateGreenColor").getAsInt());
        assertEquals(0xFF0000FF, game.frame().getRGB(398, 140));
        run("click 400 91");
        assertNotEquals(0xFF0000FF, game.frame().getRGB(398, 140));

        run("click 510 91");
        // A fresh config loaded from the file shows that the toggle at 510 91 wrote both bars'
        // default colours at once.
        GalvaNiaConfig reloaded = new GalvaNiaConfig();
        reloaded.load();
        assertEquals(0xFFFF0000, reloaded.getHudRedColor());
        assertEquals(0xFFFFFF00, reloaded.getHudYellowColor());
        assertEquals(0xFF00FF00, reloaded.getHudGreenColor());
        assertEquals(0xFFFF0000, reloaded.getNameplateRedColor());
        assertEquals(0xFF00FF00, reloaded.getNameplateGreenColor());
    }

    @Test
    void resetRestoresTheDefaults() throws Exception {
        writeConfig("{\"hudBarX\": 300, \"nameplateBarWidth\": 70, \"soundType\": \"soft\", \"playSoundForSelf\": true}");
        start();
        run("key K", SCROLL_TO_BUTTONS, "click 500 310");
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        assertEquals(10, config.getHudBarX());
        assertEquals(40, config.getNameplateBarWidth());
        assertEquals("default", config.getSoundType());
        assertFalse(config.isPlaySoundForSelf());
        assertNotNull(game.client.field_1755);
    }

    @Test
    void scrollBarAndWheelMoveTheWidgets() throws Exception {
        start();
        // Dragging the scroll bar down 220 pixels reaches the button row, so 380 310 is Save &
        // Close and hudBarY keeps its default 50.
        run("key K", "drag 760 100 760 320", "click 380 310");
        assertNull(game.client.field_1755);
        assertEquals(50, GalvaNiaClient.getConfig().getHudBarY());

        run("key K", SCROLL_TO_BUTTONS, "scroll 480 300 28", "click 380 310");
        assertNotNull(game.client.field_1755);
        // Scrolled back to the top, 380 310 hits a slider instead and the screen stays open; 490 *
        // 168 / 536.0 = 153.58 truncates to 153.
        assertEquals((int) (490 * (380 - 212) / 536.0), GalvaNiaClient.getConfig().getHudBarY());
    }

    @Test
    void hudBarFillsFromRedTowardGreenAndHidesWhenLoweredUnlessAlwaysShown() throws Exception {
        writeConfig("{\"hudBarX\": 30, \"hudBarY\": 40}");
        start();
        run("raise Player", "tick 2");
        BufferedImage frame = game.frame();
        // These pixels lie just inside the bar at 30, 40; two ticks after the raise its left end
        // is red without blue, while x 125 is still unfilled.
        Color start = new Color(frame.getRGB(31, 44));
        assertTrue(start.getRed() > 200 && start.getBlue() == 0, start.toString());
        assertEquals(0xFF1A1A1A, frame.getRGB(125, 44));

        run("tick 5");
        assertEquals(0xFF00FF00, game.frame().getRGB(125, 44));

        run("lower Player", "tick");
        // Lowered, the bar is not drawn; alwaysShowBars brings its empty background back in the
        // next frame, with no tick.
        assertEquals(0xFF78A7E0, game.frame().getRGB(125, 44));
        GalvaNiaClient.getConfig().setAlwaysShowBars(true);
        assertEquals(0xFF1A1A1A, game.frame().getRGB(125, 44));
    }
}
