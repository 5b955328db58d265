package unnamed;

import java.io.DataInputStream;

/**
 * Animation state frame within a move-action chain.
 * Sets an animation to play a specific action for a set number of loops.
 */
public final class AnimationFrame extends Command {

	public byte action;     // Animation action index to play
	public byte loopCount;  // Number of animation loops before advancing
	public boolean mirrored; // Whether to horizontally flip the animation
	/**
	 * Not read from the stream. MoveEvent.step increments it and sets it back to 0 after reaching
	 * loopCount.
	 */
	public byte counter;    // Current loop counter (reset to 0 after completion)

	/**
	 * Reads the AnimationFrame data from the binary stream.
	 */
	public AnimationFrame(DataInputStream dis) {
		try {
			this.action = dis.readByte();
			// With loopCount 0 or below, the step advances on its first frame.
			this.loopCount = dis.readByte();
			this.mirrored = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
