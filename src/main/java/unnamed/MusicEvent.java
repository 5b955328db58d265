/*
 * Reads one UTF music name from the event stream and, when run, starts a new MusicPlayer on the
 * resource under /music/ with that name.
 */
package unnamed;

import java.io.DataInputStream;

public final class MusicEvent extends GameEvent
{

	private String musicName; // 音樂名稱

	public MusicEvent(DataInputStream dis)
	{
		try
		{
			musicName = dis.readUTF();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript eventTrigger)
	{
		MusicPlayer mp;
		mp = new MusicPlayer("/music/" + musicName);
		mp.play(1);
		mp.start();
	}

}
