package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Move command 2: walks to a map point along the path Stage.findPath plans over the tile grid.
 * Layout: S target x, S target y, B move type (0 turns the walker the way it goes).
 */
public final class PathMover extends Command {
	public int targetX;
	public int targetY;
	public byte moveType;
	/** Where the walker is now. */
	public float x;
	public float y;
	/** Facing of the current leg: 0 left, 1 right, 2 up, 3 down. */
	public int direction;
	private Vector path;
	private int node;
	private int offsetY;

	public PathMover(DataInputStream in) {
		try {
			targetX = in.readShort();
			targetY = in.readShort();
			moveType = in.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forgets the last walk, so the next start plans again. */
	public final void update() {
		path = null;
	}

	/**
	 * Plans the walk from (fromX, fromY) to the target on the first call of a walk. endY is where
	 * the walker's y ends up, which for a sprite taller than a tile lies above the target tile.
	 */
	public final void start(Stage stage, int fromX, int fromY, int endY) {
		if (path != null) {
			return;
		}
		offsetY = endY - targetY;
		x = fromX;
		y = fromY;
		node = 1;
		path = stage.findPath(stage.getCell(fromX, fromY - offsetY), stage.getCell(targetX, targetY));
		if (path == null) {
			path = new Vector();
		}
	}

	/** Moves toward the next node of the path, speed pixels a second. */
	public final void update(Stage stage, int speed, long dt) {
		if (finished(speed)) {
			return;
		}
		GridNode next = (GridNode) path.elementAt(node);
		float dx = next.x - x;
		float dy = next.y + offsetY - y;
		float step = speed * dt / 1000f;
		if (Math.abs(dx) > Math.abs(dy)) {
			direction = dx < 0 ? 0 : 1;
		} else {
			direction = dy < 0 ? 2 : 3;
		}
		if (Math.abs(dx) + Math.abs(dy) <= step) {
			x = next.x;
			y = next.y + offsetY;
			node++;
		} else {
			x += Math.max(-step, Math.min(step, dx));
			y += Math.max(-step, Math.min(step, dy));
		}
	}

	/** True once the last node is reached, or at once when no path was found. */
	public final boolean finished(int speed) {
		return path == null || node >= path.size();
	}
}
