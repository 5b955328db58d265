package unnamed;

import java.io.DataInputStream;

/**
 * Game event that hands the player a handle built from the stored id, then
 * refreshes the player's equipment and state.
 */
public final class SetFlagEvent extends GameEvent {

	/**
	 * The stored id becomes the new Handle's id.
	 */
	private int handleId;

	/**
	 * Reads the SetFlagEvent data from the binary stream.
	 *
	 * @param dis  the input stream containing the handle ID
	 */
	public SetFlagEvent(DataInputStream dis) {
		// A failed read leaves the id at 0.
		try {
			this.handleId = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the player a handle with the configured id, then refreshes
	 * the equipment and the player's state.
	 *
	 * @param stage  the current stage
	 * @param owner  the script object executing this event
	 */
	public final void run(Stage stage, EventScript owner) {
		GameScene scene = (GameScene) stage;

		// Hand a new handle with the stored id to the player
		Handle flagHandle = new Handle(this.handleId);
		// The new handle goes into slot 0.
		scene.playerScreen.equipItem(flagHandle, 0);

		// Refresh the equipment grid and the player's state
		scene.playerScreen.equipment.refresh();
		scene.playerScreen.setupState(scene.playerScreen.getX(), scene.playerScreen.getY());
	}
}
