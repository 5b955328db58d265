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
	public int ultimateId;
	public short job;
	public int maxHp;
	public int attack;
	public int defense;
	public int speed;
	public String portraitName = "";
	public String attackSprite = "";
	public String skillSprite = "";
	public String hitSprite = "";
	public String description = "";
	public int[][] skillLevels = new int[0][2];

	/** Throws when the hero has no file. */
	public static HeroData loadHero(int id) {
		HeroData d = new HeroData();
		DataInputStream in = new DataInputStream(HeroData.class.getResourceAsStream("/battlefile/hero/" + id));
		try {
			d.name = in.readUTF();
			d.ultimateId = in.readInt();
			d.job = in.readShort();
			d.maxHp = in.readInt();
			d.attack = in.readInt();
			d.defense = in.readInt();
			d.speed = in.readInt();
			d.portraitName = in.readUTF();
			d.attackSprite = in.readUTF();
			d.skillSprite = in.readUTF();
			d.hitSprite = in.readUTF();
			d.description = in.readUTF();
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
