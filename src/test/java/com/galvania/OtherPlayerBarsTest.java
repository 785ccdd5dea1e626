/*
 * Checks bars over other players in two ways: pure-white pixels in a rendered frame locate the
 * screen-space bar, and the vertices the game records during a frame show the in-world quads.
 */
package com.galvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_897;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: bars over other players, on the screen and in the world. */
class OtherPlayerBarsTest extends GameTest {

    /** The white frames of screen-space bars: {count, min x, max x, min y, max y}. */
    private static int[] whitePixels(BufferedImage frame) {
        // Minimums start at Integer.MAX_VALUE and maximums at -1, so when no pixel is white only
        // the count of 0 means anything.
        int[] box = {0, Integer.MAX_VALUE, -1, Integer.MAX_VALUE, -1};
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getRGB(x, y) == 0xFFFFFFFF) {
                    box[0]++;
                    box[1] = Math.min(box[1], x);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.min(box[3], y);
                    box[4] = Math.max(box[4], y);
                }
            }
        }
        return box;
    }

    @Test
    void playerInFrontGetsAScreenBarNearTheCentreAndOneBehindNone() throws Exception {
        start();
        run("join Other 0 64 5 80", "raise Other", "tick 3");
        int[] bar = whitePixels(game.frame());
        assertTrue(bar[0] > 0);
        // The bar's centre must be within one pixel of 480, half the 960-wide window.
        assertEquals(480, (bar[1] + bar[2]) / 2, 1);
        assertTrue(bar[3] > 190 && bar[4] < 240, "bar rows " + bar[3] + ".." + bar[4]);

        // At z -5 Other is behind the viewer, and no white pixel remains.
        run("move Other 0 64 -5");
        assertEquals(0, whitePixels(game.frame())[0]);
    }

    @Test
    void injectedHandlerDrawsQuadsAboveOtherPlayersOnly() throws Exception {
        start();
        run("join Other 3 64 5 80");
        game.frame();
        // There are twelve vertices, all about 64 + 1.8 + 0.5 high and within 1.1 of Other's x 3
        // and z 5.
        assertEquals(12, game.worldVertices.size());
        for (float[] vertex : game.worldVertices) {
            assertEquals(64 + 1.8 + 0.5, vertex[1], 0.5);
            assertEquals(3, vertex[0], 1.1);
            assertEquals(5, vertex[2], 1.1);
        }

        class_4588 buffer = new class_4588();
        // Drawn for the own player through method_3936, the handler adds no vertex.
        new class_897<class_1297>().method_3936(game.client.field_1724, 0, 1, new class_4587(), layer -> buffer, 0xF000F0);
        assertTrue(buffer.vertices.isEmpty());

        GalvaNiaClient.getConfig().setOtherPlayersNameplateBarEnabled(false);
        game.frame();
        assertTrue(game.worldVertices.isEmpty());
    }
}
