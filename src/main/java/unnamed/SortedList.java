package unnamed;

import java.util.Vector;

public final class SortedList extends Vector {
    public final void insertSorted(PathNode newNode) {
        for (int i = 0; i < this.size(); i++) {
            PathNode existing = (PathNode) this.elementAt(i);
            // The new node goes before the first entry with a larger total, so the list stays
            // ordered by total; otherwise it is appended.
            if (existing.getTotal() > newNode.getTotal()) {
                this.insertElementAt(newNode, i);
                return;
            }
        }

        super.addElement(newNode);
    }
}
