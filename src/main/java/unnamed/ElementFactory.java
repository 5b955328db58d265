/*
 * Turns a numeric type code into the matching GameEvent subclass, whose constructor reads its own
 * fields from the stream. The caller must already have read the code, and the stream must sit at
 * the start of that element's data.
 */
package unnamed;

import java.io.DataInputStream;

public final class ElementFactory
{
  public static GameEvent readElement(DataInputStream in, int type)
  {
    // Codes 50 to 61 are mapped here; any other code, or any exception thrown while a constructor
    // reads, falls through to return null.
    try
    {
      switch (type)
      {
      case 50:
        return new ActionCommand(in);
      case 51:
        return new ValueEffect(in);
      case 52:
        return new ConditionalBranch(in);
      case 53:
        return new SetVariableEvent(in);
      case 56:
        return new OptionsAction(in);
      case 55:
        return new EnemyElement(in);
      case 58:
        return new IntPairEvent(in);
      case 59:
        return new ConditionalEvent(in);
      case 60:
        return new SetFlagEvent(in);
      case 61:
        return new ItemListEffect(in);
      case 57:
        return new SpawnWaveEvent(in);
      case 54:
        return new StatModifier(in);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }
}
