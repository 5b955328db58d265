/*
 * Holds one shared state-icon sprite, loaded lazily, and paints its first frame at a given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class StateIcon
{
  private static Sprite stateIcon;
  public long lastUpdate;
  public boolean visible;

  public final void paintAt(Graphics paramGraphics, int x, int y)
  {
    // Uses the static sprite directly, so getStateIcon must have run once before this is called.
    stateIcon.setFrame(0);
    stateIcon.setPosition(x, y);
    stateIcon.paint(paramGraphics);
  }

  public static Sprite getStateIcon()
  {
    if (stateIcon == null) stateIcon = ImageLoader.loadSprite("/images/title/state_icon.png", 15, 20);
    return stateIcon;
  }
}
