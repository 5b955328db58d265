/*
 * Checks Hero against the data files: a new hero's level, gear and weapon action, a save written
 * by Hero.save and read back by Hero.load, a kind-4 piece in slot one, and StatModifier's per cent
 * change to health and energy. Hero.load with a null stream gives a new hero; with a stream it
 * reads the saved one. The device is started once, before the first test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hero of /battlefile/hero/1301001, new and read back from a save. */
public class HeroTest {
	static final int HERO = 1301001, SWORD = 1201001, IRON_SWORD = 1201002, SPEAR = 1202001, LEATHER = 1206001;

	@BeforeClass
	public static void device() {
		Midp.start();
	}

	@Test
	public void aNewHeroStartsAtLevelOneWithTheWoodenSwordAndLeather() throws Exception {
		Hero hero = Hero.load(null, HERO);
		assertEquals(1, hero.level2);
		// The set in use is equipSets[currentSet]; slot 0 holds the weapon and slot 3 the armour,
		// as these asserts expect.
		Handle[] set = hero.equipment.equipSets[hero.equipment.currentSet];
		assertEquals(SWORD, set[0].typeId);
		assertEquals(LEATHER, set[3].typeId);
		// assertSame checks identity, so the equipped handle must be the very object carried in
		// weapons[0], not an equal one.
		assertSame("the equipped sword is the one carried", hero.equipment.weapons[0], set[0]);
		assertEquals("the sword's action", 1704001, hero.skills[0].id);
	}

	@Test
	public void aSavedHeroIsReadBackAsItWas() throws Exception {
		Hero hero = Hero.load(null, HERO);
		hero.setPosition(100, 100);
		// Each change below gives the save something to carry that a new hero would not have.
		hero.adjustHealth(-40);
		hero.exp = 24;
		hero.equipment.addGold(135);
		hero.equipment.addItem(1101001, 11);
		hero.equipment.addItem(IRON_SWORD, 1);
		// The wooden sword already sits in weapons[0], so the added iron sword lands in
		// weapons[1].
		Handle iron = hero.equipment.weapons[1];
		hero.equipItem(iron, 0);
		hero.summons.addElement(GameScene.resources.loadMission(1601001));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		hero.save(new DataOutputStream(bytes));
		Hero back = Hero.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), HERO);

		assertEquals(1, back.level2);
		assertEquals(210, back.health);
		assertEquals(24, back.exp);
		assertEquals(135, back.equipment.money);
		assertArrayEquals(hero.equipment.itemGrid, back.equipment.itemGrid);
		for (int i = 0; i < hero.equipment.weapons.length; i++) {
			// typeOf turns an empty slot into 0, so slots empty on both sides compare equal.
			assertEquals(typeOf(hero.equipment.weapons[i]), typeOf(back.equipment.weapons[i]));
			assertEquals(typeOf(hero.equipment.armors[i]), typeOf(back.equipment.armors[i]));
		}
		Handle[] set = back.equipment.equipSets[back.equipment.currentSet];
		// After loading, the equipped handle must again be the carried one, not a second copy of
		// it.
		assertSame("the equipped iron sword is the carried one", back.equipment.weapons[1], set[0]);
		assertEquals(IRON_SWORD, set[0].typeId);
		assertEquals(LEATHER, set[3].typeId);
		assertNull(set[1]);
		assertEquals(1, back.summons.size());
		assertEquals(1601001, ((EntryInfo) back.summons.elementAt(0)).id);
	}

	@Test
	public void aHeroWithAKindFourPieceInSlotOneIsReadBack() throws Exception {
		// The kind is set on the entry loadEquipment returns, and the test needs Hero.load to see
		// that same entry.
		GameScene.resources.loadEquipment(SPEAR, true).kind = 4; // the data have no kind-4 piece
		Hero hero = Hero.load(null, HERO);
		hero.equipment.addItem(SPEAR, 1);
		assertTrue(hero.equipItem(hero.equipment.weapons[1], 1));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		hero.save(new DataOutputStream(bytes));
		Hero back = Hero.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), HERO);
		assertEquals(SPEAR, back.equipment.equipSets[back.equipment.currentSet][1].typeId);
		// A piece in slot one leaves the hero's action at the sword's.
		assertEquals("the sword's action", 1704001, back.skills[0].id);
	}

	@Test
	public void aPercentEventTakesThatShareOfHealthAndEnergy() throws Exception {
		Hero hero = Hero.load(null, HERO);
		hero.setPosition(100, 100);
		// The hero is in MobileActor.sharedQueue only while the events run and is taken out before
		// the asserts.
		MobileActor.sharedQueue.addElement(hero);
		for (int stat = 0; stat < 2; stat++) {
			// Each pass writes one event in StatModifier's layout: target kind, hero id, stat,
			// mode, amount -50, flag.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(0); // the hero
			out.writeInt(HERO);
			out.writeByte(stat); // health, then energy
			out.writeByte(1); // per cent
			out.writeInt(-50);
			out.writeBoolean(false);
			new StatModifier(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))).run(null, null);
		}
		MobileActor.sharedQueue.removeElement(hero);
		// Taking 50 per cent of a full stat leaves its maximum halved, with integer division.
		assertEquals(hero.getMaxHealth() / 2, hero.health);
		assertEquals(hero.getMaxEnergy() / 2, hero.energy);
	}

	private static int typeOf(Handle h) {
		return h == null ? 0 : h.typeId;
	}
}
