package core;

import unnamed.SkillData;

public final class PlaybackController {
	public byte direction;
	public short step;
	public short elapsed = 0;
	public boolean active = false;
	public short range;
	public short ticks;
	public FrameAnimator animator;

	public PlaybackController(FrameAnimator animator) {
		this.animator = animator;
	}

	/**
	 * Restarts the animator at frame 0 with draw offset (x, y); playing becomes true, so the
	 * animator's model must already be set.
	 */
	public final void start(SkillData action, int direction, int x, int y) {
		active = true;
		ticks = 0;
		elapsed = 0;
		this.direction = (byte) direction;
		animator.frameIndex = 0;
		animator.sequence = 0;
		animator.playing = true;
		animator.done = true;
		animator.offsetX = (short) x;
		animator.offsetY = (short) y;
	}

	public final void stop(boolean flag1) {
		active = false;
		ticks = 0;
		elapsed = 0;
		animator.reset();
		// reset has cleared playing, so update never reads the null model.
		animator.model = null;
		animator.offsetX = 0;
		animator.offsetY = 0;
	}
}
