package unnamed;

import java.io.DataInputStream;

/**
 * Modifies a target's statistic by adding or subtracting a value.
 * Applies changes to HP or MP of players or monsters based on target type.
 * Supports absolute and percentage modifications with optional visual effects.
 */
public final class StatModifier extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Target entity type: 0 = player character, 1 = monster */
	private byte targetType;

	/** Target identifier */
	private int targetId;

	/** Attribute to modify: 0 = HP, otherwise energy */
	private byte operation;

	/** How the delta is applied: 0 = absolute value, 1 = percentage change */
	private byte valueMode;

	/** Modification amount (positive to add, negative to subtract) */
	private int amount;

	/** Whether to show floating text notification on the target */
	private boolean notify;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the event from binary data stream.
	 */
	public StatModifier(DataInputStream stream) {
		try {
			targetType = stream.readByte();
			targetId = stream.readInt();
			operation = stream.readByte();
			valueMode = stream.readByte();
			amount = stream.readInt();
			notify = stream.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	public final void run(Stage stage, EventScript event) {
		MobileActor target = null;
		// Applies the change to the first matching actor only
		for (int i = 0; i < MobileActor.sharedQueue.size(); i++) {
			// Type 0 matches a Hero by stageIndex. Any other type matches a Monster by template
			// id, skipping monsters with health 0 or below.
			if (this.targetType == 0) {
				if (!(MobileActor.sharedQueue.elementAt(i) instanceof Hero))
					continue;
				Hero p = (Hero) MobileActor.sharedQueue.elementAt(i);
				if (p.stageIndex != this.targetId)
					continue;
				target = p;
			} else {
				if (!(MobileActor.sharedQueue.elementAt(i) instanceof Monster))
					continue;
				Monster m = (Monster) MobileActor.sharedQueue.elementAt(i);
				if (m.template.stageId != this.targetId || m.health <= 0)
					continue;
				target = m;
			}
			if (target != null) {
				int amt = 0;

				if (this.operation == 0) {
					if (this.valueMode == 0) {
						amt = this.amount;
						target.adjustHealth(this.amount);
					} else {
						// Percentage mode takes that percent of the maximum as the delta. For
						// example, max 200 with amount -50 gives -100.
						amt = (int) (target.getMaxHealth() * (this.amount / 100.0D));
						target.adjustHealth(amt);
					}
				} else if (this.valueMode == 0) {
					amt = this.amount;
					target.adjustEnergy(this.amount);
				} else {
					amt = (int) (target.getMaxEnergy() * (this.amount / 100.0D));
					target.adjustEnergy(amt);
				}
				// The number shown is the requested delta, cast to short, not the change actually
				// applied.
				if (this.notify)
					FloatText.spawn(target,
							(short) amt, (byte) 0);
			}
			// Reached only after a match, since non-matching entries continue. If nothing matches,
			// the stat stays unchanged.
			break;
		}
	}
}
