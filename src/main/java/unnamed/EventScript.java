/*
 * A placed script object that picks which of its EffectSlot cells applies to the current Stage and
 * runs that cell's effects. trigger and findTriggerIndex scan the cells from the last index down,
 * and the first one whose matches succeeds wins. The chosen cell supplies the Unit animation,
 * which paint draws and updates. The drawn position is the origin plus the summed velocities of
 * the Motion objects in children. Stage.lastIndex carries the matched index between trigger calls
 * and is reset to -1 when a match is handled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import core.GameScreen;

public final class EventScript
  implements Identifiable
{
  public int originX;
  public int originY;
  public int width;
  public int height;
  public EffectSlot[] cells;
  public static boolean enabled = true;
  /**
   * Index of the cell whose animation is loaded; -1 means none has been chosen yet.
   */
  public byte currentIndex = -1;
  public Unit animation;
  /**
   * Holds Motion objects only; totalX and totalY cast every element.
   */
  public Vector children;
  private boolean fired;
  private static Class resourceClass;

  public EventScript(DataInputStream in)
  {
    try {
      this.originX = in.readShort();
      this.originY = in.readShort();
      this.width = in.readShort();
      this.height = in.readShort();
      this.cells = new EffectSlot[in.readShort()];
      for (int i = 0; i < this.cells.length; i++) 
        this.cells[i] = new EffectSlot(in);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.children = new Vector();
  }

  public final Animation getData()
  {
    if (this.animation == null) return null;
    Animation a = this.animation.getData();
    // Same placement as paint, so callers see the sprite where it will be drawn.
    a.setPosition(spriteX(a), spriteY(a));
    return a;
  }

  public final boolean isFinished()
  {
    if (this.animation == null) return true;
    return this.animation.flipped ;
  }

  private int totalX()
  {
    int total = this.originX;
    // Example: origin 100 and two motions with velocityX 3 and -1 give 102.
    for (int i = 0; i < this.children.size(); i++) total = (int)(total + ((Motion)this.children.elementAt(i)).velocityX);
    return total;
  }

  private int totalY()
  {
    int total = this.originY;
    for (int i = 0; i < this.children.size(); i++) total = (int)(total + ((Motion)this.children.elementAt(i)).velocityY);
    return total;
  }

  public final int spriteX(Animation a)
  {
    // Centres the sprite horizontally in the box: box width 32 and sprite width 16 at totalX 100
    // give 108.
    return totalX() + (this.width - (short)(a != null ? a.getWidth() : 0)) / 2;
  }

  public final int spriteY(Animation a)
  {
    // Bottom-aligns the sprite: box height 40 and sprite height 24 at totalY 50 give 66.
    return totalY() + this.height - (short)(a != null ? a.getHeight() : 0);
  }

  public final boolean tryTrigger(Stage s, int mode, int x, int y)
  {
    return trigger(s, 2, 0, 0, 1, 1);
  }

  public final boolean trigger(Stage s, int mode, int x, int y, int w, int h)
  {
    int i = this.cells.length - 1;
    // A previous match recorded in the stage caps where the downward scan starts.
    if ((s.lastIndex != -1) && (s.lastIndex < i)) i = s.lastIndex;
    for (; i >= 0; i--)
    {
      // While the static switch is off, the method reports true without matching anything.
      if (!enabled) return true;
      // The overlap test does not depend on i, so a miss in modes 0, 1 or 3 skips every cell and
      // the method returns false.
      if (((mode == 1) || (mode == 0) || (mode == 3)) && 
        (!overlaps(x, y, w, h))) {
        continue;
      }
      if (this.cells[i].matches(s, this)) {
        s.lastIndex = i;
        // The animation is reloaded only when the winning cell changes, so a running animation
        // keeps playing between calls.
        if (this.currentIndex != i)
        {
          this.currentIndex = (byte)i;
          this.animation = this.cells[i].getAnimation();
        }
        // Mode -2 only refreshes the cell and its animation; no effect runs.
        if (mode == -2) { s.lastIndex = -1; return false; }
        if (mode == this.cells[i].triggerType)
        {
          EffectSlot slot = this.cells[i];
          boolean restart = false;
          if (slot.effects != null)
          {
            for (int j = 0; j < slot.effects.length; j++)
            {
              // While each effect executes it is published as the active effect, which paint reads
              // to hold back the animation update.
              EffectSlot.activeEffect = slot.effects[j];
              slot.effects[j].execute(s, this);
              EffectSlot.activeEffect = null;
              if ((slot.effects[j] instanceof SceneLoadEvent) || (slot.effects[j] instanceof FlagEffect))
                GameScreen.itemCollided = true;
              // a scene load ends the remaining effects of this slot
              if ((slot.effects[j] instanceof SceneLoadEvent) || SceneLoadEvent.sceneLoaded)
              {
                restart = true;
                break;
              }
            }
          }
          // Only a stopped run returns true; every other handled match returns false with
          // lastIndex cleared.
          if (restart)
          {
            s.lastIndex = -1;
            return true;
          }
        }
        s.lastIndex = -1;
        return false;
      }
    }

    return false;
  }

  public final int findTriggerIndex(Stage s, int mode, int x, int y, int w, int h)
  {
    // Returns the winning cell's index only when that cell fires on trigger type 3, otherwise -1.
    int i = this.cells.length - 1;
    while (i >= 0)
    { 
      if (overlaps(x, y, w, h))
      {
        if (this.cells[i].matches(s, this)) {
          if (this.cells[i].triggerType == 3) return i;
          return -1;
        }
      }
      i--;
    }

    return -1;
  }

  public final void paint(Graphics g, Stage stage, int tx, int ty, long deltaTime)
  {
    if (this.animation == null) return;
    Animation a = this.animation.getData();
    a.setPosition(spriteX(a), spriteY(a));
    // The animation's frame data advances first, then the Unit update runs unless an EffectEvent
    // or SelectionMenu is the active effect.
    if (a.playing) a.update(deltaTime);
    a.paint(g, tx, ty);
    this.fired = false;

    if (EffectSlot.activeEffect != null)
    {
      if ((EffectSlot.activeEffect instanceof EffectEvent) || ((EffectSlot.activeEffect instanceof SelectionMenu)))
        this.fired = true;
    }
    if (!this.fired) this.animation.update(stage, this, deltaTime);
  }

  public final boolean overlaps(int x, int y, int width, int height)
  {
    // Edges count as touching: a box ending at x 10 overlaps one starting at x 10.
    return (this.originX + this.width >= x) && (this.originY + this.height >= y) && (x + width >= this.originX) && (y + height >= this.originY);
  }

  public final boolean checkMode(int mode)
  {
    switch (mode)
    {
    case 0:
    case 1:
    case 2:
    case 3:
    default:
      return false;
    }

  }

  public final int getX()
  {
    return totalX();
  }

  public final int getY()
  {
    return totalY();
  }

  public static EventScript load(String id)
  {
    // The class object is looked up once and cached for resource loading; the script is read from
    // /file/event/ followed by the id.
    InputStream raw = (resourceClass == null ? (resourceClass = forName("unnamed.EventScript")) : resourceClass).getResourceAsStream(
      new StringBuffer().append("/file/event/").append(id).toString());
    try {
      // A missing resource or a read failure gives null instead of a script.
      if (raw == null) return null;
      DataInputStream in = new DataInputStream(raw);
      EventScript result = new EventScript(in);
      in.close();
      return result;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public final boolean checkTrigger(Stage stage)
  {
    // Unlike trigger, a matching cell without a SceneLoadEvent does not stop the scan; lower cells
    // are still checked.
    for (int i = this.cells.length - 1; i >= 0; i--)
    {
      if (this.cells[i].matches(stage, this))
      {
        EffectSlot slot = this.cells[i];
        boolean found = false;
        if ((slot.matches(stage, this)) && (slot.effects != null))
        {
          for (int j = 0; j < slot.effects.length; j++)
          {
            if ((slot.effects[j] instanceof SceneLoadEvent))
            {
              found = true;
              break;
            }

          }

        }

        if (found) return true; 
      }
    }
    return false;
  }

  public static void setFacing(Animation a, int dir)
  {
    if (a == null) return;
    // A sequence below 4 is moved up by 4, so -1 becomes 4 and 2 becomes 6; directions 0 to 3 then
    // choose 4 to 7 outright.
    int frame = a.sequence;
    if (frame == -1) frame++;
    if (frame < 4) frame += 4;
    if (dir == 0) frame = 4;
    else if (dir == 1) frame = 5;
    else if (dir == 2) frame = 6;
    else if (dir == 3) frame = 7;
    if (a.sequence != frame) a.setSequence(frame);
  }

  public static void setDirection(Animation a, int dir)
  {
    if (a == null) return;
    int frame = a.sequence;
    if (frame == -1) frame++;
    if (frame < 4) frame += 4;
    if (dir == 0) frame = 4;
    else if (dir == 1) frame = 5;
    else if (dir == 2) frame = 6;
    else if (dir == 3) frame = 7;
    if (a.sequence != frame) a.setSequence(frame);
  }

  public static void setFrame(Animation a, int frame)
  {
    if (a.sequence != frame) a.setSequence(frame); 
  }

  /**
   * A lookup failure is rethrown as NoClassDefFoundError, so callers need no checked handler.
   */
  private static Class forName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage()); }
  }
}
