/*
 * Positions a resource stream at a named entry by reading a header: a short count followed by
 * pairs of a UTF name and an int size.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Open resource storage
 */
public final class ResourceEntryReader
{
  public DataInputStream stream;
  
  /**
   * With no matching name the stream is left after the last pair read; a read failure is printed
   * and stops the search.
   */
  public ResourceEntryReader(DataInputStream resourcesFile, String entry) {
	    stream=resourcesFile;
	    try {
	      short num = resourcesFile.readShort();
	      for (int j = 0; j < num; j++) {
	        String n = resourcesFile.readUTF();
	        int skip_size = resourcesFile.readInt();
	        // on a matching name, skip ahead to that entry's data
	        if (n.equals(entry)) {
	        	resourcesFile.readFully(new byte[skip_size]);
	        	return;
	        }
	      }
	    }
	   catch (Exception e) {
		   e.printStackTrace();
	     }
	  }
  
  public final void close()
  {
    try
    {
      this.stream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
}
