/*
 * Runs a blocking menu over the stage's canvas: a SpriteRow slides in, key polling moves its
 * highlighted index, and fire or cancel ends the loop. The chosen index then decides the follow-up
 * action. Entry 2 shows a text screen, entry 3 runs a volume bar, and entry 4 switches off
 * EventScript triggering. Entry 0, entry 1 and a cancel return with nothing further.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;

public final class MenuScreen
{
  private GameCanvas canvas;
  private Graphics graphics;
  private Stage game;
  private SpriteRow menu;
  private Drawable backdrop;
  private boolean done = false;

  /**
   * Stays -1 until fire is pressed, and a cancel sets it back to -1.
   */
  public int selectedIndex = -1;

  public MenuScreen(Stage stage, Drawable backdrop)
  {
    this.canvas = stage.canvas;
    this.graphics = stage.graphics;
    this.game = stage;
    this.backdrop = backdrop;
    // The row is placed 100 pixels above the canvas bottom, and the slide-in plays before the
    // constructor returns.
    this.menu = new SpriteRow(0, this.canvas.getHeight() - 100, null);
    slideIn();
  }

  private void slideIn()
  {
    this.menu.setMode(0);
    // The backdrop is not painted during this slide-in, unlike the slide-out on cancel.
    while (!this.menu.isFinished())
    {
      menu.animate(this.graphics);
      this.canvas.flushGraphics();
    }
  }

  public final void run()
  {
    int i;
    while (!this.done)
    {
      drawFrame();
      this.canvas.flushGraphics();
      i = this.canvas.getKeyStates();
      // Key states are compared for equality, so a press counts only when no other key is held.
      if (i == GameCanvas.FIRE_PRESSED)
      {
        this.selectedIndex = this.menu.orderIndex;
        this.done = true;
      }
      else if (i == GameCanvas.UP_PRESSED)
      {
        // Wraps upward: with count 5, index 0 becomes (0 - 1 + 5) % 5 = 4.
        menu.orderIndex = ((menu.orderIndex - 1 + menu.count) % menu.count);
      }
      else if (i == GameCanvas.DOWN_PRESSED)
      {
        menu.orderIndex = ((menu.orderIndex + 1) % menu.count);
      }
      else if (i == -1111101)
      {
        // cancel: slide the menu out and close without a selection
        this.menu.setMode(1);
        while (!this.menu.isFinished())
        {
          if (backdrop != null) backdrop.paint(graphics);
          this.menu.animate(this.graphics);
          this.canvas.flushGraphics();
        }
        this.selectedIndex = -1;
        this.done = true;
      }
    }
    if (this.selectedIndex == 0)
    {
      return;
    }
    if (this.selectedIndex == 2)
    {
      Vector localVector = ImageLoader.readLines("/keyabout.txt");
      TextScreen localAboutScreen = new TextScreen(this.canvas, this.graphics, localVector);
      localAboutScreen.setCallback(new MapBackground(this));
      localAboutScreen.display();
      return;
    }
    if (this.selectedIndex == 3)
    {
      VolumeBar localVolumeBar = new VolumeBar(this.canvas, this.graphics, this.game.music, 
        MusicPlayer.volume / 16, 7, 16);
      // The bar is placed beside the row's slot for entry 3.
      localVolumeBar.setPosition(this.menu.originX + 55, this.menu.slotY(3) + 3);
      ((BaseCanvas)GameCanvas2.instance).waitForKeyRelease();
      // The loop redraws until the bar's key handling reports that it is finished.
      while (!localVolumeBar.handleKeys())
      {
        drawFrame();
        this.menu.paint(this.graphics);
        localVolumeBar.paint();
        this.canvas.flushGraphics();
      }
      return;
    }
    if (this.selectedIndex == 4)
    {
      // Turning this static off makes every EventScript.trigger call return true at once.
      EventScript.enabled = false;
      return;
    }
  }

  void drawFrame()
  {
    if (this.backdrop != null)
    {
      this.backdrop.paint(this.graphics);
    }
    this.menu.paint(this.graphics);
  }
}
