package unnamed;

import java.io.DataInputStream;

/**
 * Type 10: opens a shop selling the listed goods. Layout: U shop title, B count, each I item or
 * equipment id.
 */
public final class ScriptCommand extends GameEvent {
	private String title;
	private int[] goods;

	public ScriptCommand(DataInputStream in) {
		try {
			title = in.readUTF();
			goods = new int[in.readByte()];
			for (int i = 0; i < goods.length; i++) {
				goods[i] = in.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		new ShopScreen(stage.graphics, title, ((GameScene) stage).playerScreen.equipment, goods).runLoop();
	}
}
