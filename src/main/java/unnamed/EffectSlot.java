package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One trigger slot of an EventScript: when its conditions hold and the hero triggers it the right
 * way, its events run.
 *
 * <p>Layout: B trigger type (0 fire facing the object, 1 stepping on it, 2 automatic, 3 struck by
 * a projectile), S condition count, each an EventAction record, U figure (the object's Unit under
 * /file/man/, "" for none), S event count, each a GameEvent record.</p>
 */
public final class EffectSlot {
	/** The event running at the moment, for painting; null between events. */
	public static GameEvent activeEffect;
	public byte triggerType;
	private EventAction[] conditions;
	private String figure;
	public GameEvent[] effects;

	public EffectSlot(DataInputStream in) throws IOException {
		triggerType = in.readByte();
		conditions = new EventAction[in.readShort()];
		for (int i = 0; i < conditions.length; i++) {
			conditions[i] = EventAction.readAction(in);
		}
		figure = in.readUTF();
		effects = new GameEvent[in.readShort()];
		for (int i = 0; i < effects.length; i++) {
			effects[i] = GameEvent.read(in);
		}
	}

	/** True when every condition holds. */
	public final boolean matches(Stage stage, EventScript script) {
		for (int i = 0; i < conditions.length; i++) {
			if (!conditions[i].execute(stage, script)) {
				return false;
			}
		}
		return true;
	}

	/** A fresh Unit for the slot's figure; null when it has none. */
	public final Unit getAnimation() {
		return figure.equals("") ? null : Unit.loadFile(figure);
	}
}
