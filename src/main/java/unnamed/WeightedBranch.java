package unnamed;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Type 23: runs one branch picked at random by weight. Layout: B branch count, each branch
 * S weight, S event count and the events.
 */
public final class WeightedBranch extends GameEvent {
	private static Random random = new Random();
	private short[] weights;
	private GameEvent[][] branches;

	public WeightedBranch(DataInputStream in) {
		try {
			branches = new GameEvent[in.readByte()][];
			weights = new short[branches.length];
			for (int b = 0; b < branches.length; b++) {
				weights[b] = in.readShort();
				branches[b] = new GameEvent[in.readShort()];
				for (int e = 0; e < branches[b].length; e++) {
					branches[b][e] = GameEvent.read(in);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript obj) {
		int total = 0;
		for (int b = 0; b < weights.length; b++) {
			total += weights[b];
		}
		int roll = random.nextInt(Math.max(total, 1));
		for (int b = 0; b < branches.length; b++) {
			roll -= weights[b];
			if (roll < 0) {
				for (int e = 0; e < branches[b].length; e++) {
					branches[b][e].execute(stage, obj);
				}
				return;
			}
		}
	}

	/** Runs every branch in order, as ConditionalAction does. */
	public void onEnd(Stage stage, EventScript obj) {
		for (int b = 0; b < branches.length; b++) {
			for (int e = 0; e < branches[b].length; e++) {
				branches[b][e].execute(stage, obj);
			}
		}
	}
}
