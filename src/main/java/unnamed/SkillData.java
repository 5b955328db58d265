package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A skill or weapon action read from /battlefile/skill/&lt;id&gt;.
 *
 * <p>Layout: U animationName (the action's animation under /animation/man/), U description (the
 * projectile's animation for target type 5), U effectText (the hit effect), B targetType (0 in
 * place, 1 dash, 2 charge, 3 leap, 4 combo, 5 projectile), S range, S cost (reach, or the
 * distance a monster dashes), S damage, S cooldown (projectile pixels per 100 ms), Z passive,
 * S rarity (HP cost), S level (MP cost), S element (accuracy bonus), B step count, each step
 * S power (per cent of the damage) and B type (knock-back: 0, 10, 20, 30, 4, 5 or 6).</p>
 */
public final class SkillData {
	public int id;
	public String animationName;
	public String description;
	public String effectText;
	public byte targetType;
	public short range;
	public short cost;
	public short damage;
	public short cooldown;
	public boolean passive;
	public short rarity;
	public short level;
	public short element;
	private short[] powers;
	private byte[] types;

	public SkillData(int id, DataInputStream in) {
		this.id = id;
		try {
			animationName = in.readUTF();
			description = in.readUTF();
			effectText = in.readUTF();
			targetType = in.readByte();
			range = in.readShort();
			cost = in.readShort();
			damage = in.readShort();
			cooldown = in.readShort();
			passive = in.readBoolean();
			rarity = in.readShort();
			level = in.readShort();
			element = in.readShort();
			powers = new short[in.readByte()];
			types = new byte[powers.length];
			for (int i = 0; i < powers.length; i++) {
				powers[i] = in.readShort();
				types[i] = in.readByte();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Damage of a step of the action, in per cent. */
	public final int getPower(int step) {
		return powers[step];
	}

	/** Knock-back type of a step of the action. */
	public final byte getType(int step) {
		return types[step];
	}
}
