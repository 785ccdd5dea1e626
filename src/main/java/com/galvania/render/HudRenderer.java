/*
 * Draws shield progress bars: a configurable HUD bar for the local player and per-player bars for
 * others. Sizes, positions and colours are read from GalvaNiaConfig on every call.
 * renderSelfHudBar and renderPlayerNameplateBar both draw through renderProgressBar, whose layered
 * style blends the fill from red through yellow to green by progress. renderNameplateBarsOnScreen
 * instead projects each other player's position into screen space by hand and draws a simpler bar
 * with three colour steps. Progress comes from ShieldTracker.calculateShieldProgress for an active
 * shield, and isPointInHudBar reuses the configured HUD rectangle for hit tests.
 */
package com.galvania.render;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;
import com.galvania.tracking.PlayerShieldData;
import com.galvania.tracking.ShieldTracker;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;

public class HudRenderer {
    /**
     * Texture id in the "galvania" namespace.
     */
    private static final class_2960 DEFAULT_BAR_TEXTURE = 
        class_2960.method_60655("galvania", "textures/gui/shield_bar.png");
    
    private static final int DEFAULT_COLOR_RED = 0xFFFF0000;     
    private static final int DEFAULT_COLOR_YELLOW = 0xFFFFFF00;  
    private static final int DEFAULT_COLOR_GREEN = 0xFF00FF00;   
    
    /**
     * Returns early when field_1724 is null or the HUD bar is disabled. Unless alwaysShowBars is
     * set, it also returns when there is no active self shield. With alwaysShowBars on and no
     * active shield, the bar is still drawn, empty, at progress 0.
     */
    public void renderSelfHudBar(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        if (!config.isSelfHudBarEnabled()) return;
        
        ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
        PlayerShieldData selfData = tracker.getSelfShieldData();
        
        if (!config.isAlwaysShowBars() && (selfData == null || !selfData.isShieldActive())) {
            return;
        }
        
        int x = config.getHudBarX();
        int y = config.getHudBarY();
        int width = config.getHudBarWidth();
        int height = config.getHudBarHeight();
        
        // Starts at 0, so a missing or inactive shield draws only the shadow, frame and background
        // layers.
        float progress = 0.0f;
        if (selfData != null && selfData.isShieldActive()) {
            progress = tracker.calculateShieldProgress(selfData);
        }
        
        // Throttled log: it fires only while a shield is active and the clock is in the first 50
        // ms of each 5-second window.
        if (selfData != null && selfData.isShieldActive() && System.currentTimeMillis() % 5000 < 50) {
            GalvaNiaClient.LOGGER.info("HUD Bar: Progress={}, Position=({},{}), Size={}x{}", 
                progress, x, y, width, height);
        }
        
        renderProgressBar(context, x, y, width, height, progress);
    }
    
    /**
     * The single dispatch point for the bar style. The self HUD bar and renderPlayerNameplateBar
     * both draw through it, so changing the call here changes both.
     */
    private void renderProgressBar(class_332 context, int x, int y, int width, int height, float progress) {
        renderColoredProgressBar(context, x, y, width, height, progress);
    }
    
    private void renderTexturedProgressBar(class_332 context, int x, int y, int width, int height, float progress) {
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF000000);
        
        context.method_25294(x, y, x + width, y + height, 0xFF333333);
        
