/*
 * An event that reads one boolean from its stream and, when run, sets the stage's music pause
 * state to that value.
 */
package unnamed;

import java.io.DataInputStream;

public final class BoolAction
  extends GameEvent
{
  private boolean flag;
  
  public BoolAction(DataInputStream paramDataInputStream)
  {
    try
    {
      this.flag = paramDataInputStream.readBoolean();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public final void run(Stage paramMap, EventScript paramEventScript)
  {
    paramMap.setMusicPaused(this.flag);
  }
}
