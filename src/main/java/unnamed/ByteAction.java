package unnamed;

import java.io.DataInputStream;

/**
 * Command holding a single byte read from the stream.
 */
public final class ByteAction extends Command {

	// ================================================================
	// Fields
	// ================================================================

	/** Category byte read from the stream */
	public byte category;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Reads the category byte from the stream.
	 *
	 * @param stream the input stream containing serialized data
	 */
	public ByteAction(DataInputStream stream) {
		try {
			// If the read fails, category stays 0 and the stack trace is printed, so a failed
			// record looks like category 0.
			category = stream.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
