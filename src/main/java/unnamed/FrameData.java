package unnamed;

import java.io.DataInputStream;

/**
 * Geometry record for a single frame sub-region (9 bytes).
 *
 * <p>Layout: {@code byte type;} {@code short offsetX;} {@code short offsetY;}
 * {@code short sizeW;} {@code short sizeH;}.</p>
 */
public final class FrameData {
    public byte type;
    public short offsetX;
    public short offsetY;
    public short sizeW;
    public short sizeH;

    /** Returns whether the type is one of 4, 5, 6 or 7. */
    static boolean isSpecialType(int type) {
        // The order of the checks does not matter; this is the same as 4 <= type <= 7.
        return type == 4 || type == 7 || type == 6 || type == 5;
    }

    public FrameData(DataInputStream in) {
        try {
            // Offsets and sizes are signed shorts. A failed read leaves the later fields at 0.
            this.type = in.readByte();
            this.offsetX = in.readShort();
            this.offsetY = in.readShort();
            this.sizeW = in.readShort();
            this.sizeH = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
