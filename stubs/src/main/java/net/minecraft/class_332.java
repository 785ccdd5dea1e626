package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's DrawContext (class_332): paints into a BufferedImage with alpha
 * blending. What is drawn goes through the matrix stack of method_51448; the scissor clips.
 */
public class class_332 {
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();

    public class_332(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
    }

    public class_4587 method_51448() { return matrices; }

    private Vector3f at(float x, float y) {
        return matrices.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(x1, y1), b = at(x2, y2);
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        graphics.setColor(new Color(color, true));
        graphics.fillRect(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        Vector3f p = at(x, y);
        graphics.setColor(new Color(color, true));
        // Draws no shadow, unlike Minecraft's drawTextWithShadow, which this method stands for.
        graphics.drawString(text, Math.round(p.x), Math.round(p.y) + 8);
        return x + textRenderer.method_1727(text);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /**
     * Replaces any earlier clip, unlike Minecraft, which pushes the area onto a stack, cut to the
     * area below it.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { graphics.setClip(x1, y1, x2 - x1, y2 - y1); }
    /**
     * Drops every clip at once, where Minecraft pops only the last one pushed.
     */
    public void method_44380() { graphics.setClip(null); }

    /** Textures are not loaded here: the region is filled grey. */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        method_25294(x, y, x + width, y + height, 0xFF808080);
    }
}
