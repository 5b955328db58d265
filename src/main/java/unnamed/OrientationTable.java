/*
 * applyOrientation is a pure lookup: an outer switch on orientation selects a row, and an inner
 * switch on direction picks the result. paintTile is an empty instance hook. For in-range input,
 * each row maps the directions 0 to 7 one-to-one back onto 0 to 7, and direction 0 always returns
 * the orientation itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Composes two orientation indices (0-7) through an 8x8 lookup; out-of-range input gives 0.
 */
public abstract class OrientationTable {

    /**
     * Combines two orientation indices (0-7) through lookup tables.
     * Key: orientation (0-7), direction (0-7). Value: result (0-7).
     */
    public static int applyOrientation(int orientation, int direction) {
        int result;
        switch (orientation) {
            // Row 0 is the identity and does no range check. Direction 9 comes back as 9, whereas
            // every other row's default gives 0.
            case 0:
                result = direction;
                break;
            // Rows 1 to 3 equal orientation XOR direction; orientation 2 with direction 5 gives 7.
            case 1:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 0; break;
                    case 2: result = 3; break;
                    case 3: result = 2; break;
                    case 4: result = 5; break;
                    case 5: result = 4; break;
                    case 6: result = 7; break;
                    case 7: result = 6; break;
                    default: result = 0; break;
                }
                break;
            case 2:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 3; break;
                    case 2: result = 0; break;
                    case 3: result = 1; break;
                    case 4: result = 6; break;
                    case 5: result = 7; break;
                    case 6: result = 4; break;
                    case 7: result = 5; break;
                    default: result = 0; break;
                }
                break;
            case 3:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 2; break;
                    case 2: result = 1; break;
                    case 3: result = 0; break;
                    case 4: result = 7; break;
                    case 5: result = 6; break;
                    case 6: result = 5; break;
                    case 7: result = 4; break;
                    default: result = 0; break;
                }
                break;
            // In rows 4 to 7, directions 0 to 3 map into 4 to 7 and directions 4 to 7 into 0 to 3.
            // So in every row, bit 2 of the result is bit 2 of orientation XOR bit 2 of direction;
            // orientation 4 with direction 1 gives 6.
            case 4:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 6; break;
                    case 2: result = 5; break;
                    case 3: result = 7; break;
                    case 4: result = 0; break;
                    case 5: result = 2; break;
                    case 6: result = 1; break;
                    case 7: result = 3; break;
                    default: result = 0; break;
                }
                break;
            // Rows 0 to 4 and 7 send a direction equal to the orientation to 0, but rows 5 and 6
            // do not: orientation 5 with direction 5 gives 3.
            case 5:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 7; break;
                    case 2: result = 4; break;
                    case 3: result = 6; break;
                    case 4: result = 1; break;
                    case 5: result = 3; break;
                    case 6: result = 0; break;
                    case 7: result = 2; break;
                    default: result = 0; break;
                }
                break;
            case 6:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 4; break;
                    case 2: result = 7; break;
                    case 3: result = 5; break;
                    case 4: result = 2; break;
                    case 5: result = 0; break;
                    case 6: result = 3; break;
                    case 7: result = 1; break;
                    default: result = 0; break;
                }
                break;
            case 7:
                switch (direction) {
                    case 0: result = orientation; break;
                    case 1: result = 5; break;
                    case 2: result = 6; break;
                    case 3: result = 4; break;
                    case 4: result = 3; break;
                    case 5: result = 1; break;
                    case 6: result = 2; break;
                    case 7: result = 0; break;
                    default: result = 0; break;
                }
                break;
            // An orientation outside 0 to 7 gives 0 for every direction.
            default: result = 0; break;
        }
        return result;
    }

    /**
     * Paints a tile; does nothing unless a subclass overrides it.
     */
    public void paintTile(Graphics g, Animation layer1, Animation layer2, int offsetX, int offsetY, int tileCols, int tileRows, int tileSize, int fillMode) {
    }
}
