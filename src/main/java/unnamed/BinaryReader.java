package unnamed;

/**
 * Checksums over byte arrays.
 */
public final class BinaryReader {

	/** CRC-32 as PNG chunks use it (polynomial 0xEDB88320), over len bytes from off. */
	public static int crc32(byte[] data, int off, int len) {
		int crc = 0xffffffff;
		for (int i = off; i < off + len; i++) {
			crc ^= data[i] & 0xff;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xedb88320 : crc >>> 1;
			}
		}
		return ~crc;
	}
}