        int progressWidth = (int) (width * progress);
        if (progressWidth > 0) {
            
            try {
                context.method_25290(DEFAULT_BAR_TEXTURE, x, y, 0, 0, progressWidth, height, width, height);
            } catch (Exception e) {
                // Fall back to a plain colored fill if the texture can't be drawn
                int color = calculateProgressColor(progress);
                context.method_25294(x, y, x + progressWidth, y + height, color);
            }
        }
    }
    
    /**
     * Builds the bar in layers, each drawn over the previous one. First come a translucent shadow
     * 2 px out and an opaque dark frame 1 px out. Then comes a three-band background: a lighter 1
     * px top row, a dark middle and a darkest 1 px bottom row. Only positive progress adds the
     * fill, a top highlight and an edge glow.
     */
    private void renderColoredProgressBar(class_332 context, int x, int y, int width, int height, float progress) {
        context.method_25294(x - 2, y - 2, x + width + 2, y + height + 2, 0x40000000);
        
        context.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF2A2A2A);
        
        context.method_25294(x, y, x + width, y + 1, 0xFF505050);
        context.method_25294(x, y + 1, x + width, y + height - 1, 0xFF1A1A1A);
        context.method_25294(x, y + height - 1, x + width, y + height, 0xFF0F0F0F);
        
        if (progress > 0) {
            // Truncates toward zero; for example, width 120 and progress 0.5 give 60, and progress
            // 0.004 on width 100 gives 0.
            int progressWidth = (int) (width * progress);
            int mainColor = calculateProgressColor(progress);
            
            // Unpacks the blended colour's channels so the highlight and glow can be derived from
            // it.
            int r = (mainColor >> 16) & 0xFF;
            int g = (mainColor >> 8) & 0xFF;
            int b = mainColor & 0xFF;
            
            // The fill covers only the middle rows. The top row is left for the highlight, and the
            // darkest bottom band stays visible under the fill.
            context.method_25294(x, y + 1, x + progressWidth, y + height - 1, mainColor);
            
            // Brightens each channel by 60, capped at 255, with full alpha; yellow (255,255,0),
            // for example, becomes (255,255,60).
            int highlightColor = 0xFF000000 | 
                                ((Math.min(255, r + 60)) << 16) |
                                ((Math.min(255, g + 60)) << 8) |
                                Math.min(255, b + 60);
            context.method_25294(x, y, x + progressWidth, y + 1, highlightColor);
            
            // The glow is a 2-pixel strip straddling the fill's right edge, one pixel inside and
            // one outside, at alpha 0x60. Fills of 2 px or less skip it.
            if (progressWidth > 2) {
                int glowColor = 0x60000000 | (r << 16) | (g << 8) | b;
                context.method_25294(x + progressWidth - 1, y, x + progressWidth + 1, y + height, glowColor);
            }
        }
    }
    
    /**
     * Clamps progress to [0,1] and maps it onto two segments between the three configured colours.
     * For example, 0.25 gives t = 0.5 between red and yellow, 0.75 gives t = 0.5 between yellow
     * and green, and exactly 0.5 yields pure yellow.
     */
    private int calculateProgressColor(float progress) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        
        progress = Math.max(0, Math.min(1, progress));
        
        int redColor = config.getHudRedColor();
        int yellowColor = config.getHudYellowColor();
        int greenColor = config.getHudGreenColor();
        
        // Same throttling pattern, limited to the first 50 ms of every 10-second window.
        if (System.currentTimeMillis() % 10000 < 50) {
            GalvaNiaClient.LOGGER.info("HUD using colors: Red=0x{}, Yellow=0x{}, Green=0x{}, Progress={}", 
                Integer.toHexString(redColor), Integer.toHexString(yellowColor), 
                Integer.toHexString(greenColor), progress);
        }
        
        // Red to yellow over the first half, yellow to green over the second
        if (progress <= 0.5f) {
            float t = progress * 2.0f; 
            return interpolateColor(redColor, yellowColor, t);
        } else {
            float t = (progress - 0.5f) * 2.0f;     
            return interpolateColor(yellowColor, greenColor, t);
        }
    }
    
    /**
     * Blends each channel linearly, alpha included, with t clamped to [0,1] so no channel
     * overshoots. Each channel is truncated, so 0 to 255 at t = 0.5 gives 127. Every result stays
     * within 0 to 255, so repacking by shifts cannot spill into a neighbouring channel.
     */
    private int interpolateColor(int color1, int color2, float t) {
        t = Math.max(0, Math.min(1, t)); 
        
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        int a = (int)(a1 + (a2 - a1) * t);
        int r = (int)(r1 + (r2 - r1) * t);
        int g = (int)(g1 + (g2 - g1) * t);
        int b = (int)(b1 + (b2 - b1) * t);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Skips null or inactive data and the disabled setting. It then centres a 40x4 bar on screenX
     * with its top 20 pixels above screenY; screenX 200, for example, puts it from x 180 to 220.
     */
    public void renderPlayerNameplateBar(class_332 context, PlayerShieldData playerData, int screenX, int screenY) {
        if (playerData == null || !playerData.isShieldActive()) return;
        
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        if (!config.isOtherPlayersNameplateBarEnabled()) return;
        
        ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
        float progress = tracker.calculateShieldProgress(playerData);
        
        int barWidth = 40;
        int barHeight = 4;
        int x = screenX - barWidth / 2;
        int y = screenY - 20; 
        
        renderProgressBar(context, x, y, barWidth, barHeight, progress);
    }
    
    // Three fixed RGB steps: red, yellow, green
    private int[] getPngStyleColor(float progress) {
        // The comparisons are inclusive, so exactly 0.33 stays in the red step and exactly 0.66 in
        // the yellow step.
        if (progress <= 0.33f) {
            return new int[]{200, 50, 50};      
        } else if (progress <= 0.66f) {
            return new int[]{255, 200, 50};     
        } else {
            return new int[]{50, 200, 50};      
        }
    }
    
    private int[] getEnhancedProgressColor(float progress) {
        progress = Math.max(0, Math.min(1, progress));
        
        if (progress <= 0.3f) {
            float t = progress / 0.3f;
            int r = (int)(220 + 35 * t);     
            int g = (int)(20 + 80 * t);      
            int b = (int)(20 + 10 * t);      
            return new int[]{r, g, b};
        } else if (progress <= 0.7f) {
            float t = (progress - 0.3f) / 0.4f;
            int r = (int)(255 - 35 * t);     
            int g = (int)(100 + 120 * t);    
            int b = (int)(30 - 20 * t);      
            return new int[]{r, g, b};
        } else {
            float t = (progress - 0.7f) / 0.3f;
            int r = (int)(220 - 170 * t);    
            int g = (int)(220 - 20 * t);     
            int b = (int)(10 + 40 * t);      
            return new int[]{r, g, b};
        }
    }
    
    /**
     * Works in screen space. For each entry in client.field_1687.method_18456() other than
     * field_1724, it filters by squared distance, builds a tickDelta-based position and adds
     * method_17682() plus 0.3 to its y. It then projects that point and draws a bar wherever the
     * projection succeeds. Players without an active shield still get a bar, drawn at progress 0.
     */
    public void renderNameplateBarsOnScreen(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1773 == null) return;
        
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        if (!config.isOtherPlayersNameplateBarEnabled()) return;
        
        ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
        
        for (class_1657 player : client.field_1687.method_18456()) {
            if (player == client.field_1724) continue; 
            
            UUID playerId = player.method_5667();
            PlayerShieldData shieldData = tracker.getPlayerShieldData(playerId);
            
            float progress = 0.0f;
            if (shieldData != null && shieldData.isShieldActive()) {
                progress = tracker.calculateShieldProgress(shieldData);
            }
            
            // Skip players further than 64 blocks away
            double distanceSquared = client.field_1724.method_5858(player);
            // 4096 is 64 squared, so no square root is needed. The projection later also rejects
            // points more than 64 from the camera, a distance measured from the camera position
            // rather than from field_1724.
            if (distanceSquared > 4096) continue; 
            
            class_243 playerPos = getInterpolatedPlayerPos(player, tickDelta);
            
            playerPos = playerPos.method_1031(0, player.method_17682() + 0.3, 0);
            
            class_243 screenPos = worldToScreenPos(playerPos, client, tickDelta);
            // A null result means the point was rejected; the casts then truncate the coordinates
            // toward zero.
            if (screenPos != null) {
                int screenX = (int) screenPos.field_1352;
                int screenY = (int) screenPos.field_1351;
                
                renderNameplateBarAtScreenPos(context, screenX, screenY, progress, config);
            }
        }
    }
    
    /**
     * Builds each coordinate with class_3532.method_16436, which gets tickDelta, the stored field
     * (field_6014, field_6036 or field_5969) and the matching current value (method_23317,
     * method_23318 or method_23321).
     */
    private class_243 getInterpolatedPlayerPos(class_1657 player, float tickDelta) {
        double x = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());
        return new class_243(x, y, z);
    }
    
    // Projects a world position to screen coordinates; the z component holds the distance to the camera
    private class_243 worldToScreenPos(class_243 worldPos, class_310 client, float tickDelta) {
        // Any exception is caught and turned into null, so callers treat a failure the same as a
        // rejected point.
        try {
            class_757 gameRenderer = client.field_1773;
            class_4184 camera = gameRenderer.method_19418();
            class_243 cameraPos = camera.method_19326();
            
            class_243 relativePos = worldPos.method_1020(cameraPos);
            
            double distance = relativePos.method_1033();
            // Rejects points farther than 64 or nearer than 0.1 from the camera. This
            // straight-line distance, not the depth, is what ends up in the returned z.
            if (distance > 64 || distance < 0.1) return null;
            
            float yaw = camera.method_19330();
            float pitch = camera.method_19329();
            
            // Rotates by negative yaw around the vertical axis, then by negative pitch. In the
            // resulting camera space, visible points have positive z.
            double yawRad = Math.toRadians(-yaw);
            double pitchRad = Math.toRadians(-pitch);
            
            double cosYaw = Math.cos(yawRad);
            double sinYaw = Math.sin(yawRad);
            // A 2D rotation of (x, z) by yawRad; y passes through this step unchanged.
            double transformedX = relativePos.field_1352 * cosYaw - relativePos.field_1350 * sinYaw;
            double transformedZ = relativePos.field_1352 * sinYaw + relativePos.field_1350 * cosYaw;
            double transformedY = relativePos.field_1351;
            
            double cosPitch = Math.cos(pitchRad);
            double sinPitch = Math.sin(pitchRad);
            // A second rotation of (y, z) by pitchRad, which produces the depth finalZ used for
            // the perspective divide.
            double finalY = transformedY * cosPitch - transformedZ * sinPitch;
            double finalZ = transformedY * sinPitch + transformedZ * cosPitch;
            
            // Behind or too close to the camera
            if (finalZ <= 0.1) return null; 
            
            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();
            
            double fov = Math.toRadians(client.field_1690.method_41808().method_41753());
            // Scale is the screen height over 2·tan(fov/2), with the angle read from field_1690 in
            // degrees. At 70° and height 480, for example, tan(35°) ≈ 0.700 gives a scale of about
            // 343.
            double projectionScale = (screenHeight / (2.0 * Math.tan(fov / 2.0)));
            
            // Dividing by finalZ applies perspective, and the result is offset from the screen
            // centre.
            double screenX = screenWidth / 2.0 - (transformedX / finalZ) * projectionScale;
            double screenY = screenHeight / 2.0 - (finalY / finalZ) * projectionScale;
            
            // The z slot carries the camera distance; the caller reads only x and y.
            return new class_243(screenX, screenY, distance);
            
        } catch (Exception e) {
            return null; 
        }
    }
    
    /**
     * Draws a 2-px white frame, a black background, then the stepped fill, with width, height and
     * vertical offset taken from the config. Width 50 centred on x 300, for example, spans 275 to
     * 325.
     */
    private void renderNameplateBarAtScreenPos(class_332 context, int centerX, int centerY, float progress, GalvaNiaConfig config) {
        int barWidth = config.getNameplateBarWidth();
        int barHeight = config.getNameplateBarHeight();
        int x = centerX - barWidth / 2;
        int y = centerY - config.getNameplateBarOffsetY(); 
        
        context.method_25294(x - 2, y - 2, x + barWidth + 2, y + barHeight + 2, 0xFFFFFFFF);
        
        context.method_25294(x, y, x + barWidth, y + barHeight, 0xFF000000);
        
        if (progress > 0) {
            int progressWidth = (int)(barWidth * progress);
            
            int[] color = getPngStyleColor(progress);
            // Packs the RGB triple with full alpha; {50,200,50}, for example, gives 0xFF32C832.
            int colorInt = 0xFF000000 | (color[0] << 16) | (color[1] << 8) | color[2];
            
            context.method_25294(x, y, x + progressWidth, y + barHeight, colorInt);
        }
    }
    
    /**
     * Tests the point against the configured HUD rectangle, inclusive on all four edges, so a
     * mouse at exactly x + width counts as inside. Returns false whenever the HUD bar is disabled.
     */
    public boolean isPointInHudBar(int mouseX, int mouseY) {
        GalvaNiaConfig config = GalvaNiaClient.getConfig();
        if (!config.isSelfHudBarEnabled()) return false;
        
        int x = config.getHudBarX();
        int y = config.getHudBarY();
        int width = config.getHudBarWidth();
        int height = config.getHudBarHeight();
        
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }
}
