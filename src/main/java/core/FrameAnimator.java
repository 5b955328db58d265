package core;

import unnamed.Animation;

public final class FrameAnimator {
	private boolean looping;
	private short accumulator;
	public byte frameIndex;
	public byte sequence;
	public Animation model = null;
	public boolean playing;
	public boolean done;
	public short offsetX;
	public short offsetY;

	// The animation argument is ignored; the model is assigned later.
	public FrameAnimator(Animation animation, boolean loop) {
		looping = false;
		offsetX = 0;
		offsetY = 0;
		frameIndex = 0;
		sequence = 0;
		playing = true;
		done = true;
	}

	public final void translate(int dx, int dy) {
		offsetX += dx;
		offsetY += dy;
	}

	/**
	 * Advances frameIndex by elapsed time units on the shared model, then puts the model's phase,
	 * accumulator, offset and flags back as they were.
	 */
	public final void update(long elapsed) {
		if (playing) {
			byte savedSequence = model.sequence;
			int savedAccumulator = model.accumulator;
			int savedX = model.x;
			int savedY = model.y;
			int savedFrame = model.frameIndex;
			model.setSequence(sequence);
			// At or past the model's frame count the clock stops.
			if (frameIndex < model.getFrameCount()) {
				accumulator += (short)elapsed;
				// A frame lasts until the accumulator exceeds its duration, not merely reaches it.
				if (model.getDuration(frameIndex) < accumulator) {
					frameIndex++;
					accumulator = 0;
					if (frameIndex >= model.durations.length) {
						// Non-looping playback holds on the last frame, with the accumulator
						// pinned at that frame's duration.
						if (!looping) {
							frameIndex = (byte)(model.durations.length - 1);
							accumulator = (short)model.getDuration(frameIndex);
						} else {
							frameIndex = 0;
						}
					}
				}
			}
			// restore the shared model's state after sampling this animator's frame
			model.setSequence(savedSequence);
			model.accumulator = savedAccumulator;
			model.setPosition(savedX, savedY);
			model.frameIndex = savedFrame;
		}
	}

	public final void reset() {
		looping = false;
		accumulator = 0;
		frameIndex = 0;
		playing = false;
		done = false;
	}
}
