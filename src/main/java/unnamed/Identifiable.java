package unnamed;

/**
 * Interface for game objects that have an identity and associated animation.
 */
public interface Identifiable {

	// ================================================================
	// Identity accessors
	// ================================================================

	/**
	 * Returns the unique identifier for this object.
	 */
	int getId();

	/**
	 * Returns the level associated with this object.
	 */
	int getLevel();

	/**
	 * Returns the animation data used to render this object.
	 */
	Animation getData();
}
