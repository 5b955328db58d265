/*
 * Draws a 6-pixel-tall bar of width w: white ground, a red fill w*min/max pixels wide, and a black
 * outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{
  public static void drawProgressBar(Graphics g, int x, int y, int w, int h, int min, int max)
  {
    g.setColor(255, 255, 255);
    g.fillRect(x, y, w, 6);
    g.setColor(255, 25, 25);
    g.fillRect(x, y, w * min / max, 6);
    g.setColor(0, 0, 0);
    g.drawRect(x, y, w, 6);
  }
}
