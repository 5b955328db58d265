/*
 * An event carrying four flags read from a stream. Running it copies them into the letterbox, tick
 * and auto-mode settings. When the credits flag is set, it plays the credits scroll, finishes the
 * game screen and sets the canvas state to 2.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import core.CreditsScroll;
import core.GameCanvas2;
import core.GameScreen;

public final class OptionsAction
  extends GameEvent
{
  private boolean tickEnabled;
  private boolean letterbox;
  private boolean autoMode;
  private boolean rollCredits;
  
  /**
   * Four flags are read in this order; the first goes to letterbox, the second to tickEnabled.
   */
  public OptionsAction(DataInputStream in)
  {
    try
    {
      this.letterbox = in.readBoolean();
      this.tickEnabled = in.readBoolean();
      this.autoMode = in.readBoolean();
      this.rollCredits = in.readBoolean();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public final void run(Stage stage, EventScript script)
  {
    // Needs a GameScene; any other stage throws ClassCastException.
    GameScene scene = (GameScene)stage;
    GameCanvas2.letterbox = this.letterbox;
    GameScreen.tickEnabled = this.tickEnabled;
    scene.playerScreen.setAutoMode(this.autoMode);
    if (this.rollCredits)
    {
      new CreditsScroll(GameCanvas2.instance, BaseCanvas.graphics).scroll();
      System.gc();
      GameScreen.instance.finish();
      GameCanvas2.state = 2;
    }
  }
}
