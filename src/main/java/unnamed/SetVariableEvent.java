/*
 * Changes the player's health by a constant or by the scene variable at variableIndex. Ops 0 and 2
 * add the operand, op 1 subtracts it (value 5 gives -5), and any other op does nothing.
 */
package unnamed;

import java.io.DataInputStream;

public final class SetVariableEvent extends GameEvent {

	private byte op;
	private boolean useConstant;
	private int value;
	private int variableIndex;

	public SetVariableEvent(DataInputStream in) {
		try {
			op = in.readByte(); useConstant = in.readBoolean();
			value = in.readInt(); variableIndex = in.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage gameScene, EventScript source) {
		GameScene scene = (GameScene)gameScene;
		int operand = useConstant ? value : gameScene.variables[variableIndex];
		if (op == 0) {
			scene.playerScreen.adjustHealth(operand);
		} else {
			if (op == 1) {
				scene.playerScreen.adjustHealth(-operand);
			} else if (op == 2) {
				scene.playerScreen.adjustHealth(operand);
			}
		}
	}
}
