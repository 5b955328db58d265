/*
 * Abstract search node with a parent link, a cost and an estimate; getTotal ranks it by their sum.
 */
package unnamed;

import java.util.Vector;

public abstract class PathNode {

	PathNode parent;
	int cost;
	int estimate;

	public final int getTotal() {
		return cost + estimate;
	}

	public abstract Vector neighbors();
	public abstract int heuristicTo(PathNode other);
	public abstract int distanceTo(PathNode other);
}
