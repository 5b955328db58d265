package unnamed;

import java.io.DataInputStream;

public abstract class GameEvent {

	/** Global counter used when deserializing events to assign unique IDs. */
	public static short idCounter;

	/** Unique identifier for this event instance. */
	private short id;

	/**
	 * Called when an event is started. Default is no-op; subclasses override
	 * if they need to initialize state before execution.
	 */
	public void onStart(Stage stage) {
	}

	/**
	 * Reads a game event from the binary stream based on the type byte.
	 *
	 * The type byte selects which event subclass to instantiate. If no
	 * dedicated event class matches the type, the stream is delegated to
	 * ElementFactory.readElement().
	 *
	 * @param dis  the input stream positioned at the event type byte
	 * @return a GameEvent instance for the given type, or null
	 */
	public static GameEvent read(DataInputStream dis) {
		GameEvent event = null;
		// The id is taken before the type is known, so failed or null reads leave gaps.
		short id = ++GameEvent.idCounter; // Assign a unique ID
		byte type = 0;
		try {
			type = dis.readByte();
			// Types 5 and above 23 have no case and fall through to ElementFactory. If readByte
			// itself fails, type stays 0 and ElementFactory still gets the stream.
			switch (type) {
			case 0:
				event = new SceneLoadEvent(dis);
				break;
			case 1:
				event = new TextAction(dis);
				break;
			case 2:
				event = new EffectEvent(dis);
				break;
			case 3:
				event = new StageEvent(dis);
				break;
			case 4:
				event = new RegisterOp(dis);
				break;
			case 6:
				event = new MoveEvent(dis);
				break;
			case 7:
				event = new AnimationEvent(dis);
				break;
			case 8:
				event = new ActionList(dis);
				break;
			case 9:
				event = new DelayEvent(dis);
				break;
			case 10:
				event = new ScriptCommand(dis);
				break;
			case 11:
				event = new ScriptEvent(dis);
				break;
			case 12:
				event = new MusicEvent(dis);
				break;
			case 13:
				event = new SelectionMenu(dis);
				break;
			case 14:
				event = new VibrateAction(dis);
				break;
			case 15:
				event = new ShakeEvent(dis);
				break;
			case 16:
				event = new ConditionalAction(dis);
				break;
			case 17:
				event = new EnterSceneEvent(dis);
				break;
			case 18:
				event = new CounterEffect(dis);
				break;
			case 19:
				// Types 19 and 21 read no payload bytes.
				event = new OpenGameAction();
				break;
			case 20:
				event = new FlagEffect(dis);
				break;
			case 21:
				event = new ExitAction();
				break;
			case 22:
				event = new BoolAction(dis);
				break;
			case 23:
				event = new WeightedBranch(dis);
				break;
			}
			if (event != null) {
				event.id = id;
				return event;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// No dedicated event class matched – let ElementFactory read it
		GameEvent elementEvent = ElementFactory.readElement(dis, type);
		if (elementEvent != null) {
			elementEvent.id = id;
		}
		return elementEvent;
	}

	/**
	 * Executes this event, handling branching logic. If the stage is currently
	 * resuming at a specific event ID, this method handles jumping to the
	 * resume point. Otherwise it calls run() to execute the event.
	 *
	 * @param stage   the current stage
	 * @param script  the script executing this event
	 */
	public final void execute(Stage stage, EventScript script) {
		// While disabled, nothing happens, not even the activeCount update.
		if (!EventScript.enabled) return;

		// Record the id of the event being executed
		stage.activeCount = this.id;

		// If we're resuming at a specific event, handle resume logic
		if (stage.resumeIndex != -1) {
			if (stage.resumeIndex != this.id) {
				// Not the target yet – skip this event (only branching types can skip)
				if (this instanceof SelectionMenu
						|| this instanceof ConditionalAction
						|| this instanceof WeightedBranch) {
					this.onEnd(stage, script);
				}
				return;
			}
			// This is the event we're resuming at
			stage.resumeIndex = -1;
		}

		this.run(stage, script);
	}

	/**
	 * Executes the event's effect. Subclasses implement this to perform their
	 * specific action.
	 *
	 * @param stage   the current stage
	 * @param script  the script executing this event
	 */
	public abstract void run(Stage stage, EventScript script);

	/**
	 * Called on SelectionMenu, ConditionalAction and WeightedBranch events
	 * that are passed over while resuming. The base implementation does
	 * nothing.
	 *
	 * @param stage   the current stage
	 * @param script  the script being executed
	 */
	public void onEnd(Stage stage, EventScript script) {
	}
}
