/*
 * Each test may write a config file, then starts a fresh game in a temporary directory and feeds
 * it input lines: commands, keys, joins, moves, raises, lowers and ticks. It then checks chat and
 * action-bar lines, sounds, tracker timings and the saved JSON. Expected text is matched exactly,
 * so wording changes in the mod or the command parser must be copied here. Reloading a new
 * GalvaNiaConfig from disk shows a change was written, not only held in memory.
 */
package com.galvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galvania.config.GalvaNiaConfig;
import com.galvania.tracking.PlayerShieldData;
import com.galvania.tracking.ShieldTracker;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 9, 11 and 12: the start, the commands, the keys and the shield timers. */
class GalvaNiaClientTest extends GameTest {

    @Test
    void startWritesDefaultsWhenAbsentAndUsesValuesFromTheFile() throws Exception {
        start();
        assertEquals(10, saved().get("hudBarX").getAsInt());
        assertEquals("default", saved().get("soundType").getAsString());

        writeConfig("{\"hudBarX\": 77, \"soundType\": \"chime\"}");
        start();
        assertEquals(77, GalvaNiaClient.getConfig().getHudBarX());
        run("/galvania test audio");
        // chime maps to the amethyst block sound, and 0.5 is the default volume, since the file
        // sets none.
        assertEquals(List.of("[sound] minecraft:block.amethyst_block.chime volume=0.5 pitch=1.0"), sounds());

        // A truncated object does not parse, so the start falls back to the defaults and rewrites
        // the file: live and saved hudBarX are both 10 again.
        writeConfig("{\"hudBarX\": 77,");
        start();
        assertEquals(10, GalvaNiaClient.getConfig().getHudBarX());
        assertEquals(10, saved().get("hudBarX").getAsInt());
    }

    @Test
    void configPrintsTheCurrentSettings() throws Exception {
        writeConfig("{\"hudBarX\": 30, \"hudBarY\": 40, \"maxTrackingDistance\": 20}");
        start();
        run("/galvania config");
        assertEquals("[chat] === Shield Indicator Configuration ===", game.chat.get(0));
        // Only two lines are matched with contains, so the order and wording of the rest may
        // change without failing here.
        assertTrue(game.chat.contains("[chat]   Position: 30, 40"));
        assertTrue(game.chat.contains("[chat] Max Tracking Distance: 20 blocks"));
    }

    @Test
    void configCommandsChangeAndSaveAndRefuseBadValues() throws Exception {
        start();
        run("/galvania config hudbar false",
            "/galvania config hudbar position 30 40",
            "/galvania config hudbar size 150 12",
            "/galvania config overlay false",
            "/galvania config audio false",
            "/galvania config audio volume 0.8",
            "/galvania config audio type ding",
            "/galvania config timing basedelay 120",
            "/galvania config timing serverdetect false",
            "/galvania config distance 64");
        // Index 1 is the reply to the second command, which holds only while each command answers
        // with exactly one line.
        assertEquals("[chat] HUD Bar position set to 30, 40", game.chat.get(1));
        GalvaNiaConfig reloaded = new GalvaNiaConfig();
        reloaded.load();
        assertFalse(reloaded.isSelfHudBarEnabled());
        assertEquals(30, reloaded.getHudBarX());
        assertEquals(40, reloaded.getHudBarY());
        assertEquals(150, reloaded.getHudBarWidth());
        assertEquals(12, reloaded.getHudBarHeight());
        assertFalse(reloaded.isSelfShieldOverlayEnabled());
        assertFalse(reloaded.isAudioNotificationsEnabled());
        assertEquals(0.8f, reloaded.getAudioVolume());
        assertEquals("ding", reloaded.getSoundType());
        // The command typed 120, yet the file holds 100.
        assertEquals(100, reloaded.getBaseShieldDelayMs());
        assertFalse(reloaded.isServerDelayDetectionEnabled());
        assertEquals(64, reloaded.getMaxTrackingDistance());

        String before = Files.readString(configFile());
        game.chat.clear();
        // Each line is refused in turn: "loud" passes the word argument and is refused by the
        // mod's own check, 10 is under the range minimum 16, 1.5 is over the maximum 1.0, "maybe"
        // is no boolean, and "position 30" ends on a node with no command.
        run("/galvania config audio type loud",
            "/galvania config distance 10",
            "/galvania config audio volume 1.5",
            "/galvania config hudbar maybe",
            "/galvania config hudbar position 30");
        assertEquals(List.of(
            "[error] Invalid sound type. Valid types: default, soft, click, ding, chime",
            "[error] Integer must not be less than 16, found 10",
            "[error] Float must not be more than 1.0, found 1.5",
            "[error] Invalid boolean, expected 'true' or 'false' but found 'maybe'",
            "[error] Unknown or incomplete command"), game.chat);
        assertEquals(before, Files.readString(configFile()));
        assertEquals("ding", GalvaNiaClient.getConfig().getSoundType());
    }

    @Test
    void resetRestoresAndSavesTheDefaults() throws Exception {
        writeConfig("{\"hudBarX\": 300, \"soundType\": \"soft\", \"audioVolume\": 0.2}");
        start();
        run("/galvania config reset");
        assertEquals("[chat] Configuration reset to defaults", game.chat.get(0));
        assertEquals(10, saved().get("hudBarX").getAsInt());
        assertEquals("default", saved().get("soundType").getAsString());
        assertEquals(0.5f, saved().get("audioVolume").getAsFloat());
    }

