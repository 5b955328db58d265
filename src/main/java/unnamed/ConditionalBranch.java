package unnamed;

import java.io.DataInputStream;

/**
 * Conditional branch evaluating whether a condition is met.
 *
 * Condition types:
 * 0 = Inventory holds every listed item ID / quantity
 * 1 = An item of the given type is in the inventory slots
 * 2 = Player stat threshold (level, points or health)
 * 3 = Inventory balance threshold
 * 4 = Every monster in the shared queue is in state 3
 *
 * Structure:
 * Condition instance
 * +-- When met (branches[0])
 * |   +-- children events
 * +-- When not met (branches[1])
 *     +-- children events
 */
public final class ConditionalBranch extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Condition evaluation type */
	private byte conditionType;

	/** Sub-type for checks and subclassifications */
	private byte subType;

	/** Primary comparison value */
	private int conditionValue;

	/** Number of inventory entries to check */
	private byte count;

	/** Inventory item IDs */
	private int[] ids;

	/** Required amounts for the inventory items */
	private byte[] amounts;

	/** Events to execute when the condition is met (0) or not met (1) */
	private GameEvent[][] branches;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Reads the condition and branch events from the stream.
	 *
	 * @param stream the input stream containing serialized data
	 */
	public ConditionalBranch(DataInputStream stream) {
		try {
			conditionType = stream.readByte();
			// Type 0 stores id and amount pairs. All other types skip one int and read a subtype
			// and a comparison value, so the record layout depends on the type.
			if (conditionType == 0) {
				count = stream.readByte();
				ids = new int[count];
				amounts = new byte[count];
				for (byte i = 0; i < count; i++) {
					ids[i] = stream.readInt();
					amounts[i] = stream.readByte();
				}
			} else {
				stream.readInt();
				subType = stream.readByte();
				conditionValue = stream.readInt();
			}
			// There are always two lists, met first and then not met. Each is a short count
			// followed by nested events read recursively.
			branches = new GameEvent[2][];
			for (int i = 0; i < branches.length; i++) {
				branches[i] = new GameEvent[stream.readShort()];
				for (int i1 = 0; i1 < branches[i].length; i1++) {
					branches[i][i1] = GameEvent.read(stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	/**
	 * Evaluates the condition and executes the appropriate branch events.
	 * Checks inventory contents, stat thresholds, or monster states
	 * depending on the condition type.
	 */
	public final void run(Stage stage, EventScript event) {
		GameScene gameScene = (GameScene) stage;
		boolean conditionMet = false;
		// With count 0 the loop never runs and the condition counts as met.
		if (this.conditionType == 0) {
			conditionMet = true;
			for (byte i = 0; i < this.count; i++) {
				if (gameScene.playerScreen.equipment.hasItem(
						this.ids[i], this.amounts[i]))
					continue;
				conditionMet = false;
				break;
			}
		} else if (this.conditionType == 1) {
			if (this.subType == 0) {
				// Subtype 0 looks only at the current page of itemPages.
				for (int i = 0; i < gameScene.playerScreen.equipment.equipSets[gameScene.playerScreen.equipment.currentSet].length; i++) {
					if (gameScene.playerScreen.equipment.equipSets[gameScene.playerScreen.equipment.currentSet][i] == null
							|| gameScene.playerScreen.equipment.equipSets[gameScene.playerScreen.equipment.currentSet][i].typeId != this.conditionValue)
						continue;
					conditionMet = true;
					break;
				}
			} else {
				// Other subtypes check equipped items first and fall back to stored items only
				// when none match. The condition is met if at least one slot in either holds the
				// type.
				Inventory inventory = gameScene.playerScreen.equipment;
				int targetType = this.conditionValue;
				conditionMet = true;
				int found = 0;
				for (int i = 0; i < inventory.weapons.length; i++) {
					if (inventory.weapons[i] == null || inventory.weapons[i].typeId != targetType)
						continue;
					found++;
				}
				if (found <= 0 || found < 1) {
					if (found == 0) {
						for (int i = 0; i < inventory.armors.length; i++) {
							if (inventory.armors[i] == null || inventory.armors[i].typeId != targetType)
								continue;
							found++;
						}
						if (found <= 0 || found < 1) {
							conditionMet = false;
						}
					} else {
						conditionMet = false;
					}
				}
			}
		} else if (this.conditionType == 2) {
			if (this.subType == 0) {
				// All stat and balance checks use greater-or-equal.
				if (gameScene.playerScreen.level2 >= this.conditionValue) {
					conditionMet = true;
				}
			} else if (this.subType == 1) {
				if (gameScene.playerScreen.exp >= this.conditionValue) {
					conditionMet = true;
				}
			} else if ((this.subType == 2)
					&& (gameScene.playerScreen.health >= this.conditionValue)) {
				conditionMet = true;
			}
		} else if (this.conditionType == 3) {
			if (gameScene.playerScreen.equipment.money >= this.conditionValue) {
				conditionMet = true;
			}
		} else if (this.conditionType == 4) {
			// Non-monster entries are ignored, so an empty queue, or one without monsters, counts
			// as met.
			conditionMet = true;
			for (int i = 0; i < MobileActor.sharedQueue
					.size(); i++) {
				if ((!(MobileActor.sharedQueue.elementAt(i) instanceof Monster))
						|| (((Monster) MobileActor.sharedQueue
								.elementAt(i)).getState() == 3))
					continue;
				conditionMet = false;
				break;
			}
		}
		// Unknown condition types leave conditionMet false and run the second branch. Both
		// branches receive the same stage and event.
		if (conditionMet) {
			for (int i = 0; i < this.branches[0].length; i++) {
				this.branches[0][i].run(stage, event);
			}
		} else {
			for (int i = 0; i < this.branches[1].length; i++) {
				this.branches[1][i].run(stage, event);
			}
		}
	}
}
