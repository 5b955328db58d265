/*
 * Numbered handles that lazily resolve an Equipment by typeId through GameScene.resources. Every
 * constructed handle is added to a static registry, which the id-picking constructor scans for a
 * free id.
 */
package unnamed;

import java.util.Vector;

public final class Handle {
    public short id;
    public int typeId;
    private Equipment target;
    private static Vector registry = new Vector();

    public Handle(int id, int typeId) {
        this.id = (short) id;
        this.typeId = typeId;
        registry.addElement(this);
    }

    // Takes the lowest id not yet used by a registered handle.
    public Handle(int typeId) {
        // Example: with ids 0, 1 and 3 registered, the scan restarts after each match and settles
        // on 2.
        short candidateId = 0;

        boolean conflict;
        do {
            conflict = false;

            for (int i = 0; i < registry.size(); ++i) {
                Handle existing = (Handle) registry.elementAt(i);
                if (existing.id == candidateId) {
                    conflict = true;
                    ++candidateId;
                    break;
                }
            }
        } while (conflict);

        this.id = candidateId;
        this.typeId = typeId;
        registry.addElement(this);
    }

    /**
     * A non-null item with a different id is ignored; null clears the target.
     */
    public final void bind(Equipment item) {
        if (item == null) {
            this.target = null;
        } else if (item.id == this.typeId) {
            this.target = item;
        }

    }

    public final Equipment resolveTarget(boolean fromGame) {
        // A typeId of 0 or below never loads; a loaded result is kept for later calls.
        if (this.target == null && this.typeId > 0) {
            this.target = GameScene.resources.loadEquipment(this.typeId, fromGame);
        }

        return this.target;
    }

    public final boolean isResolved() {
        Equipment resolved = this.resolveTarget(false);
        return resolved != null && resolved.isEquippable();
    }

    public final Equipment getTarget() {
        return this.target;
    }
}
