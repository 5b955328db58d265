package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

/**
 * Represents an equipment item with its properties and visual sprites.
 * Contains equipment data read from a binary record and shared icon sprites.
 */
public final class Equipment {

	// ================================================================
	// Equipment properties
	// ================================================================
	/** Unique numeric identifier for this equipment */
	public int id;

	/** Display name of the equipment */
	public String name;

	/** Equipment kind (kinds 0 to 4 are equippable) */
	public byte kind;

	/** Attack power or defense value */
	public short power;

	/** Tier, offset by 16 per kind after loading */
	public byte tier;

	/** Detailed description text */
	public String description;

	/** Purchase or sale price */
	public short price;

	/** Durability or uses remaining */
	public short durability;

	/** Attack stat bonus provided when equipped */
	public short attackBonus;

	/** Defense stat bonus provided when equipped */
	public short defenseBonus;

	/** Speed stat bonus modifier */
	public short speedBonus;

	/** Accuracy stat bonus modifier */
	public short accuracy;

	/** Rarity level */
	public byte rarity;

	/** Effect entries, three bytes each */
	private byte[][] effectTable;

	/** Flag bits read at the end of the record */
	public int flags;

	public String spritePath;
	public String flavorText;

	// ================================================================
	// Sprite resources (shared across all equipment)
	// ================================================================
	private static Sprite weaponSprite;
	private static Sprite defenseSprite;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Creates an equipment item by loading its data from a binary input stream.
	 * @param id the unique identifier for this equipment
	 * @param stream the binary input stream containing equipment data
	 */
	public Equipment(int id, DataInputStream stream) {
		// These defaults remain if reading stops before description or spritePath. flavorText has
		// no default and stays null in that case.
		this.description = "";
		this.spritePath = "";
		this.id = id;
		this.readData(stream);
	}

	// ================================================================
	// Serialization
	// ================================================================

	/**
	 * Reads and parses equipment data from a binary input stream.
	 * Populates all equipment properties and special effects.
	 * @param stream the binary input stream to read from
	 */
	private void readData(DataInputStream stream) {
		try {
			// Fields must be read in exactly this order. The discarded reads consume record fields
			// this class does not keep, and removing one shifts everything after it.
			this.name = stream.readUTF();
			this.kind = stream.readByte();
			stream.readShort();
			stream.readShort();
			stream.readByte();
			stream.readBoolean();
			this.power = stream.readShort();
			stream.readShort();
			stream.readShort();
			// Both branches consume two bytes, so the layout here does not depend on kind.
			if (this.kind == 0) {
				stream.readByte();
				stream.readByte();
			} else {
				stream.readByte();
				stream.readByte();
			}
			stream.readBoolean();
			stream.readBoolean();
			stream.readBoolean();
			this.tier = stream.readByte();
			stream.readUTF();
			stream.readByte();
			this.description = stream.readUTF();
			this.price = stream.readShort();
			this.durability = stream.readShort();
			this.attackBonus = stream.readShort();
			this.defenseBonus = stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			this.speedBonus = stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			this.accuracy = stream.readShort();
			stream.readInt();
			this.rarity = stream.readByte();
			stream.readByte();
			stream.readShort();
			stream.readShort();
			stream.readShort();
			stream.readByte();
			stream.readShort();
			this.spritePath = stream.readUTF();
			this.flavorText = stream.readUTF();
			// The count is a signed byte, and each entry is three raw bytes.
			this.effectTable = new byte[stream.readByte()][3];
			int i = 0;
			while (i < this.effectTable.length) {
				stream.read(this.effectTable[i]);
				i++;
			}
			// Moves each kind into its own block of 16: kind 0 +0, 4 +16, 1 +32, 2 +48, 3 +64. For
			// example, kind 2 with tier 5 gives 53. The byte cast wraps sums above 127 to negative
			// values.
			if (this.kind == 0) {
				this.tier = (byte) this.tier;
			} else if (this.kind == 4) {
				this.tier = (byte) (this.tier + 16);
			} else if (this.kind == 1) {
				this.tier = (byte) (this.tier + 32);
			} else if (this.kind == 2) {
				this.tier = (byte) (this.tier + 48);
			} else if (this.kind == 3) {
				this.tier = (byte) (this.tier + 64);
			}
			// Flags come after the effect table, so the table must be fully read first.
			this.flags = stream.readInt();
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ================================================================
	// Equipping
	// ================================================================

	/**
	 * Checks if this equipment can be equipped by characters.
	 * Kinds 0 through 4 are equippable.
	 * @return true if the equipment type is equippable, false otherwise
	 */
	public final boolean isEquippable() {
		// These are the same kinds that get a tier offset in readData.
		if ((((this.kind == 0) || (this.kind == 4))
				|| (this.kind == 3))
				|| (this.kind == 2)
				|| (this.kind == 1)) {
			return true;
		}
		return false;
	}

	// ================================================================
	// Display
	// ================================================================

	/**
	 * Returns a string representation of this equipment.
	 * @return the equipment ID as a string
	 */
	public final String toString() {
		// The result is the label text plus the id; no other fields appear.
		return new StringBuffer().append("裝備編號").append(this.id).toString();
	}

	// ================================================================
	// Sprite access
	// ================================================================

	/**
	 * Retrieves or creates the icon sprite for the given kind.
	 * Kinds 0 to 4 use the weapon sheet, all others the defense sheet.
	 * @param kind the equipment kind
	 * @param frame the frame number to display from the sprite animation
	 * @return the configured sprite with correct frame
	 */
	public static Sprite getWeaponSprite(int kind, int frame) {
		// Loaded lazily once and shared by every instance; frames are 16 by 16.
		if (weaponSprite == null) {
			weaponSprite = ImageLoader.loadSprite("/images/eq_weapon.png", 16, 16);
		}
		weaponSprite.getFrameSequenceLength();
		// Kinds 0 to 4 share the weapon sheet and differ only by frame. Because the sprite is
		// shared, the frame set here holds only until the next call.
		if (kind == 0) {
			weaponSprite.setFrame(frame);
		} else if (kind == 4) {
			weaponSprite.setFrame(frame);
		} else if (kind == 1) {
			weaponSprite.setFrame(frame);
		} else if (kind == 2) {
			weaponSprite.setFrame(frame);
		} else if (kind == 3) {
			weaponSprite.setFrame(frame);
		} else {
			// getDefenseSprite loads the sheet first if needed, so defenseSprite is non-null on
			// return.
			getDefenseSprite().setFrame(frame);
			return defenseSprite;
		}
		return weaponSprite;
	}

	/**
	 * Retrieves or creates the defense sprite for display purposes.
	 * @return the configured defense sprite
	 */
	public static Sprite getDefenseSprite() {
		if (defenseSprite == null) {
			defenseSprite = ImageLoader.loadSprite("/images/eq_defense.png", 16, 16);
		}
		return defenseSprite;
	}
}
