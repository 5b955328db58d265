package unnamed;

import java.io.DataInputStream;

/**
 * Type 55: the map's tune. Layout: Z start the tune over, S volume (0 to 96, -1 leaves it).
 */
public final class EnemyElement extends GameEvent {
	private boolean restart;
	private short volume;

	public EnemyElement(DataInputStream in) {
		try {
			restart = in.readBoolean();
			volume = in.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		if (restart) {
			stage.restartMusic();
		}
		if (volume >= 0) {
			stage.setMusicVolume(volume);
		}
	}
}
