package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs and iterates through the event sequence of an {@link EffectSlot}
 * attached to an {@link EventScript}, one step per update.
 */
public final class EventRunner {

	private Stage stage;              // Reference to the parent stage
	private EventScript script;       // Reference to the attached script
	private Vector events;            // List of events in this chain
	private Animation currentAnimation; // Active animation (for AnimationEvent display)
	private int index;                // Current event index

	/**
	 * Creates an event runner that processes events from the given
	 * EffectSlot. Resets the animation and initializes the index.
	 *
	 * @param stage   the parent stage
	 * @param script  the EventScript this runner is attached to
	 * @param slot    the EffectSlot containing the event sequence
	 */
	public EventRunner(Stage stage, EventScript script, EffectSlot slot) {
		this.stage = stage;
		this.script = script;
		this.events = new Vector();

		// Collect all events from the effect slot
		for (int i = 0; i < slot.effects.length; ++i) {
			GameEvent event = slot.effects[i];
			this.events.addElement(event);
		}

		// onStart is called on every event up front, not as each event is reached.
		this.reset();
	}

	/**
	 * Resets the runner so the event chain can be replayed.
	 * Clears any active animation and calls onStart() on all events.
	 */
	private void reset() {
		this.currentAnimation = null;
		// Call onStart on all events to initialize state
		for (int i = 0; i < this.events.size(); ++i) {
			GameEvent event = (GameEvent) this.events.elementAt(i);
			event.onStart(this.stage);
		}
		this.index = 0;
	}

	/**
	 * Advances the event: steps the current event by elapsed time, handling
	 * each event type appropriately (animations, delays, moves).
	 * Non-blocking – an event may take multiple frames.
	 *
	 * @param dt  the frame time delta in milliseconds
	 */
	public final void update(long dt) {
		// Callers must check isDone first; elementAt past the end throws
		// ArrayIndexOutOfBoundsException.
		Object event = this.events.elementAt(this.index);

		if (event instanceof MoveEvent) {
			// MoveEvent: steps forward by dt and advances if complete
			MoveEvent moveEvent = (MoveEvent) event;
			moveEvent.step(this.stage, this.script, dt);
			// isComplete also resets the move's step index, so the same MoveEvent can play again.
			if (moveEvent.isComplete()) {
				++this.index;
			}
		} else if (event instanceof DelayEvent) {
			// DelayEvent: elapses time and advances after delay completes
			DelayEvent delayEvent = (DelayEvent) event;
			if (delayEvent.advance(dt)) {
				++this.index;
			}
		} else if (event instanceof AnimationEvent) {
			// AnimationEvent: plays the animation then advances
			AnimationEvent animEvent = (AnimationEvent) event;
			animEvent.update(dt);
			if (animEvent.isFinished()) {
				++this.index;
				this.currentAnimation = null;
			} else {
				// Kept while playing so paint can draw it; cleared once the event finishes.
				this.currentAnimation = animEvent.animation;
			}
		} else if (event instanceof ActionList) {
			// ActionList: enqueue sub-entries then advance
			ActionList listAction = (ActionList) event;
			// The list is not run here; its entries are added to the stage and the runner moves on
			// at once.
			listAction.addEntries(this.stage);
			++this.index;
		} else {
			// Default: run the event and advance
			GameEvent gameEvent = (GameEvent) event;
			// Calls run directly, so execute's enabled and resume checks do not apply to events
			// driven here.
			gameEvent.run(this.stage, this.script);
			++this.index;
		}
	}

	/**
	 * Returns true when all events in the chain have been processed.
	 */
	public final boolean isDone() {
		return this.index >= this.events.size();
	}

	/**
	 * Renders any active animation (from an AnimationEvent).
	 *
	 * @param g  the graphics context
	 */
	public final void paint(Graphics g) {
		if (this.currentAnimation != null) {
			// Placed relative to the script plus the camera, then painted with no extra offset.
			this.currentAnimation.setPosition(
					this.script.spriteX(this.currentAnimation) + this.stage.cameraX,
					this.script.spriteY(this.currentAnimation) + this.stage.cameraY);
			this.currentAnimation.paint(g, 0, 0);
		}
	}
}