    @Test
    void testAudioCommandAndKeyUPlayTheConfiguredSound() throws Exception {
        // Notifications are off in the file, yet both the command and key U play, so the test
        // sound ignores that switch; soft maps to the note block chime at the file's volume 0.3.
        writeConfig("{\"soundType\": \"soft\", \"audioVolume\": 0.3, \"audioNotificationsEnabled\": false}");
        start();
        run("/galvania test audio", "key U");
        String soft = "[sound] minecraft:block.note_block.chime volume=0.3 pitch=1.0";
        assertEquals(List.of(soft, soft), sounds());
        assertEquals("[chat] Playing test audio...", game.chat.get(0));
        assertEquals(List.of("[action bar] Testing audio..."), shown());
    }

    @Test
    void pingListsLatenciesAndEffectiveDelayOrRefusesWithoutAWorld() throws Exception {
        start();
        // The join line gives Other's name, position and latency 80; the effective delay 300 is
        // the base 250 plus the own latency 50.
        run("join Other 3 64 0 80", "/galvania ping");
        assertEquals(List.of(
            "[chat] === Player Ping Information ===",
            "[chat] Self: 50ms",
            "[chat] Effective Shield Delay: 300ms (250ms base + 50ms ping)",
            "[chat] Other: 80ms",
            "[chat] Note: Shield indicator timing adjusts automatically for ping"), game.chat);

        game.chat.clear();
        game.client.field_1687 = null;
        run("/galvania ping");
        assertEquals(List.of("[error] Not in a world!"), game.chat);
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start();
        run("/galvania help");
        assertEquals(15, game.chat.size());
        assertTrue(game.chat.contains("[chat] /galvania config distance <16-128> - Set max tracking distance"));
    }

    @Test
    void keyHFlipsTheHudBarAndSaves() throws Exception {
        start();
        // Each press flips the setting and saves at once, with no Save needed, and reports the new
        // state in the action bar.
        run("key H");
        assertFalse(saved().get("selfHudBarEnabled").getAsBoolean());
        run("key H");
        assertTrue(saved().get("selfHudBarEnabled").getAsBoolean());
        assertEquals(List.of("[action bar] HUD Bar disabled", "[action bar] HUD Bar enabled"), shown());
    }

    @Test
    void keyNPrintsNameplateDebugLines() throws Exception {
        start();
        run("key N");
        // Without other players the no-players line is the fifth one shown; the list is then
        // cleared so the second call's lines stand alone.
        assertEquals("[chat] No other players found - join multiplayer to test!", shown().get(4));
        shown().clear();
        run("join Other 3 64 0 80", "key N");
        assertEquals(List.of(
            "[chat] === Nameplate Debug Info ===",
            "[chat] Other players in world: 1",
            "[chat] Nameplate bars enabled: true",
            "[chat] Max tracking distance: 10",
            "[chat] Nameplate bars should be visible at screen center!"), shown());
    }

    @Test
    void ownRaiseIsTimedAndPlaysTheCueOnceWhenReady() throws Exception {
        writeConfig("{\"playSoundForSelf\": true}");
        start();
        run("raise Player", "tick");
        ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
        PlayerShieldData self = tracker.getSelfShieldData();
        // 300 is the base 250 plus the own latency 50, the same sum that /galvania ping reports.
        assertEquals(300, self.getExpectedActivationTime() - self.getShieldStartTime());
        run("tick 3");
        assertTrue(sounds().isEmpty());
        run("tick 6");
        // Four ticks after the raise nothing has played; by ten ticks the shield cue has played
        // once at volume 0.5 and progress reads exactly 1.0.
        assertEquals(List.of("[sound] minecraft:item.shield.block volume=0.5 pitch=1.0"), sounds());
        assertEquals(1.0f, tracker.calculateShieldProgress(self));

        run("lower Player", "tick", "raise Player", "tick 9");
        assertEquals(2, sounds().size());
        // Turning the setting off in the live config takes effect on the next raise, with no
        // restart.
        GalvaNiaClient.getConfig().setPlaySoundForSelf(false);
        run("lower Player", "tick", "raise Player", "tick 9");
        assertEquals(2, sounds().size());
    }

    @Test
    void otherPlayersInRangeAreTimedWithTheirLatencyAndFadeWithDistance() throws Exception {
        writeConfig("{\"playSoundForOthers\": true, \"maxTrackingDistance\": 64, \"audioOffsetMs\": 100}");
        start();
        run("join Near 32 64 0 80", "join Far 0 64 70 20", "raise Near", "raise Far", "tick");
        ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
        PlayerShieldData near = tracker.getPlayerShieldData(id("Near"));
        // 330 is the base 250 plus Near's latency 80; the audio offset of 100 does not enter it.
        assertEquals(330, near.getExpectedActivationTime() - near.getShieldStartTime());
        // Far, at z 70, gets no entry: it lies outside the 64-block tracking range.
        assertNull(tracker.getPlayerShieldData(id("Far")));

        run("tick 2");
        assertTrue(sounds().isEmpty());
        run("tick 3");
        // The cue plays at 0.25, half the default 0.5, for Near at x 32 within the 64-block range.
        assertEquals(List.of("[sound] minecraft:item.shield.block volume=0.25 pitch=1.0"), sounds());

        run("move Near 0 64 80");
        // Both the move to z 80 and a last update 5001 ms old are set before the tick, so this
        // passes if either alone drops Near's entry; the own entry stays.
        near.setLastUpdateTime(System.currentTimeMillis() - 5001);
        run("tick");
        assertNull(tracker.getPlayerShieldData(id("Near")));
        assertTrue(tracker.getSelfShieldData() != null);
    }

    /**
     * Tracker lookups by these ids only find players whose UUID the game derives the same way, as
     * a name-based UUID of the UTF-8 name.
     */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
