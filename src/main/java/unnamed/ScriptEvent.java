package unnamed;

import java.io.DataInputStream;

/**
 * Type 11: points the camera at the hero (-2) or at a map object. Layout: S target.
 */
public final class ScriptEvent extends GameEvent {
	private short target;

	public ScriptEvent(DataInputStream in) {
		try {
			target = in.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		stage.setCameraTarget(target == -2 ? stage.player : stage.objects[target]);
	}
}
