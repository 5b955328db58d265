package unnamed;

/**
 * Interface for game objects that have a position and associated animation.
 */
public interface Identifiable {

	// ================================================================
	// Position accessors
	// ================================================================

	/**
	 * Returns the x coordinate of this object.
	 */
	int getX();

	/**
	 * Returns the y coordinate of this object.
	 */
	int getY();

	/**
	 * Returns the animation data used to render this object.
	 */
	Animation getData();
}
