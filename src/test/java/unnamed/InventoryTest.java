/*
 * Exercises Inventory with real item and equipment data: items stacking in itemGrid, equipment
 * kept as Handle objects in weapons and armors, removal and clear. count loads the item for an id
 * and asks the bag how many it holds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hero's bag (Hero.equipment) with the items and equipment of the data files. */
public class InventoryTest {
	static final int POTION = 1101001, HERB = 1101002, GEM = 1101003;
	static final int IRON_SWORD = 1201002, SPEAR = 1202001, LEATHER = 1206001;

	private static int count(Inventory bag, int id) {
		return bag.countOf(GameScene.resources.loadItem(id, true));
	}

	@Test
	public void itemsStackUpToNineThenTakeFreeSlotsAndAFullBagTakesNothing() {
		Inventory bag = new Inventory();
		assertTrue(bag.addItem(POTION, 12));
		// Row 1 of itemGrid holds stack sizes: 12 potions fill one stack of 9 and leave 3 in the
		// next slot.
		assertEquals(9, bag.itemGrid[1][0]);
		assertEquals(3, bag.itemGrid[1][1]);
		// 3 + 5 = 8 goes into the open stack, so no third slot is taken.
		assertTrue(bag.addItem(POTION, 5));
		assertEquals("the open stack is filled first", 8, bag.itemGrid[1][1]);
		assertEquals(0, bag.itemGrid[0][2]);

		// With the two potion slots, 22 full gem stacks fill every slot, as the failing adds below
		// show.
		assertTrue(bag.addItem(GEM, 22 * 9));
		int[][] full = {bag.itemGrid[0].clone(), bag.itemGrid[1].clone()};
		assertFalse(bag.addItem(HERB, 1));
		// The potion stack holds 8 of 9, so 2 don't fit, 1 does, and 9 + 9 = 18; the failed adds
		// leave the grid as it was.
		assertFalse("two potions do not fit one open place", bag.addItem(POTION, 2));
		assertArrayEquals(full, bag.itemGrid);
		assertTrue(bag.addItem(POTION, 1));
		assertEquals(18, count(bag, POTION));
	}

	@Test
	public void equipmentGoesToWeaponOrArmourSlotsAsHandles() {
		Inventory bag = new Inventory();
		assertTrue(bag.addItem(IRON_SWORD, 2));
		assertTrue(bag.addItem(LEATHER, 1));
		assertEquals(IRON_SWORD, bag.weapons[0].typeId);
		assertEquals(IRON_SWORD, bag.weapons[1].typeId);
		assertEquals(LEATHER, bag.armors[0].typeId);
		assertEquals("equipment does not take bag slots", 0, bag.itemGrid[0][0]);

		// A request that doesn't fit whole adds nothing, so weapons[2] stays empty.
		assertFalse("eight free weapon slots do not take nine spears", bag.addItem(SPEAR, 9));
		assertNull(bag.weapons[2]);
		assertTrue(bag.addItem(SPEAR, 8));
		// After the 8 spears every weapon slot is taken, so even one more handle is refused.
		assertFalse(bag.addItem(new Handle(SPEAR), 1));
		assertTrue(bag.hasItem(SPEAR, 8));
	}

	@Test
	public void removingTakesAwayAndClearingKeepsTheBag() {
		Inventory bag = new Inventory();
		bag.addItem(POTION, 12);
		bag.addItem(IRON_SWORD, 1);
		Handle sword = bag.weapons[0];
		bag.equipSets[0][0] = sword;

		assertFalse("cannot take more than is held", bag.removeItem(POTION, 13));
		assertTrue(bag.removeItem(POTION, 10));
		assertEquals(2, count(bag, POTION));
		// Taking away the equipped handle empties both its bag slot and its place in the equip
		// set.
		assertTrue(bag.removeItem(sword, 1));
		assertNull(bag.weapons[0]);
		assertNull("a removed weapon is no longer equipped", bag.equipSets[0][0]);

		bag.addItem(LEATHER, 1);
		bag.clear();
		assertEquals(2, count(bag, POTION));
		assertEquals(LEATHER, bag.armors[0].typeId);
	}
}
