package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import core.CreditsScroll;
import core.GameCanvas2;
import core.GameScreen;

public final class OptionsAction
  extends GameEvent
{
  private boolean vibrationOn;
  private boolean soundOn;
  private boolean musicOn;
  private boolean resetGame;
  
  /**
   * Four flags are read in this order; the first goes to showFps2, the second to tickEnabled.
   */
  public OptionsAction(DataInputStream paramDataInputStream)
  {
    try
    {
      this.soundOn = paramDataInputStream.readBoolean();
      this.vibrationOn = paramDataInputStream.readBoolean();
      this.musicOn = paramDataInputStream.readBoolean();
      this.resetGame = paramDataInputStream.readBoolean();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  public final void run(Stage paramMap, EventScript paramEventScript)
  {
    // The stage must be a GameScene, or the cast throws.
    GameScene localSomething = (GameScene)paramMap;
    GameCanvas2.showFps2 = this.soundOn;
    GameScreen.tickEnabled = this.vibrationOn;
    localSomething.playerScreen.setAutoMode(this.musicOn);
    if (this.resetGame)
    {
      // The credits scroll runs to completion before the screen is finished and state set to 2.
      new CreditsScroll(GameCanvas2.instance, BaseCanvas.graphics).scroll();
      System.gc();
      GameScreen.instance.finish();
      GameCanvas2.state = 2;
    }
  }
}
