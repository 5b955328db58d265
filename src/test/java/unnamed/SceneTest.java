package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import core.GameCanvas2;
import core.GameMIDlet;
import core.GameScreen;
import core.PlaybackController;

/**
 * Scenes built as core.GameScreen builds them (with the values of /file/other) on the game's
 * canvas.
 */
public class SceneTest {
	static final int GEM = 1101003;

	@BeforeClass
	public static void boot() {
		Midp.boot();
		GameScreen.inputHandler = new GameHud(BaseCanvas.graphics, null); // critical blows shake it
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

	/** The hero, standing on the monster or dx to the side, swings its weapon once. */
	private static void swingAt(GameScene scene, Hero hero, Monster monster, int dx) {
		hero.setPosition(monster.walker.x + dx, monster.walker.y);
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
	public void swordBlowsHurtASlimeAndItsDeathGivesExpCoinsAndAGem() throws IOException {
		GameScene field = scene("2");
		Monster slime = slime(100, 150);
		assertEquals(40, slime.health);

		Hero hero = Hero.load(null, 1301001);
		field.playerScreen = hero;
		field.player = hero;
		// struck from 16 px left of its foot and 8 px below, it is thrown up and right (7)
		for (int swing = 0; swing < 10 && slime.health == 40; swing++) {
			swingAt(field, hero, slime, -16);
		}
		assertEquals(7, slime.knockback);
		for (int swing = 0; swing < 40 && slime.getState() != 3; swing++) {
			recover(field, slime);
			int before = slime.health;
			swingAt(field, hero, slime, 0); // the hit roll is 90%
			if (slime.health < before && slime.health > 0) {
				assertEquals("a struck slime reels", 2, slime.getState());
			}
		}
		assertEquals("the slime is dead", 3, slime.getState());
		assertEquals(0, slime.health);
		assertEquals("20 exp, 20% more from the sword and leather", 24, hero.exp);
		assertEquals(15, hero.equipment.money);
		assertEquals("its gem goes to the bag", 1, hero.equipment.countOf(GameScene.resources.loadItem(GEM, true)));
	}

	/** The scene's first slime, at (x, y); the others are out of reach. */
	private static Monster slime(int x, int y) {
		Monster slime = null;
		for (int i = MobileActor.sharedQueue.size() - 1; i >= 0; i--) {
			slime = (Monster) MobileActor.sharedQueue.elementAt(i);
			slime.walker.setPosition(-500, -500 - 100 * i);
		}
		slime.walker.setPosition(x, y);
		return slime;
	}

	/** An action of one step with the knock-back: animation "swing", projectile and hit "hit". */
	private static SkillData skill(int targetType, int knockBack) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("swing");
		out.writeUTF("hit");
		out.writeUTF("hit");
		out.writeByte(targetType);
		for (int v : new int[] {200, 32, 0, 8}) { // range, cost, damage, 8 px per 100 ms
			out.writeShort(v);
		}
		out.writeBoolean(false);
		out.write(new byte[6]); // no HP, MP or accuracy
		out.writeByte(1);
		out.writeShort(100);
		out.writeByte(knockBack);
		return new SkillData(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void aCriticalBlowShowsTheCriticalNumbers() throws IOException {
		scene("2");
		Hero hero = Hero.load(null, 1301001);
		hero.critical = true; // the roll came up
		slime(100, 150).attack(hero.skills[0], 0, hero);
		boolean shown = false;
		for (int i = 0; i < FloatText.instances.size(); i++) {
			shown |= ((FloatText) FloatText.instances.elementAt(i)).kind == 1;
		}
		assertTrue(shown);
	}

	@Test
	public void aSlimesBlowHoldsTheHeroForItsPushTime() throws IOException {
		GameScene field = scene("2");
		Monster slime = slime(100, 150);
		Hero hero = Hero.load(null, 1301001);
		hero.setPosition(100, 100);
		hero.attack(slime.template.spawnRefs[0], 0, slime);
		hero.interact(field);
		assertEquals("pushed for 300 ms", 2, hero.getState());
		for (int tick = 0; tick < 100 && hero.getState() == 2; tick++) {
			Midp.sleep(10);
			hero.interact(field);
		}
		assertEquals(0, hero.getState());
	}

	@Test
	public void aSlimeThrownUpBouncesUpWhereItLands() throws IOException {
		scene("2");
		Monster slime = slime(100, 150);
		Hero hero = Hero.load(null, 1301001);
		hero.setPosition(100, 200); // right below
		slime.attack(skill(0, 30), 0, hero);
		Midp.sleep(450); // past the arc
		slime.updateMovement(slime.knockback);
		int landed = slime.getY();
		slime.updateMovement(slime.knockback);
		assertTrue(slime.getY() + " under " + landed, slime.getY() < landed);
	}

	@Test
	public void aSlimesProjectileEndsItsAttackWhenItsHitIsPlayed() throws IOException {
		GameScene field = scene("2");
		Monster slime = slime(100, 150);
		// as a priority 5 skill starts (Monster.interact, AI step 3)
		slime.bounds = Animation.load("156", GameCanvas2.animationPath); // a tail whose hit lasts 1 s
		slime.priority = 5;
		slime.frameSkip = 700;
		slime.activeSkill = skill(5, 0);
		slime.setAction((byte) 4);
		for (int tick = 0; tick < 200 && slime.getState() == 4; tick++) {
			Midp.sleep(10);
			slime.interact(field);
		}
		assertEquals(0, slime.getState());
	}

	@Test
	public void aProjectileInTheSecondSlotHitsASlime() throws IOException {
		GameScene field = scene("2");
		Monster slime = slime(60, 200);
		Hero hero = Hero.load(null, 1301001);
		hero.skills[1] = skill(5, 0);
		hero.setupState(180, 200);
		hero.setPosition(180, 200);
		for (int shot = 0; shot < 2; shot++) { // up, where nothing is, then left at the slime
			hero.getData().setSequence(2 - 2 * shot);
			hero.moveToward(hero.skills[1]);
			for (int tick = 0; tick < 100 && hero.isCasting(); tick++) {
				Midp.sleep(10);
				hero.interact(field);
			}
		}
		PlaybackController[] slots = hero.getPaths();
		assertTrue(slots[0].active && slots[1].active);
		for (int tick = 0; tick < 300 && slime.health == 40; tick++) {
			Midp.sleep(10);
			hero.interact(field);
		}
		assertTrue(slime.health < 40);
	}

	@Test
	public void monstersSpawnOnlyInsideTheMapFromAnAreaPastItsEdge() {
		GameScene field = scene("2");
		SpawnPlanner planner = new SpawnPlanner();
		planner.buildGrid(field);
		planner.collectCandidates(176, 256, 96, 96); // the field is 240 x 320
		Monster monster = planner.spawnRandom(GameScene.resources.loadMonster(1401001), (byte) 0, 0, 0, field);
		assertTrue(monster.walker.x < 224 && monster.walker.y < 304);
	}

	/** A condition record as scene objects carry it. */
	private static EventAction condition(int... record) {
		byte[] bytes = new byte[record.length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) record[i];
		}
		return EventAction.readAction(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void conditionsOfAVariableAndOfAnEmptyGroup() {
		GameScene town = scene("1");
		town.variables[3] = 2;
		assertTrue("mode 1: variable 3 is not 0", condition(0, 1, 0, 3).execute(town, null));
		assertFalse(condition(0, 1, 0, 4).execute(town, null));
		assertTrue("all of none", condition(3, 0, 0).execute(town, null));
		assertFalse("any of none", condition(3, 1, 0).execute(town, null));
	}
}
