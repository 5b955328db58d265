package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Game event for moving a scene object or the hero.
 * Contains a list of movement commands (animation actions, animation frames,
 * motion vectors, timer triggers, and path movements) that are executed
 * sequentially.
 */
public final class MoveEvent extends GameEvent {

	private short target = 0;   // Target object index (-2=hero)
	private int speed;          // Movement speed
	private Command[] steps;    // Array of movement steps
	private short stepIndex;    // Current step index

	/**
	 * Reads the MoveEvent data from the binary stream.
	 *
	 * @param dis  the input stream containing movement data
	 */
	public MoveEvent(DataInputStream dis) {
		try {
			this.target = dis.readShort();
			// This byte is read and discarded; skipping the read would misalign every later field.
			dis.readByte();
			this.speed = dis.readShort();
			this.steps = new Command[dis.readShort()];
			for (int i = 0; i < this.steps.length; ++i) {
				this.steps[i] = Command.read(dis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the movement event starts. Resets the step index and
	 * calls update() on every step.
	 *
	 * @param stage  the current stage
	 */
	public final void onStart(Stage stage) {
		this.stepIndex = 0;
		// Reset every step
		for (int i = 0; i < this.steps.length; ++i) {
			// Calls update() on every step at start, before any step runs.
			this.steps[i].update();
		}
	}

	/**
	 * Returns true when all movement steps have been processed.
	 * Resets the step index so the sequence can be replayed.
	 */
	public final boolean isComplete() {
		// Has a side effect: a true result resets stepIndex to 0, so an immediate second call
		// returns false unless there are no steps. With zero steps it is always true.
		boolean complete = this.stepIndex >= this.steps.length;
		if (complete) {
			this.stepIndex = 0;
		}
		return complete;
	}

	/**
	 * Returns a string representation with the movement speed.
	 *
	 * @return movement event description followed by the speed
	 */
	public final String toString() {
		return "設定事件(扁扁人)移動:" + "速度" + this.speed;
	}

	/**
	 * Loop until complete: step the movement commands with
	 * capped frame time, rendering each tick.
	 * Blocks the stage loop until the movement is done.
	 *
	 * @param stage  the current stage
	 * @param owner  the script object triggering this movement
	 */
	public final void run(Stage stage, EventScript owner) {
		while (!this.isComplete()) {
			// Cap frame time at 30ms
			long dt = Math.min(0x1eL, BaseCanvas.frameTime);
			if (this.target == -2) {
				// Move the hero
				this.step(stage, null, dt);
			} else {
				// Move the specified scene object
				this.step(stage, stage.objects[this.target], dt);
			}
			stage.render(stage.graphics, BaseCanvas.frameTime);
			stage.canvas.flushGraphics();
		}
	}

	/**
	 * Executes one frame's worth of movement steps. Delegates to the appropriate
	 * step handler based on the instruction's type (Motion, ByteAction,
	 * AnimationFrame, TimerTrigger, or PathMover).
	 *
	 * @param stage  the current stage
	 * @param owner  the script to move (null for the hero)
	 * @param dt     the time delta in milliseconds
	 */
	public final void step(Stage stage, EventScript owner, long dt) {
		// Uses the hero's animation unless an owner is given. Motion and ByteAction steps check
		// for null; AnimationFrame steps and the hero's PathMover steps need a non-null animation.
		Animation animation = stage.player.getData();
		if (owner != null) {
			animation = owner.getData();
		}

		if (this.steps[this.stepIndex] instanceof Motion) {
			// --- Velocity-based movement ---
			Motion motion = (Motion) this.steps[this.stepIndex];
			motion.advance(this.speed, dt);
			// Register this motion step in the movement queue for update tracking
			Vector movementQueue = stage.entities;
			if (owner != null) {
				movementQueue = owner.children;
			}
			// Added only once, although this branch runs every frame; removed again when the
			// motion completes.
			if (!movementQueue.contains(motion)) {
				movementQueue.addElement(motion);
			}
			// When the motion completes, apply the final offset and advance
			if (motion.checkInterval(this.speed)) {
				if (owner != null) {
					// The whole velocity is applied once, cast to int. For example, 12.7 adds 12.
					owner.originX = (int) (owner.originX + motion.velocityX);
					owner.originY = (int) (owner.originY + motion.velocityY);
				} else {
					stage.player.getData().translate((int) motion.velocityX, (int) motion.velocityY);
				}
				movementQueue.removeElement(motion);
				++this.stepIndex;
			}
			if (animation != null) {
				animation.update(dt);
			}
		} else if (this.steps[this.stepIndex] instanceof ByteAction) {
			// --- Simple animation action switch ---
			ByteAction actionSet = (ByteAction) this.steps[this.stepIndex];
			if (animation != null) {
				animation.setSequence(actionSet.category);
			}
			++this.stepIndex;
		} else if (this.steps[this.stepIndex] instanceof AnimationFrame) {
			// --- Frame-based animation ---
			AnimationFrame frameAnim = (AnimationFrame) this.steps[this.stepIndex];
			// Mirroring is reapplied every frame.
			animation.mirrored = frameAnim.mirrored;
			// Set the animation action if different from current
			if (animation.sequence != frameAnim.action) {
				// Set only when it differs, so the playing action is not set again each frame.
				animation.setSequence(frameAnim.action);
			}
			// Count animation loops
			if (animation.update(dt)) {
				++frameAnim.counter;
			}
			// After looping the configured number of times, advance
			boolean loopExpired = frameAnim.counter >= frameAnim.loopCount;
			if (loopExpired) {
				frameAnim.counter = 0;
				++this.stepIndex;
			}
		} else if (this.steps[this.stepIndex] instanceof TimerTrigger) {
			// --- Timer-based delay ---
			TimerTrigger delay = (TimerTrigger) this.steps[this.stepIndex];
			if (delay.advance(dt)) {
				++this.stepIndex;
			}
		} else if (this.steps[this.stepIndex] instanceof PathMover) {
			// --- Velocity toward a target position ---
			PathMover pathMove = (PathMover) this.steps[this.stepIndex];

			// Compute the sprite height for positioning adjustment
			int spriteTopOffset = stage.tileHeight;
			if (animation != null) {
				spriteTopOffset = animation.getHeight();
			}
			// Start the movement from current position
			if (owner != null) {
				// start is called on every frame of this step, not only on the first.
				pathMove.start(stage, owner.originX, owner.originY, pathMove.targetY);
			} else {
				pathMove.start(stage, stage.player.getX(), stage.player.getY(),
						Math.max(pathMove.targetY - spriteTopOffset + stage.tileHeight, 0));
			}
			pathMove.update(stage, this.speed, dt);

			// When finished, set exact final position and advance
			if (pathMove.finished(this.speed)) {
				if (owner != null) {
					// On finishing, the object snaps to the exact target instead of the truncated
					// path position.
					owner.originX = pathMove.targetX;
					owner.originY = pathMove.targetY;
				} else {
					animation.setPosition(pathMove.targetX,
							pathMove.targetY - spriteTopOffset + stage.tileHeight);
				}
				++this.stepIndex;
			} else {
				// Animate along the path
				if (owner != null) {
					owner.originX = (int) pathMove.x;
					owner.originY = (int) pathMove.y;
					// Face the moving direction when moveType is 0
					if (pathMove.moveType == 0) {
						EventScript.setDirection(animation, pathMove.direction);
					}
				} else {
					if (pathMove.moveType == 0) {
						EventScript.setFacing(animation, pathMove.direction);
					}
					animation.setPosition((int) pathMove.x, (int) pathMove.y);
					// In a path step, only the hero's animation is updated here.
					animation.update(dt);
				}
			}
		}
	}
}
