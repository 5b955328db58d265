package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import core.GameCanvas2;
import core.GameMIDlet;

/**
 * Scenes built as core.GameScreen builds them (with the values of /file/other) on the game's
 * canvas.
 */
public class SceneTest {
	static final int GEM = 1101003;

	@BeforeClass
	public static void boot() {
		Midp.boot();
	}

	private static GameScene scene(String name) {
		return GameScene.createFromResource(GameMIDlet.instance.display, "/file/scene/", name, GameCanvas2.instance,
				BaseCanvas.graphics, -1, (short) 144, (short) 192, true, 10, 0, 10, (byte) 16, (byte) 16);
	}

	@Test
	public void townWallsAndFiguresBlockButTheExitGapIsOpen() {
		GameScene town = scene("1");
		town.activateAt(-2, 0, 0); // shows each object's figure, as a loaded save does
		// a 16 x 16 box is tested at its foot
		assertEquals("inside", 0, MobileActor.probeCollision(town, 152, 200, 16, 16));
		assertEquals("left wall", 2, MobileActor.probeCollision(town, 0, 200, 16, 16));
		assertEquals("bottom wall beside the gap", 2, MobileActor.probeCollision(town, 120, 360, 16, 16));
		assertEquals("exit gap", 0, MobileActor.probeCollision(town, 152, 360, 16, 16));
		assertEquals("the old man", 2, MobileActor.probeCollision(town, 96, 90, 16, 16));
		assertEquals("off the map", 1, MobileActor.probeCollision(town, -50, 200, 16, 16));
	}

	/** The hero, standing on the monster, swings its weapon once. */
	private static void swingAt(GameScene scene, Hero hero, Monster monster) {
		hero.setPosition(monster.walker.x, monster.walker.y);
		hero.setState((byte) 0);
		for (int tick = 0; tick < 100 && hero.getState() == 8; tick++) {
			hero.interact(scene);
			Midp.sleep(10);
		}
	}

	/** Runs the monster's frames until its hit reaction is over. */
	private static void recover(GameScene scene, Monster monster) {
		for (int tick = 0; tick < 100 && monster.getState() == 2; tick++) {
			Midp.sleep(20);
			monster.interact(scene);
		}
	}

	@Test
	public void swordBlowsHurtASlimeAndItsDeathGivesExpCoinsAndAGem() {
		GameScene field = scene("2");
		Monster slime = null;
		for (int i = 0; i < MobileActor.sharedQueue.size(); i++) {
			if (MobileActor.sharedQueue.elementAt(i) instanceof Monster) {
				Monster monster = (Monster) MobileActor.sharedQueue.elementAt(i);
				monster.walker.setPosition(-500, -500 - 100 * i); // out of reach, apart
				slime = slime == null ? monster : slime;
			}
		}
		slime.walker.setPosition(100, 150);
		assertEquals(40, slime.health);

		Hero hero = Hero.load(null, 1301001);
		field.playerScreen = hero;
		field.stageData = hero;
		for (int swing = 0; swing < 40 && slime.getState() != 3; swing++) {
			recover(field, slime);
			int before = slime.health;
			swingAt(field, hero, slime); // the hit roll is 90%
			if (slime.health < before && slime.health > 0) {
				assertEquals("a struck slime reels", 2, slime.getState());
			}
		}
		assertEquals("the slime is dead", 3, slime.getState());
		assertEquals(0, slime.health);
		assertEquals("20 exp, 20% more from the sword and leather", 24, hero.stars);
		assertEquals(15, hero.equipment.money);
		assertEquals("its gem goes to the bag", 1, hero.equipment.countOf(GameScene.resources.loadItem(GEM, true)));
	}
}
