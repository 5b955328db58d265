package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
 * Implements the A* pathfinding algorithm to find the shortest route
 * between two path nodes.
 */
public final class PathFinder {

	/**
	 * Reconstructs the path from destination to start by following parent pointers.
	 *
	 * @param endNode the destination node with a valid parent chain
	 * @return a vector containing the path from start to destination, in order
	 */
	private static Vector buildPath(PathNode endNode) {
		PathNode curNode = endNode;
		// A Stack used only through Vector methods. Inserting at index 0 reverses the walk into
		// start-to-end order.
		Vector pathVector = new Stack();

		// The walk stops at the node with no parent, so the start node is excluded. If the end
		// node is the start node, the path is empty.
		while (curNode.parent != null) {
			pathVector.insertElementAt((Object) curNode, 0);
			curNode = curNode.parent;
		}

		return pathVector;
	}

	/**
	 * Calculates the shortest path from start to destination using the A* algorithm.
	 * <p>Returns null if no path exists.</p>
	 *
	 * @param startNode the starting node
	 * @param destNode the destination node
	 * @return a vector containing the path from start to destination, or null if unreachable
	 */
	public final Vector findPath(PathNode startNode,
			PathNode destNode) {
		SortedList openNodes = new SortedList();
		Vector closedNodes = new Vector();

		// Nodes carry search state in their own fields. Only the start is reset here; the others
		// are overwritten when first reached.
		startNode.cost = 0;
		startNode.estimate = startNode.heuristicTo(destNode);
		startNode.parent = null;

		openNodes.insertSorted(startNode);
		while (!openNodes.isEmpty()) {
			PathNode currentNode;
			currentNode = (PathNode) openNodes.elementAt(0);
			openNodes.removeElementAt(0);

			if (currentNode == destNode)
				return PathFinder.buildPath(destNode);

			Vector nodeNeighbors = currentNode.neighbors();
			for (int i = 0; i < nodeNeighbors.size(); ++i) {
				PathNode neighbor = (PathNode) nodeNeighbors.elementAt(i);

				boolean isOpen = openNodes.contains((Object) neighbor);
				boolean isClosed = closedNodes.contains((Object) neighbor);

				int newCost = currentNode.cost
						+ currentNode.distanceTo(neighbor);

				// A node never seen before is always taken. A seen node is taken only when the new
				// cost is strictly lower; a closed node is then reopened, an open one re-sorted.
				if (!(isOpen || isClosed) || newCost < neighbor.cost) {
					neighbor.parent = currentNode;
					neighbor.cost = newCost;
					neighbor.estimate = neighbor.heuristicTo(destNode);
					if (isClosed)
						closedNodes.removeElement((Object) neighbor);
					if (isOpen)
						openNodes.removeElement(neighbor);
					openNodes.insertSorted(neighbor);
				}
			}
			closedNodes.addElement((Object) currentNode);
		}

		// The open list ran out without reaching destNode.
		return null;
	}
}
