package unnamed;

import java.io.DataInputStream;

/**
 * Applies an inventory operation to the player's equipment, using
 * either a literal amount or a value from a stage register.
 */
public final class ValueEffect extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Item identifier passed to the inventory */
	private int value;

	/** Inventory operation selector (0 and 2 add, 1 removes) */
	private byte operation;

	/** Whether to use a literal byte or a variable register */
	private boolean useLiteral;

	/** Literal byte value (used when useLiteral is true) */
	private byte literal;

	/** Index into the stage's variable array (used when useLiteral is false) */
	private short registerIndex;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the event from binary data stream.
	 */
	public ValueEffect(DataInputStream stream) {
		try {
			value = stream.readInt();
			operation = stream.readByte();
			useLiteral = stream.readBoolean();
			literal = stream.readByte();
			// Both literal and registerIndex are always read, whichever one useLiteral selects, so
			// the record layout is fixed.
			registerIndex = stream.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	/**
	 * Applies the configured operation to the player's equipment
	 * using either the literal value or the indexed register.
	 */
	public final void run(Stage stage, EventScript event) {
		// The cast throws ClassCastException if the stage is not a GameScene.
		GameScene gameScene = (GameScene) stage;

		// Resolve the operand: literal byte, or variable from the stage register
		short operand;
		// The literal byte is sign-extended, so it spans -128 to 127; a register value spans the
		// full short range.
		if (useLiteral)
			operand = literal;
		else
			operand = stage.variables[registerIndex];

		// Operations 0 and 2 both add the item. Any value other than 0, 1 or 2 leaves the
		// inventory unchanged.
		if (operation == 0)
			gameScene.playerScreen.equipment.addItem(value, operand);
		else if (operation == 1)
			gameScene.playerScreen.equipment.removeItem(value, operand);
		else if (operation == 2)
			gameScene.playerScreen.equipment.addItem(value, operand);
	}
}
