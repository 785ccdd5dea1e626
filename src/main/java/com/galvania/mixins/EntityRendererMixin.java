/*
 * Injects at the end of class_897's method_3936. For each rendered class_1657 other than
 * client.field_1724, it draws a three-layer bar into the world above the entity while the
 * nameplate setting is on. The injected handler picks the fill fraction from the shield tracker.
 * renderPlayerShieldBar then moves, orients and scales the matrix stack, and renderUltraBrightBar
 * emits three coloured quads through renderQuad. The stack is pushed and popped inside
 * renderPlayerShieldBar, so the transform does not leak back to the caller.
 */
package com.galvania.mixins;

import com.galvania.GalvaNiaClient;
import com.galvania.config.GalvaNiaConfig;
import com.galvania.tracking.PlayerShieldData;
import com.galvania.tracking.ShieldTracker;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_897;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("rawtypes")
@Mixin(class_897.class)
public class EntityRendererMixin<T extends class_1297> {

    /**
     * TAIL places the handler just before method_3936 returns, after the method's own work.
     */
    @Inject(method = "method_3936", at = @At("TAIL"))
    private void renderShieldBarAfterEntity(T entity, float yaw, float tickDelta, 
                                           class_4587 matrices, class_4597 vertexConsumers, 
                                           int light, CallbackInfo ci) {
        if (entity instanceof class_1657) {
            class_1657 player = (class_1657) entity;
            
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) return;
            
            if (player == client.field_1724) return;
            
            GalvaNiaConfig config = GalvaNiaClient.getConfig();
            if (!config.isOtherPlayersNameplateBarEnabled()) return;
            
            ShieldTracker tracker = GalvaNiaClient.getShieldTracker();
            UUID playerId = player.method_5667();
            PlayerShieldData shieldData = tracker.getPlayerShieldData(playerId);
            
            // Without tracker data, or with an inactive shield, the bar shows this fixed 0.8 fill,
            // so every other player gets a bar. Only an active shield replaces the value with the
            // tracker's computed progress.
            float progress = 0.8f; 
            
            if (shieldData != null && shieldData.isShieldActive()) {
                progress = tracker.calculateShieldProgress(shieldData);
            }
            
            renderPlayerShieldBar(matrices, vertexConsumers, light, player, progress);
        }
    }
    
    private void renderPlayerShieldBar(class_4587 matrices, class_4597 vertexConsumers, 
                                      int light, class_1657 player, float progress) {
        matrices.method_22903();
        
        // Raises the origin by method_17682() plus 0.5; a value of 1.8, for example, puts the bar
        // 2.3 above the entity origin.
        matrices.method_22904(0, player.method_17682() + 0.5, 0);
        
        // Face the bar towards the camera
        class_310 client = class_310.method_1551();
        matrices.method_22907(client.field_1773.method_19418().method_23767());
        
        float scale = 0.025f;
        // The negative x and y scales flip both axes, while 0.025 shrinks each unit, so the
        // 80-unit bar spans 80 × 0.025 = 2 world units.
        matrices.method_22905(-scale, -scale, scale);
        
        int barWidth = 80;
        int barHeight = 8;
        // Centres the bar horizontally: x = -40, so it spans -40 to 40. After the negative scale,
        // the y of -15 becomes +0.375 in the rotated frame.
        int x = -barWidth / 2;
        int y = -15; 
        
        renderUltraBrightBar(matrices, vertexConsumers, light, x, y, barWidth, barHeight, progress);
        
        // Matches the push at the start of the method, so the pose is restored before returning.
        matrices.method_22909();
        
        // Logs only when the millisecond clock falls in the first 50 ms of each 3000 ms window,
        // which throttles the message. Several frames inside that window can each still log.
        if (System.currentTimeMillis() % 3000 < 50) {
            GalvaNiaClient.LOGGER.info("PLAYER BAR rendered for {} with progress {}", 
                player.method_5477().getString(), progress);
        }
    }
    
    private void renderUltraBrightBar(class_4587 matrices, class_4597 vertexConsumers, 
                                     int light, int x, int y, int barWidth, int barHeight, float progress) {
        // All three quads go into the one buffer from class_1921.method_49046(), in this order: a
        // magenta (255,0,255) border, a yellow (255,255,0) background, then a green (0,255,0) fill
        // on top.
        class_4588 vertexConsumer = vertexConsumers.getBuffer(class_1921.method_49046());
        
        Matrix4f matrix = matrices.method_23760().method_23761();
        
        // The border extends 2 units past each side; for the default bar it runs from (-42,-17) to
        // (42,-5).
        renderQuad(vertexConsumer, matrix, x - 2, y - 2, x + barWidth + 2, y + barHeight + 2, 255, 0, 255, 255, 0xF000F0);
        
        renderQuad(vertexConsumer, matrix, x, y, x + barWidth, y + barHeight, 255, 255, 0, 255, 0xF000F0);
        
        // The fill is the progress share of the width. For example, progress 0.2 gives 16 of 80.
        int progressWidth = (int)(barWidth * progress);
        renderQuad(vertexConsumer, matrix, x, y, x + progressWidth, y + barHeight, 0, 255, 0, 255, 0xF000F0);
    }
    
    /**
     * Emits four vertices at depth 0.01, in the order (x1,y1), (x1,y2), (x2,y2), (x2,y1), so the
     * vertices trace the rectangle corner by corner. Each vertex carries the same colour and light
     * value.
     */
    private void renderQuad(class_4588 vertexConsumer, Matrix4f matrix, 
                           int x1, int y1, int x2, int y2, int r, int g, int b, int a, int light) {
        vertexConsumer.method_22918(matrix, x1, y1, 0.01f).method_1336(r, g, b, a).method_60803(light);
        vertexConsumer.method_22918(matrix, x1, y2, 0.01f).method_1336(r, g, b, a).method_60803(light);
        vertexConsumer.method_22918(matrix, x2, y2, 0.01f).method_1336(r, g, b, a).method_60803(light);
        vertexConsumer.method_22918(matrix, x2, y1, 0.01f).method_1336(r, g, b, a).method_60803(light);
    }
}
