package unnamed;

import java.io.DataInputStream;

final class IndexedRef {
    /**
     * Source binary layout (read via DataInputStream):
     *   short index        — index into the stage's units array
     *   short cellIndex    — index into the event script's cells
     */
    private short index;
    short cellIndex;

    public IndexedRef(DataInputStream dataStream) {
        try {
            // Both shorts are signed, so an index above 32767 in the data reads as negative.
            this.index = dataStream.readShort();
            this.cellIndex = dataStream.readShort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return The EventScript in {@code map.objects} at {@code index}.
     */
    public final EventScript resolve(Stage map) {
        // There is no bounds check, so index must lie within map.objects or the array access throws.
        return map.objects[this.index];
    }
}
