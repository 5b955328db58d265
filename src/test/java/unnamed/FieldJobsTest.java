package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import core.GameCanvas2;

/**
 * Jobs in the second map: getting there, fighting, a monster wave and the ending.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldJobsTest {
	static final int SLIME = 1401001;

	@BeforeClass
	public static void boot() {
		Midp.boot();
		Player.newGame();
	}

	static int slimes() {
		int n = 0;
		for (int i = 0; i < MobileActor.sharedQueue.size(); i++) {
			Object a = MobileActor.sharedQueue.elementAt(i);
			n += a instanceof Monster && ((Monster) a).getState() != 3 ? 1 : 0;
		}
		return n;
	}

	static Monster aSlime() {
		for (int i = 0; i < MobileActor.sharedQueue.size(); i++) {
			Object a = MobileActor.sharedQueue.elementAt(i);
			if (a instanceof Monster && ((Monster) a).getState() != 3 && ((Monster) a).getData().visible) {
				return (Monster) a;
			}
		}
		return null;
	}

	/**
	 * Swings at the slimes until one more has died, each brought to a spot where nothing else is
	 * in front of the hero.
	 */
	static void kill() {
		int kills = Player.scene().variables[1];
		for (int i = 0; i < 100 && Player.scene().variables[1] == kills; i++) {
			aSlime().walker.setPosition(100, 110);
			Player.stand(92, 102, Player.DOWN);
			Player.tap(Player.FIRE);
			Midp.sleep(300);
		}
		assertTrue(Player.scene().variables[1] > kills);
	}

	@Test
	public void f1StepOnTheExitToTheField() {
		Player.stand(136, 320, Player.DOWN);
		Player.holdUntil(Player.DOWN, new Midp.Condition() {
			public boolean holds() {
				return "2".equals(GameScene.sceneName2);
			}
		});
		Midp.sleep(500);
		assertEquals(112, Player.hero().getX());
		// on the entry tile (48 - height + 16), or a step below it taken before the key was up
		int y = Player.hero().getY() - (48 - Player.hero().getHeight() + 16);
		assertTrue("y " + y, y >= 0 && y <= 10);
		assertEquals(3, slimes());
		assertEquals(1, Player.scene().variables[2]);
	}

	@Test
	public void f2KillingASlimeGivesExpCoinsAndCounts() {
		kill();
		Midp.sleep(300);
		// a swing may take two slimes at once; each gives 20 exp (plus the gear's 20 %) and 15 gold
		int kills = Player.scene().variables[1];
		assertTrue(kills >= 1);
		assertEquals(kills * 20 * (100 + 20) / 100, Player.hero().exp);
		assertEquals(kills * 15, Player.hero().equipment.money);
		assertEquals("", Midp.faults());
	}

	@Test
	public void f3TheHornCallsAWave() {
		Player.stand(56, 144, Player.LEFT);
		Player.tap(Player.FIRE);
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Player.inEvent();
			}
		});
		Player.finishEvents();
		Midp.sleep(300);
		assertEquals(2, slimes());
	}

	@Test
	public void f4TheGateOpensAfterThreeKillsAndEndsTheGame() {
		while (Player.scene().variables[1] < 3) {
			kill();
		}
		Player.stand(136, 272, Player.LEFT);
		Player.tap(Player.FIRE);
		Midp.sleep(500);
		Player.tap(Player.FIRE); // "the gate opens": then the credits
		Midp.sleep(1500);
		Player.tap(Player.FIRE); // a key ends them
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameCanvas2.state == 2;
			}
		});
		assertEquals("", Midp.faults());
	}
}
