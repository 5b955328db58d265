package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A class's stats by level, read from /battlefile/level/&lt;class id&gt;.
 *
 * <p>Layout: B level count, then for levels 1, 2 and so on nine S values: HP, MP, strength,
 * physique, agility, dexterity, stamina, spirit and the experience cap.</p>
 */
public final class LevelTable {
	private short[][] rows;

	/** Null when the class has no table. */
	public static LevelTable loadLevel(int classId) {
		InputStream raw = LevelTable.class.getResourceAsStream("/battlefile/level/" + classId);
		if (raw == null) {
			return null;
		}
		LevelTable t = new LevelTable();
		try {
			DataInputStream in = new DataInputStream(raw);
			t.rows = new short[in.readByte()][9];
			for (int i = 0; i < t.rows.length; i++) {
				for (int j = 0; j < 9; j++) {
					t.rows[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return t;
	}

	private short get(short level, int column) {
		return rows[Math.min(Math.max(level, 1), rows.length) - 1][column];
	}

	public final short getHpBonus(short level) {
		return get(level, 0);
	}

	public final short getMpBonus(short level) {
		return get(level, 1);
	}

	public final short getAttackBonus(short level) {
		return get(level, 2);
	}

	public final short getDefenseBonus(short level) {
		return get(level, 3);
	}

	public final short getAgilityBonus(short level) {
		return get(level, 4);
	}

	public final short getDexBonus(short level) {
		return get(level, 5);
	}

	public final short getStaminaBonus(short level) {
		return get(level, 6);
	}

	public final short getSpiritBonus(short level) {
		return get(level, 7);
	}

	public final short getExpCap(short level) {
		return get(level, 8);
	}
}
