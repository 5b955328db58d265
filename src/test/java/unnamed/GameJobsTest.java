package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import core.GameCanvas2;
import core.GameScreen;

public class GameJobsTest {
	@BeforeClass
	public static void boot() {
		Midp.boot();
	}

	@Test
	public void newGameFromTheTitle() {
		Midp.waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameCanvas2.state == 2;
			}
		}, 5000);
		Midp.sleep(300);
		Midp.fire();
		Midp.waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameScreen.instance != null && GameScreen.instance.scene != null
						&& GameScreen.instance.scene.playerScreen != null;
			}
		}, 5000);
		Hero hero = GameScreen.instance.scene.playerScreen;
		assertEquals(1, hero.level2);
		assertNotNull(hero.skills[0]);
		assertEquals(1704001, hero.skills[0].id);
	}
}
