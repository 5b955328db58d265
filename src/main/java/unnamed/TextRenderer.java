package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;

/**
 * Screen transitions and text/number drawing helpers.
 */
public final class TextRenderer {

    /** Digits 0-9 and '-' for drawNumber. */
    private static String DIGITS = "0123456789-";


    /**
     * Lines rise one pixel per frame and are spaced by the font height. The loop ends only when a
     * key is pressed.
     */
    public static void scrollText(Graphics g, Vector lines, Drawable bg) {
        int lineHeight = ImageLoader.fontHeight(g);
        int scrollOffsetMinor = 0;
        while (true) {
            bg.paint(g);

            g.setColor(0);
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int y = scrollOffsetMinor + 4 + lineHeight * i;
                // The 20-pixel margin above the top keeps a partly visible line drawn while it
                // scrolls off.
                if (y <= -20) continue;
                if (y > BaseCanvas.screenHeight) continue;

                g.drawString(line, (BaseCanvas.screenWidth - ImageLoader.getStringWidth(g, line)) / 2, y, 0);
            }

            if (((BaseCanvas) GameCanvas2.instance).getKeyStates() != 0) {
                ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
                break;
            }

            --scrollOffsetMinor;
            ((BaseCanvas) GameCanvas2.instance).flushGraphics();
        }
    }

    /**
     * Only the top byte changes. Above 127 the arithmetic shift sign-extends, but <<24 keeps only
     * the low 8 bits, so alpha runs 0, 25, ..., 225 over ten frames. With no repaint, each overlay
     * blends over the last.
     */
    public static void fadeIn(GameCanvas gc, Graphics g, int[] screenBuf, int mode) {
        try {
            int alpha = 0;
            int i = 0;
            while (i < 10) {
                fillColors(g, screenBuf, alpha);
                gc.flushGraphics();
                alpha = alpha >> 24;
                alpha += 25;
                alpha <<= 24;
                i++;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Alpha runs 255, 230, ..., 30. The background is repainted each frame, so overlays do not
     * stack.
     */
    public static void fadeOut(GameCanvas gc, Graphics g, Drawable bg, int[] screenBuf, int mode) {
        try {
            int alpha = 0xFF000000;
            int i = 0;
            while (i < 10) {
                bg.paint(g);
                fillColors(g, screenBuf, alpha);
                gc.flushGraphics();
                alpha = alpha >> 24;
                alpha -= 25;
                alpha <<= 24;
                i++;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the screen buffer with a solid ARGB color and draws it row-by-row over the clip region.
     * The colors array is reused as scratch fill memory -- it is overwritten entirely with {@code color}.
     */
    private static void fillColors(Graphics g, int[] arr, int color) {
        // The refill is skipped when the first element already equals the colour, which assumes
        // the whole array was filled with it earlier.
        if (arr[0] != color) {
            int i = arr.length - 1;
            while (i >= 0) {
                arr[i] = color;
                --i;
            }
        }

        int y = 0;
        while (y < g.getClipHeight()) {
            // With a height of 1, drawRGB needs arr.length of at least clipX + clipWidth.
            g.drawRGB(arr, 0, arr.length, 0, y + g.getClipY(), g.getClipWidth() + g.getClipX(), 1, true);
            ++y;
        }

    }

    /**
     * 65280 is 0x00FF00. Bars start every 32 pixels and grow (or, when inverted, shrink) by one
     * pixel every 5 frames, so a full wipe takes 160 frames.
     */
    public static void wipe(Graphics g, Drawable bg, int direction, int width, int height, boolean inverted) {
        int w = 32;
        if (!inverted) {
            w = 0;
        }
        int count = 0;
        int x;
        do {
            if (bg != null) {
                bg.paint(g);
            }
            x = 0;
            while (true) {
                if (x >= width) {
                    break;
                }
                g.setColor(65280);
                g.fillRect(x, 0, w, height);
                x += 32;
            }
            ((BaseCanvas) GameCanvas2.instance).flushGraphics();
            if (inverted) {
                ++count;
                if (count % 5 == 0) --w;
                if (w != 0) continue;
            } else {
                ++count;
                if (count % 5 == 0) ++w;
                if (w != 32) {
                    continue;
                }
            }
            break;
        } while (true);

    }

    /**
     * Draws {@code number} with the digit and '-' glyphs from DIGITS, 16 pixels per glyph,
     * from the rightmost digit leftwards.
     */
    public static void drawNumber(Graphics g, int number, int x, int y) {
        int div = 0;
        int num = Math.abs(number);
        // This counts the digits, zero as one. For 345, div is 3 and x moves right by 32, so the
        // glyphs land at x+32, x+16 and x; the first digit is always at x, a '-' left of it.
        do {
            num -= num % 10;
            num /= 10;
            ++div;
        } while (num > 0);
        x += div - 1 << 4;
        if (number == 0) {
            g.drawChar(DIGITS.charAt(0), x, y, 0);
        }
        boolean prep;
        // Index 10 in DIGITS is '-', drawn left of the last digit.
        int end = (prep = number < 0) ? 10 : 0;
        num = Math.abs(number);
        int pos = 0;

        while (num > 0) {
            int digit = num % 10;
            g.drawChar(DIGITS.charAt(digit), x - (pos << 4), y, 0);
            num -= digit;
            num /= 10;
            ++pos;
        }


        if (prep) {
            g.drawChar(DIGITS.charAt(end), x - (pos << 4), y, 0);
        }
    }

    public static void drawGradientBands(Graphics g, int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue, int x, int y, int width, int height) {
        for (int scanY = 0; scanY < height; ++scanY) {
            // Band i gets grey 210 - 80*(i+1)/height. With 4 bands this gives 190, 170, 150,
            // 130.
            int scanColor = 210 + -80 * (scanY + 1) / height;
            g.setColor(scanColor, scanColor, scanColor);
            g.drawLine(0, scanY + 0, width + 0, scanY + 0);
        }

    }

}
