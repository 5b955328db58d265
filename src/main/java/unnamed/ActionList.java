package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Assigns entities to states and actions.
 * Maps entity references to execution slots in the event system.
 */
public final class ActionList extends GameEvent {

	// ================================================================
	// Fields
	// ================================================================

	/** Entity references contained in this list */
	private IndexedRef[] entries;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Loads the entity assignment list from binary data.
	 */
	public ActionList(DataInputStream stream) {
		try {
			// The count is a signed short, so a negative value throws inside this try and is only
			// printed.
			entries = new IndexedRef[stream.readShort()];
			for (int i = 0; i < entries.length; i++)
				entries[i] = new IndexedRef(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Execution
	// ================================================================

	/**
	 * Initializes a fresh evaluation properties table and
	 * populates all entity assignments before running the scene.
	 */
	public final void run(Stage stage, EventScript event) {
		// The table exists only while runQueue runs. It is dropped right after, so nothing outside
		// this call sees its contents.
		stage.properties = new Hashtable();
		addEntries(stage);
		stage.runQueue();
		stage.properties = null;
	}

	// ================================================================
	// Entity assignment helpers
	// ================================================================

	/**
	 * Binds each indexed entity reference to its target event script,
	 * installing the appropriate animation cell slot and queuing the
	 * resulting action for execution.
	 */
	public final void addEntries(Stage stage) {
		for (int i = 0; i < entries.length; i++) {
			IndexedRef ref;
			EventScript script;
			EffectSlot slot;

			script = (ref = entries[i]).resolve(stage);
			slot = ref.resolve(stage).cells[ref.cellIndex];

			// The animation is rebuilt only when the cell changes, so a script already on this
			// cell keeps its running animation. limit is narrowed to a byte here.
			if (script.currentIndex != ref.cellIndex) {
				script.currentIndex = (byte) ref.cellIndex;
				script.animation = script.cells[ref.cellIndex].getAnimation();
			}

			// Runners are only queued here; run starts them through runQueue once every entry has
			// been added.
			stage.pendingEvents.addElement(new EventRunner(stage, script,
					slot));
		}
	}
}
