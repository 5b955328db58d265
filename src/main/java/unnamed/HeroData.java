package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A hero's starting data, read from /battlefile/hero/&lt;id&gt;.
 *
 * <p>Layout: U name, I class id (the level table), S starting level, four I equipment ids for
 * equip slots 0, 1, 3 and 4 (only ids starting with 12 are given), U body animation for
 * unarmed and other weapons, U body for kind 3 weapons, U body for kind 1, U body for kind 2,
 * U body without weapon, B count, each skill S level it is learnt at and I skill id.</p>
 */
public final class HeroData {
	public String name;
	public int classId;
	public short level;
	public int slot0ItemId;
	public int slot1ItemId;
	public int slot3ItemId;
	public int slot4ItemId;
	public String defaultName = "";
	public String meleeName = "";
	public String bowName = "";
	public String spearName = "";
	public String fallbackName = "";
	public int[][] skillLevels = new int[0][2];

	/** Throws when the hero has no file. */
	public static HeroData loadHero(int id) {
		HeroData d = new HeroData();
		DataInputStream in = new DataInputStream(HeroData.class.getResourceAsStream("/battlefile/hero/" + id));
		try {
			d.name = in.readUTF();
			d.classId = in.readInt();
			d.level = in.readShort();
			d.slot0ItemId = in.readInt();
			d.slot1ItemId = in.readInt();
			d.slot3ItemId = in.readInt();
			d.slot4ItemId = in.readInt();
			d.defaultName = in.readUTF();
			d.meleeName = in.readUTF();
			d.bowName = in.readUTF();
			d.spearName = in.readUTF();
			d.fallbackName = in.readUTF();
			d.skillLevels = new int[in.readByte()][2];
			for (int i = 0; i < d.skillLevels.length; i++) {
				d.skillLevels[i][0] = in.readShort();
				d.skillLevels[i][1] = in.readInt();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}
}
