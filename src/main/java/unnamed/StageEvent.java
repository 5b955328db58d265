package unnamed;

import java.io.DataInputStream;

/**
 * Type 3: sets a switch. Layout: S switch index, Z value.
 */
public final class StageEvent extends GameEvent {
	private short index;
	private boolean value;

	public StageEvent(DataInputStream in) {
		try {
			index = in.readShort();
			value = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		stage.flags[index] = value;
	}
}
