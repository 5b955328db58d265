/*
 * Reads one entry header from a stream in a fixed field order, keeping the name, icon path, author
 * and summary and skipping the other values.
 */
package unnamed;

import java.io.DataInputStream;

public final class EntryInfo
{
  public String name;
  public String iconPath;
  public String author;
  public String summary;
  public int id;

  public EntryInfo(int id, DataInputStream in)
  {
    this.id = id;
    try
    {
      // Skipped values are still read so that each kept string lines up with its place in the
      // stream.
      in.readInt();
      this.name = in.readUTF();
      in.readUTF();
      in.readBoolean();
      this.iconPath = in.readUTF();
      this.author = in.readUTF();
      in.readUTF();
      this.summary = in.readUTF();
      in.readBoolean();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
