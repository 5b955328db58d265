package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs in the first map, played in order from the title as a player does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownJobsTest {
	static final int POTION = 1101001, HERB = 1101002, SPEAR = 1202001;

	@BeforeClass
	public static void boot() {
		Midp.boot();
		Player.newGame();
	}

	static Inventory bag() {
		return Player.hero().equipment;
	}

	static void waitForEvent() {
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Player.inEvent();
			}
		});
	}

	/** Fire on the options' last item leaves the game; then the title's continue. */
	static void leaveAndContinue() {
		Player.tap(Player.FIRE); // leave the game
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return core.GameCanvas2.state == 2;
			}
		});
		Midp.sleep(500);
		Player.choose(1); // continue
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return core.GameCanvas2.state == 3 && !core.GameScreen.instance.finished
						&& core.GameScreen.instance.scene != null;
			}
		});
		Midp.sleep(500);
	}

	@Test
	public void s00NewGameBuildsTheHeroOnTheFirstMap() {
		assertEquals("1", GameScene.sceneName2);
		assertEquals(1, Player.hero().level2);
		assertEquals(1704001, Player.hero().skills[0].id);
		assertTrue(Player.hero().getMaxHealth() > 0);
	}

	@Test
	public void s01WalkIsStoppedByTheCollisionLayer() {
		Player.stand(144, 176, Player.RIGHT);
		int x = Player.hero().getX();
		Player.hold(Player.RIGHT, 300);
		assertTrue(Player.hero().getX() > x);
		// a fence of blocked cells runs along row 18 (y 288 to 303) from x 240 to 303
		Player.stand(256, 300, Player.UP);
		Player.hold(Player.UP, 800);
		assertTrue(Player.hero().getY() + Player.hero().getHeight() >= 304);
	}

	/** Talks to the old man up to his choice: greeting, then question. */
	static void talk() {
		Player.stand(120, 80, Player.LEFT);
		Player.tap(Player.FIRE);
		waitForEvent();
		for (int i = 0; i < 2; i++) {
			Midp.sleep(400);
			Player.tap(Player.FIRE);
		}
		Midp.sleep(400);
	}

	@Test
	public void s02TalkAndChoose() {
		talk();
		Player.tap(Player.SOFT_LEFT); // the system menu, whose second item cancels the choice
		Midp.sleep(500);
		Player.tap(Player.DOWN);
		Player.tap(Player.FIRE);
		Midp.sleep(500);
		assertFalse("the fire that cancelled starts no new talk", Player.inEvent());
		talk();
		Player.tap(Player.FIRE); // the same choice again: fire takes the first item, the story
		Player.finishEvents();
		assertTrue(Player.scene().flags[0]);
	}

	@Test
	public void s03ShopRefusesWithoutGold() {
		shop();
		Player.tap(Player.FIRE); // buy
		Player.longPress(Player.FIRE); // the potion costs 20, the hero has 0: "金額不足"
		Player.tap(Player.FIRE); // closes the message, which stayed while fire was held
		Player.tap(Player.SOFT_RIGHT); // back to the greeting, and out
		Player.finishEvents();
		assertFalse(Player.inEvent());
		assertEquals(0, bag().money);
		assertEquals(0, bag().countOf(GameScene.resources.loadItem(POTION, true)));
	}

	static void shop() {
		Player.stand(200, 80, Player.RIGHT);
		Player.tap(Player.FIRE);
		waitForEvent();
		Midp.sleep(300);
		Player.tap(Player.FIRE); // the shopkeeper's greeting
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return EffectSlot.activeEffect instanceof ScriptCommand;
			}
		});
		Midp.sleep(300);
	}

	@Test
	public void s04ChestGivesItemsGoldQuestAndSwitch() {
		Player.stand(148, 66, Player.UP);
		Player.tap(Player.FIRE);
		waitForEvent();
		Player.finishEvents();
		assertEquals(2, bag().countOf(GameScene.resources.loadItem(POTION, true)));
		assertEquals(1, bag().countOf(GameScene.resources.loadItem(HERB, true)));
		assertEquals(1, Player.hero().summons.size());
		assertTrue(Player.scene().flags[1]);
		Midp.sleep(200);
		assertEquals("the switch turns the chest to its open slot", 1, Player.scene().objects[4].currentIndex);
		// the gold lies in a coin on the chest: strike it
		Player.stand(126, 60, Player.DOWN);
		for (int i = 0; i < 10 && bag().money == 0; i++) {
			Player.tap(Player.FIRE);
			Midp.sleep(400);
		}
		assertEquals(20, bag().money);
	}

	@Test
	public void s05ShopSellsButNotEquippedGear() {
		Player.tap(Player.FIRE);
		Midp.sleep(300);
		shop();
		Player.tap(Player.FIRE); // buy: the potion, 20 gold
		Player.tap(Player.FIRE);
		Player.tap(Player.RIGHT); // one
		Player.tap(Player.FIRE);
		Player.tap(Player.FIRE); // confirm
		assertEquals(0, bag().money);
		assertEquals(3, bag().countOf(GameScene.resources.loadItem(POTION, true)));
		Player.tap(Player.SOFT_RIGHT); // the list closes the shop
		Player.finishEvents();
		shop();
		Player.tap(Player.DOWN); // sell
		Player.tap(Player.FIRE);
		Player.tap(Player.FIRE); // the equipped sword is refused
		Player.tap(Player.SOFT_LEFT); // by the left soft key too, and so is the equipped leather
		Player.tap(Player.RIGHT);
		Player.tap(Player.SOFT_LEFT);
		Player.tap(Player.FIRE);
		Player.tap(Player.RIGHT); // the first potion stack, a quarter of 20
		Player.tap(Player.FIRE);
		Player.tap(Player.RIGHT);
		Player.tap(Player.FIRE);
		Player.tap(Player.FIRE);
		Player.tap(Player.SOFT_RIGHT);
		Player.finishEvents();
		assertEquals(5, bag().money);
		assertEquals(2, bag().countOf(GameScene.resources.loadItem(POTION, true)));
		assertEquals(1, bag().countOf(GameScene.resources.loadEquipment(1201001, true)));
		assertEquals("", Midp.faults());
	}

	static void handOver(int column) {
		Player.stand(120, 208, Player.LEFT);
		Player.tap(Player.FIRE);
		waitForEvent();
		Midp.sleep(300);
		Player.tap(Player.FIRE); // "do you have a herb?"
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return EffectSlot.activeEffect instanceof ConditionalEvent;
			}
		});
		Midp.sleep(300);
		Player.tap(Player.LEFT); // the last column is empty: the left soft key opens nothing there
		Player.tap(Player.SOFT_LEFT);
		Player.tap(Player.RIGHT);
		for (int i = 0; i < column; i++) {
			Player.tap(Player.RIGHT);
		}
		Player.tap(Player.FIRE); // the item
		Player.tap(Player.RIGHT); // one of it
		Player.tap(Player.FIRE);
		Player.tap(Player.FIRE); // hand it over
		Midp.sleep(300);
		Player.finishEvents();
	}

	@Test
	public void s06HandOverTakesOnlyTheAskedItem() {
		handOver(0); // a potion: branch 1, nothing changes hands
		assertFalse(Player.scene().flags[2]);
		assertEquals(2, bag().countOf(GameScene.resources.loadItem(POTION, true)));
		handOver(1); // the herb: branch 0 sets the switch and gives a spear
		assertTrue(Player.scene().flags[2]);
		assertEquals(0, bag().countOf(GameScene.resources.loadItem(HERB, true)));
		assertEquals(1, bag().countOf(GameScene.resources.loadEquipment(SPEAR, true)));
		assertEquals("", Midp.faults());
	}

	@Test
	public void s07BagEquipsAWeaponAndFillsAQuickSlot() {
		Player.stand(144, 176, Player.DOWN);
		Player.tap(Player.SOFT_LEFT);
		Midp.sleep(800);
		Player.tap(Player.FIRE); // into the bag
		Player.tap(Player.RIGHT); // the spear
		Player.longPress(Player.FIRE);
		Player.tap(Player.FIRE); // closes "裝備長槍", which stayed while fire was held"
		assertEquals(1703001, Player.hero().skills[0].id);
		Player.tap(Player.RIGHT);
		Player.tap(Player.RIGHT); // the potions
		Player.tap(42); // into quick slot 4
		Player.tap(Player.FIRE);
		Player.tap(Player.SOFT_RIGHT);
		Player.tap(Player.SOFT_RIGHT);
		Midp.sleep(500);
		assertEquals(POTION, ((ItemData) bag().slots[4]).itemId);
		((ItemData) bag().slots[4]).description = "none"; // a note animation that is missing
		Player.tap(42); // * on the map drinks one
		Midp.sleep(300);
		assertEquals(1, bag().countOf(GameScene.resources.loadItem(POTION, true)));
		int cooling = 0;
		for (int i = 0; i < bag().timers.size(); i++) {
			cooling += ((int[]) bag().timers.elementAt(i))[0] == POTION ? 1 : 0;
		}
		assertEquals("one cooldown entry", 1, cooling);
		assertEquals("", Midp.faults());
	}

	@Test
	public void s08QuestLogShowsTheMission() {
		Player.tap(Player.SOFT_LEFT);
		Midp.sleep(800);
		Player.tap(49); // 1: the quest log
		Player.tap(Player.FIRE); // the mission
		Player.tap(Player.FIRE); // its detail page
		Player.tap(Player.SOFT_RIGHT);
		Player.tap(Player.SOFT_RIGHT);
		Player.tap(Player.SOFT_RIGHT);
		Midp.sleep(500);
		assertEquals(1601001, ((EntryInfo) Player.hero().summons.elementAt(0)).id);
		assertEquals("", Midp.faults());
	}

	@Test
	public void s09CutSceneRunsOnceAndCallsTheCommonEvent() {
		Player.stand(136, 244, Player.DOWN);
		Player.hold(Player.DOWN, 400);
		waitForEvent();
		Player.finishEvents();
		assertEquals(1, Player.scene().variables[0]);
		assertEquals(112, Player.scene().objects[7].originX);
		assertEquals("", Midp.faults());
	}

	@Test
	public void s10SavePointAndOptionsSaveThenContinue() {
		Player.stand(200, 208, Player.RIGHT);
		Player.tap(Player.FIRE);
		waitForEvent();
		Player.finishEvents();
		assertTrue(ImageLoader.exists("arpg"));
		Player.stand(180, 150, Player.DOWN);
		final int x = Player.hero().getX(), y = Player.hero().getY();
		Player.tap(Player.SOFT_LEFT);
		Midp.sleep(800);
		Player.tap(51); // 3: back round to the options
		Player.tap(Player.FIRE);
		Player.tap(Player.FIRE); // save
		Player.tap(Player.FIRE); // closes "存檔完成"
		Player.tap(Player.DOWN);
		Player.tap(Player.RIGHT); // music one step louder
		assertEquals(80, MusicPlayer.volume);
		Player.tap(Player.DOWN);
		leaveAndContinue();
		assertEquals("1", GameScene.sceneName2);
		assertEquals(x, Player.hero().getX());
		assertEquals(y, Player.hero().getY());
		assertTrue(Player.scene().flags[2]);
		assertEquals(1, bag().countOf(GameScene.resources.loadEquipment(SPEAR, true)));
		assertEquals(1703001, Player.hero().skills[0].id);
		assertEquals("", Midp.faults());
	}

	@Test
	public void s11ContinueWithAnUnreadableSaveStartsAfresh() throws Exception {
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("arpg", false);
		store.deleteRecord(2); // the scene's record
		store.closeRecordStore();
		Player.tap(Player.SOFT_LEFT);
		Midp.sleep(800);
		Player.tap(51);
		Player.tap(Player.FIRE);
		Player.tap(Player.DOWN);
		Player.tap(Player.DOWN);
		leaveAndContinue();
		assertEquals("1", GameScene.sceneName2);
		assertEquals(0, bag().countOf(GameScene.resources.loadEquipment(SPEAR, true)));
		assertEquals("", Midp.faults());
	}
}
