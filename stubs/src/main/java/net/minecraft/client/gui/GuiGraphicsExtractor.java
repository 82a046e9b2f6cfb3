// Stand-in for the host (Minecraft is not available here): only what Gridworks calls, written from its calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draws a screen onto an image: rectangles and text in GUI coordinates, moved by the pose matrix and
 * then multiplied by the GUI scale. Every text drawn is also kept, in order.
 */
public class GuiGraphicsExtractor {
    private static final Map<Integer, java.awt.Font> AWT_FONTS = new HashMap<>();

    private final Graphics2D graphics;
    private final int guiScale;
    private final List<String> texts;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** Draws onto {@code image}, where one GUI pixel is {@code guiScale} image pixels; texts go to {@code texts}. */
    public GuiGraphicsExtractor(BufferedImage image, int guiScale, List<String> texts) {
        this.graphics = image.createGraphics();
        this.guiScale = guiScale;
        this.texts = texts;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Fills the rectangle between two corners with an ARGB colour (blended by its alpha). */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        Vector2f a = pose.transformPosition(Math.min(x0, x1), Math.min(y0, y1), new Vector2f());
        Vector2f b = pose.transformPosition(Math.max(x0, x1), Math.max(y0, y1), new Vector2f());
        int ix0 = Math.round(Math.min(a.x, b.x) * guiScale);
        int iy0 = Math.round(Math.min(a.y, b.y) * guiScale);
        int ix1 = Math.round(Math.max(a.x, b.x) * guiScale);
        int iy1 = Math.round(Math.max(a.y, b.y) * guiScale);
        if (ix1 <= ix0 || iy1 <= iy0) return;
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(ix0, iy0, ix1 - ix0, iy1 - iy0);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text == null ? null : text.getString(), x, y, color, shadow);
    }

    /** Draws a line of text with its top left corner at (x, y). */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        texts.add(text);
        // A colour without alpha is taken as opaque.
        if ((color >>> 24) == 0) color |= 0xFF000000;
        if (shadow) {
            int rgb = color & 0xFFFFFF;
            int dark = ((rgb >> 16 & 0xFF) / 4) << 16 | ((rgb >> 8 & 0xFF) / 4) << 8 | (rgb & 0xFF) / 4;
            drawString(text, x + 1, y + 1, color & 0xFF000000 | dark);
        }
        drawString(text, x, y, color);
    }

    /** Draws text (with shadow) centred on x. */
    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    private void drawString(String text, int x, int y, int argb) {
        Vector2f origin = pose.transformPosition(x, y, new Vector2f());
        // Scale of the pose along each axis (translate and scale only, as the mod uses it).
        float sx = (float) Math.hypot(pose.m00(), pose.m01());
        float sy = (float) Math.hypot(pose.m10(), pose.m11());
        float cellW = Font.CHAR_WIDTH * sx * guiScale;
        float cellH = 9 * sy * guiScale;
        float left = origin.x * guiScale;
        float top = origin.y * guiScale;
        graphics.setColor(new Color(argb, true));
        java.awt.Font awt = awtFont(Math.max(1, Math.round(cellW)));
        int[] cps = text.codePoints().toArray();
        for (int i = 0; i < cps.length; i++) {
            float cx = left + i * cellW;
            int cp = cps[i];
            if (Character.isWhitespace(cp)) continue;
            boolean drawn = false;
            if (awt != null && awt.canDisplay(cp)) {
                try {
                    graphics.setFont(awt);
                    graphics.drawString(new String(Character.toChars(cp)), cx, top + cellH * 7 / 9);
                    drawn = true;
                } catch (Throwable ignored) {
                    // no usable font here: fall through to the block glyph
                }
            }
            if (!drawn) {
                // A plain block for a glyph the font cannot show.
                graphics.fillRect(Math.round(cx + cellW / 6), Math.round(top + cellH / 9),
                        Math.max(1, Math.round(cellW * 4 / 6)), Math.max(1, Math.round(cellH * 6 / 9)));
            }
        }
    }

    /** A monospaced AWT font whose characters advance {@code cellWidth} image pixels, or null if none. */
    private static java.awt.Font awtFont(int cellWidth) {
        if (AWT_FONTS.containsKey(cellWidth)) return AWT_FONTS.get(cellWidth);
        java.awt.Font font = null;
        try {
            java.awt.Font base = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 100);
            BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = probe.createGraphics();
            int advance = g.getFontMetrics(base).charWidth('M');
            g.dispose();
            if (advance > 0) font = base.deriveFont(100f * cellWidth / advance);
        } catch (Throwable ignored) {
            // headless without fonts: texts are drawn as blocks
        }
        AWT_FONTS.put(cellWidth, font);
        return font;
    }

    /** Ends drawing. */
    public void dispose() {
        graphics.dispose();
    }
}
