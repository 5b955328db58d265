/*
 * Reads an item id, an amount and two lists of nested events from a stream, and when run opens an
 * inventory screen for that item and amount, then runs one list according to how the screen
 * closed. Result code 2 runs the first list, 1 runs the second, and 0 or any other code runs
 * nothing.
 */
package unnamed;

import java.io.DataInputStream;

public final class ConditionalEvent extends GameEvent {

	private int itemId;
	private short amount;
	private GameEvent[][] branches;

	public ConditionalEvent(DataInputStream in) {
		try {
			// Stream order is the itemId int, the amount short, then two branches, each a short
			// count followed by that many events.
			itemId = in.readInt(); amount = in.readShort();
			branches = new GameEvent[2][];
			for (int i = 0; i < branches.length; i++) {
				branches[i] = new GameEvent[in.readShort()];
				for (int j = 0; j < branches[i].length; j++)
					branches[i][j] = GameEvent.read(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage scene, EventScript source) {
		InventoryScreen2 menu = new InventoryScreen2(BaseCanvas.graphics, ((GameScene)scene).playerScreen.equipment, itemId, amount);
		menu.runLoop();
		if (menu.resultCode == 0)
			return ;
		if (menu.resultCode == 2) {
			for (int i = 0; i < branches[0].length; i++)
				branches[0][i].run(scene, source);
		} else {
			if (menu.resultCode == 1) {
				for (int i = 0; i < branches[1].length; i++)
					branches[1][i].run(scene, source);
			}
		}
	}
}
