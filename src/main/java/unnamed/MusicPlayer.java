package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a MIDI tune from a resource. A tune that can't be played stays silent and the game goes on.
 */
public final class MusicPlayer {
	/** Volume of every tune, 0 to 96 in steps of 16. */
	public static int volume = 64;
	public String path;
	private Player player;

	public MusicPlayer(String path) {
		this.path = path;
		try {
			InputStream in = MusicPlayer.class.getResourceAsStream(path);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
		} catch (Exception e) {
			System.out.println("music " + path + ": " + e);
			player = null;
		}
	}

	/** Sets how many times the tune plays; -1 repeats it until stopped. */
	public final void play(int loops) {
		try {
			if (player != null) {
				player.setLoopCount(loops);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void start() {
		try {
			if (player != null) {
				setVolume(volume);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	public final void setVolume(int level) {
		volume = level;
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}
}
