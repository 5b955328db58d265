package unnamed;

import java.util.Vector;

public final class SortedList extends Vector {
    public final void insertSorted(PathNode newNode) {
        for (int i = 0; i < this.size(); i++) {
            PathNode existing = (PathNode) this.elementAt(i);
            // The new node goes before the first entry where both totals are zero or below;
            // otherwise it is appended.
            if ((int) Math.max((float) existing.getTotal(), (float) newNode.getTotal()) <= 0) {
                this.insertElementAt(newNode, i);
                return;
            }
        }

        super.addElement(newNode);
    }
}
