package unnamed;

import java.io.DataInputStream;

/**
 * Specification for loading, positioning, and animating a sprite.
 * Read from the binary data stream; provides position alignment helpers and
 * a lazily-loaded Animation resource.
 */
public final class SpriteSpec {
	private String folder;     // Folder name under /animation/
	private String name;       // Animation name within that folder
	public byte type;          // Sprite source type: 1 = animation
	public short x;            // Raw x position
	public short y;            // Raw y position
	public short width;        // Bounding width for alignment
	public short height;       // Bounding height for alignment
	private byte alignModeX;   // Horizontal alignment: 1=left, 2=center, 3=right, else raw
	private byte alignModeY;   // Vertical alignment: 1=top, 2=center, 3=bottom, else raw
	public boolean loop;       // Whether the animation loops
	public int duration;
	private Animation animation;  // Lazily-loaded animation resource
	private byte action;       // Initial animation action
	
	/** Default constructor with the default type and size. */
	public SpriteSpec() {
		// Type 2 makes getAnimation return null. The type check runs before name is read, so the
		// null name and folder are never touched.
		this.type = 2;
		this.width = 240;
		this.height = 30;
	}
	
	/**
	 * Creates a SpriteSpec from a binary DataInputStream.
	 *
	 * @param dis  the input stream containing serialized sprite data
	 */
	public SpriteSpec(DataInputStream dis) {
		// Fixed field order: two UTF strings, a byte, four shorts, two bytes, a boolean, an int
		// and a byte. A failed read leaves the later fields at 0/false/null, not at the default
		// constructor's values.
		try {
			// Read sprite metadata from stream
			this.folder = dis.readUTF();
			this.name = dis.readUTF();
			this.type = dis.readByte();
			this.x = dis.readShort();
			this.y = dis.readShort();
			this.width = dis.readShort();
			this.height = dis.readShort();
			this.alignModeX = dis.readByte();
			this.alignModeY = dis.readByte();
			this.loop = dis.readBoolean();
			this.duration = dis.readInt();
			this.action = dis.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Computes the aligned x position within the given bounding width.
	 */
	public final int alignX(int containerWidth) {
		int alignedX = this.x;
		switch (this.alignModeX) {
		case 1:
			alignedX = 0; // Left-aligned
			break;
		case 2:
			// Cast to short truncates. For example, container 240 and width 100 give 70. Modes
			// other than 1-3 keep the raw x.
			alignedX = (short) ((containerWidth - this.width) / 2); // Centered
			break;
		case 3:
			alignedX = (short) (containerWidth - this.width); // Right-aligned
			break;
		}
		return alignedX;
	}

	/**
	 * Computes the aligned y position within the given bounding height.
	 */
	public final int alignY(int containerHeight) {
		int alignedY = this.y;
		switch (this.alignModeY) {
		case 1:
			alignedY = 0; // Top-aligned
			break;
		case 2:
			// Same as alignX. For example, container 30 and height 10 give 10.
			alignedY = (short) ((containerHeight - this.height) / 2); // Centered
			break;
		case 3:
			alignedY = (short) (containerHeight - this.height); // Bottom-aligned
			break;
		}
		return alignedY;
	}
	
	/**
	 * Returns the animation resource, loading it lazily on first access.
	 * Only type-1 sprites with a non-empty animation name have animations.
	 */
	public final Animation getAnimation() {
		// Only load animation for type=1 sprites with a valid animation name
		if (this.animation == null && this.type == 1 && !this.name.equals("")) {
			// Loaded once; later calls return this instance, and loop mode and action are applied
			// only on that first load.
			this.animation = Animation.load(this.name, "/animation/" + this.folder + "/");
			if (this.loop) {
				this.animation.loopMode = 2;
			}
			this.animation.setSequence(this.action); // Set initial animation action
		}
		return this.animation;
	}
}
