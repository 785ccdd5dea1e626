package net.minecraft;

import net.minecraft.client.main.Main;

/**
 * Stand-in for Minecraft's EntityRenderer (class_897): draws nothing of its own; the start's
 * injections run at the end of method_3936.
 */
public class class_897<T extends class_1297> {
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        Main.tail("method_3936", entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
