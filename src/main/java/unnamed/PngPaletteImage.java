package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Locates the PLTE chunk of PNG bytes and rewrites its CRC before creating the image.
 */
public final class PngPaletteImage {
    private byte[] pngData;   // PNG bytes
    private int pixelDataOffset;   // offset of the palette data
    private int insertOffset;      // offset to write CRC (just past palette)
    private int paletteSize;       // number of RGB triples (length / 3)
    private int pngOffset;         // where the PNG starts in pngData
    private int pngLength;         // length of the PNG

    /**
     * buffer must hold offset + srcPng.length bytes. The PNG data must contain a PLTE chunk, or
     * the walk below runs past the array end.
     */
    public void load(byte[] buffer, int offset, byte[] srcPng) {
        int i;

        for (i = 0; i < srcPng.length; i++) {
            buffer[offset + i] = srcPng[i];
        }
        this.pngData = buffer;
        this.pngOffset = offset;
        this.pngLength = srcPng.length;

        // Walk PNG chunks starting after the 8-byte signature; stop when chunk type is "PLTE"
        int chunkOffset = offset + 8;
        while (true) {
            if (pngData[chunkOffset + 4] == 80
                    && pngData[chunkOffset + 5] == 76
                    && pngData[chunkOffset + 6] == 84
                    && pngData[chunkOffset + 7] == 69) {
                break;
            }
            int chunkLength = readBigEndianInt(chunkOffset);
            chunkOffset = chunkOffset + 8 + chunkLength + 4;  // skip length + type + data + CRC
        }

        // The palette size truncates, so a PLTE length of 768 gives 256 entries.
        int plteLength = readBigEndianInt(chunkOffset);
        paletteSize = plteLength / 3;
        pixelDataOffset = chunkOffset + 8;
        insertOffset = chunkOffset + 8 + plteLength;
    }

    /**
     * Recalculates CRC over palette type+data, writes CRC back, and builds the Image from the PNG bytes.
     */
    public Image createImage() {
        // CRC covers "PLTE" type + palette data: (paletteSize * 3) + 4 bytes starting 4 bytes before pixelDataOffset
        int chunkLength = paletteSize * 3;
        // The CRC is recomputed so that any palette bytes changed after load still match their
        // CRC, which PNG decoders check.
        int crc = BinaryReader.crc32(pngData, pixelDataOffset - 4, chunkLength + 4);

        // The CRC is stored big-endian, as PNG requires.
        pngData[insertOffset]     = (byte)(crc >>> 24);
        pngData[insertOffset + 1] = (byte)(crc >> 16);
        pngData[insertOffset + 2] = (byte)(crc >> 8);
        pngData[insertOffset + 3] = (byte) crc;

        Image img = Image.createImage(pngData, pngOffset, pngLength);
        // The reference is released, so load must run again before another createImage call.
        pngData = null;
        return img;
    }

    /**
     * Masking with 0xFF stops sign extension of each byte before the shift.
     */
    private int readBigEndianInt(int offset) {
        return (pngData[offset] & 0xFF) << 24
                | (pngData[offset + 1] & 0xFF) << 16
                | (pngData[offset + 2] & 0xFF) << 8
                | (pngData[offset + 3] & 0xFF);
    }
}
