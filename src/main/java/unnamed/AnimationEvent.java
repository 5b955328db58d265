package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Game event that plays an animation at a specific location. The animation
 * can target the hero (-2), a scene object, or an absolute screen position.
 * The event blocks (steps the stage loop) until the animation completes.
 */
public final class AnimationEvent extends GameEvent {

	private short targetIndex;  // Target object index (-2=hero, 0+=scene object)
	private boolean absolute;   // If true, position is absolute screen coords
	private short x;            // X position (offset or absolute)
	private short y;            // Y position (offset or absolute)
	private short offsetX;      // Additional x offset
	private short offsetY;      // Additional y offset
	private String folder;      // Animation set folder name
	private String name;        // Animation name within the folder
	private byte action;        // Initial animation action
	/**
	 * The default applies only if reading fails before this field; otherwise the stream value
	 * replaces it.
	 */
	private short repeat = 1;   // Number of loop iterations (0 = forever)
	private long elapsed;       // Accumulated animation time
	public Animation animation; // The loaded animation instance

	/**
	 * Reads the AnimationEvent data from the binary stream.
	 *
	 * @param dis  the input stream containing animation parameters
	 */
	public AnimationEvent(DataInputStream dis) {
		try {
			this.targetIndex = dis.readShort();
			this.absolute = dis.readBoolean();
			this.x = dis.readShort();
			this.y = dis.readShort();
			this.offsetX = dis.readShort();
			this.offsetY = dis.readShort();
			this.folder = dis.readUTF();
			this.name = dis.readUTF();
			this.action = dis.readByte();
			this.repeat = dis.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the animation from the folder and name, set to the configured action.
	 */
	private Animation loadAnimation() {
		// Here folder is the directory and name the animation; SpriteSpec uses its fields the
		// other way round.
		Animation anim = Animation.load(this.name, "/animation/" + this.folder + "/");
		anim.setSequence(this.action);
		return anim;
	}

	/**
	 * Loads and plays the animation at the configured location, relative to
	 * the hero when the target is -2.
	 *
	 * @param stage  the current stage
	 * @param owner  the script object executing this event
	 */
	public final void run(Stage stage, EventScript owner) {
		int x = 0;
		int y = 0;
		// run always loads a fresh animation, separate from the one onStart prepares.
		Animation anim = this.loadAnimation();

		// Determine animation position
		if (this.targetIndex == -2) {
			// Position relative to the hero's animation
			if (this.absolute) {
				// Centred on the hero frame and bottom-aligned to it. For example, frameWidth 32
				// and animation width 48 shift x by -8.
				x = this.x + stage.motionOffsetX() + (stage.player.getData().getWidth() - anim.getWidth()) / 2;
				y = this.y + stage.motionOffsetY() + stage.player.getData().getHeight()
						- anim.getHeight();
			} else {
				x = stage.player.getData().x
						+ stage.motionOffsetX()
						+ (stage.player.getData().getWidth() - anim.getWidth()) / 2;
				y = stage.player.getData().y
						+ stage.motionOffsetY()
						+ stage.player.getData().getHeight()
						- anim.getHeight();
			}
		} else {
			// Use the target object's position, or absolute coordinates
			EventScript target = stage.objects[this.targetIndex];
			x = this.absolute ? (int) this.x : target.spriteX(anim);
			y = this.absolute ? (int) this.y : target.spriteY(anim);
		}
		anim.setPosition(x, y);

		// Block the stage loop until the animation completes
		while (!anim.update(BaseCanvas.frameTime)) {
			stage.render(stage.graphics, BaseCanvas.frameTime);
			if (this.absolute) {
				// Absolute positions ignore the camera; otherwise camera plus offsetX/offsetY is
				// added.
				anim.paint(stage.graphics, 0, 0);
			} else {
				anim.paint(stage.graphics, stage.cameraX + this.offsetX,
						stage.cameraY + this.offsetY);
			}
			stage.canvas.flushGraphics();
		}
	}

	/**
	 * Called when the event starts. Caches the animation in the stage's
	 * property map (if available) so it can be reused across repeated plays.
	 *
	 * @param stage  the current stage
	 */
	public final void onStart(Stage stage) {
		if (stage.properties != null) {
			// Try to reuse a cached animation to avoid reloading
			String cacheKey = this.folder + this.name;
			if (stage.properties.containsKey(cacheKey)) {
				// Later events get a new Animation built from the cached one. The event that first
				// loaded it keeps the stored instance itself.
				this.animation = new Animation((Animation) stage.properties.get(cacheKey));
			} else {
				this.animation = this.loadAnimation();
				stage.properties.put(cacheKey, this.animation);
			}
		} else {
			this.animation = new Animation(this.loadAnimation());
		}
		// The action is reset on every start, whichever branch supplied the animation.
		this.animation.setSequence(this.action);
		this.elapsed = 0L;
	}

	/**
	 * Advances the animation timer.
	 *
	 * @param dt  the time delta in milliseconds
	 */
	public final void update(long dt) {
		this.elapsed += dt;
		this.animation.update(dt);
	}

	/**
	 * Returns true when the animation has played through the configured
	 * number of repeats. If repeat is 0, the animation never finishes
	 * automatically (loops forever).
	 */
	public final boolean isFinished() {
		if (this.repeat == 0) return false;
		// For example, a 400 ms duration with repeat 3 gives 1200. With no animation the total is
		// 0, so the event finishes at once unless repeat is 0.
		long totalDuration = this.animation != null
				? this.animation.getDuration() * this.repeat
				: 0L;
		return this.elapsed >= totalDuration;
	}
}
