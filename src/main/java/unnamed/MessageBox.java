/*
 * Keeps a static queue of icon-and-text messages and draws them as a ticker that scrolls upward
 * inside a clipped area. Each drawAll call paints the queue from the shared scroll offset and
 * advances that offset. The front message is dropped once it has scrolled fully out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;

public final class MessageBox
{
  private static final Vector messages = new Vector(8);
  private Sprite icon;
  private byte frame;
  private String text;
  /**
   * Offset in pixels, zero or negative; together with the timer it is shared by all messages.
   */
  private static short scrollOffset;
  private static short scrollTimer = 0;

  private MessageBox(Sprite icon, int frame, String text)
  {
    String lineText = text;
    int line = frame;
    Sprite s = icon;
    MessageBox messagebox = this;
    messagebox.icon = s;
    messagebox.text = lineText;
    messagebox.frame = (byte)line;
    System.gc();
  }

  public static void add(Sprite icon, int frame, String text)
  {
    messages.addElement(new MessageBox(icon, frame, text));
  }

  public static void drawAll(Graphics paramGraphics, int x, int y, int width, int height)
  {
    if (messages.size() > 0)
    {
      // Line height of the current font sets how far a message's text block reaches.
      int lineHeight = Math.max(paramGraphics.getFont().getHeight(), 0);
      int j = 0;
      int i = y + scrollOffset;
      // Clips drawing to a 100 by 80 box starting at y; the clip is reset to the whole canvas at
      // the end.
      paramGraphics.setClip(0, y, 100, 80);
      for (int k = 0; k < messages.size(); k++)
      {
        int textHeight = 0;
        MessageBox localMessageBox = (MessageBox)messages.elementAt(k);
        int n = 0;
        if (localMessageBox.icon != null)
        {
          localMessageBox.icon.setPosition(j, i);
          localMessageBox.icon.setFrame( localMessageBox.frame);
          localMessageBox.icon.paint(paramGraphics);
          n += localMessageBox.icon.getWidth() + 2;
        }
        if (localMessageBox.text != null)
        {
          // Text is drawn first in black one pixel lower, then in white, which gives a drop
          // shadow.
          paramGraphics.setColor(0, 0, 0);
          ImageLoader.drawText(paramGraphics, localMessageBox.text, n, i + 1, 100);
          paramGraphics.setColor(255, 255, 255);
          textHeight = ImageLoader.drawText(paramGraphics, localMessageBox.text, n, i, 100);
          // The value returned by the second drawText is multiplied by the line height to find
          // where the next message starts.
          i += textHeight * lineHeight;
        }
        // When the front message's text has scrolled past, it is removed and the row restarts at y
        // with the offset reset; k is stepped back so the new front message is drawn.
        if ((k == 0) && (Math.abs(scrollOffset) >= textHeight * lineHeight))
        {
          scrollOffset = 0;
          i = y;
          messages.removeElementAt(0);
          k--;
        }
      }
      // On a whole-line boundary the scroll waits until the accumulated frame time passes 300,
      // then moves one pixel. Between boundaries it moves one pixel each call. With line height
      // 12, that is a pause at 0, then 12 single-pixel steps to -12, then another pause.
      if (scrollOffset % lineHeight == 0)
      {
        if (scrollTimer > 300)
        {
          scrollTimer = 0;
          scrollOffset = (short)(scrollOffset - 1);
        }
        scrollTimer = (short)(scrollTimer + BaseCanvas.frameTime);
      }
      else
      {
        scrollOffset = (short)(scrollOffset - 1);
      }
      paramGraphics.setClip(0, 0, GameCanvas2.instance.getWidth(), GameCanvas2.instance.getHeight());
    }
  }
}
