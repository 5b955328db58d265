package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import core.GameCanvas2;
import core.GameMIDlet;

public class GameOverTest {
	/** The poison mushroom in the field kills the hero; then back to the title, and quit. */
	@Test
	public void deadHeroGetsTheGameOverScreenThenTheTitle() {
		Midp.boot();
		Player.newGame();
		Player.stand(136, 320, Player.DOWN);
		Player.holdUntil(Player.DOWN, new Midp.Condition() {
			public boolean holds() {
				return "2".equals(GameScene.sceneName2);
			}
		});
		Midp.sleep(500);
		Player.stand(216, 144, Player.LEFT);
		Player.tap(Player.FIRE);
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Player.inEvent();
			}
		});
		Player.finishEvents(); // "ate the mushroom", then it hurts
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Player.hero().getState() == 3;
			}
		});
		// five seconds after the hero is down, over.png fills the middle of the screen
		Midp.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Midp.pixel(120, 160) == 0x960000;
			}
		}, 10000);
		// a player's press, read by the game while it is still held: the title must not take it
		Player.tap(Player.FIRE);
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameCanvas2.state == 2 && Player.titleItem() >= 0;
			}
		});
		Player.choose(4);
		Midp.sleep(300);
		assertNull(MIDletBridge.getMIDletContext(GameMIDlet.instance));
		assertEquals("", Midp.faults());
	}
}
