/*
 * A plain record of a type, a rectangle, int values and three byte arrays.
 */
package unnamed;

public final class SpeakData
{
  public byte type;
  public short x;
  public short y;
  public short width;
  public short height;
  public int[] values;
  public byte[] dataA;
  public byte[] dataB;
  public byte[] dataC;
}
