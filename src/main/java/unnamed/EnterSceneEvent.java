/*
 * Loads the event script named by the decimal scene id and fires its trigger with mode 2 at
 * position (0, 0).
 */
package unnamed;

import java.io.DataInputStream;

public final class EnterSceneEvent extends GameEvent {

	private short sceneId;

	public EnterSceneEvent(DataInputStream in) {
		try {
			sceneId = in.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage scene, EventScript source) {
		EventScript dest = EventScript.load(String.valueOf(sceneId));
		dest.tryTrigger(scene, 2, 0, 0);
	}
}
