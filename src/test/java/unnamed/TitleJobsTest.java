package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import core.GameCanvas2;
import core.GameMIDlet;

/**
 * The title menu: its labels, the credits, the portal and quitting.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleJobsTest {
	@BeforeClass
	public static void boot() {
		Midp.boot();
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return GameCanvas2.state == 2 && Player.titleItem() == 0;
			}
		});
	}

	@Test
	public void t1LabelsComeFromTheStringTableAndTheArrowWraps() {
		assertEquals("新的冒險", GameCanvas2.lookup("[title_1]"));
		assertEquals("離開遊戲", GameCanvas2.lookup("[title_5]"));
		// the title reads keys on every other pass and drops those that come on the others
		for (int i = 0; i < 10 && Player.titleItem() == 0; i++) {
			Player.tap(Player.UP);
			Midp.sleep(200);
		}
		assertTrue(Player.titleItem() >= 3);
	}

	@Test
	public void t2CreditsScrollUntilAKey() {
		Player.choose(2);
		Midp.sleep(500);
		assertEquals(0xa24710, Midp.pixel(5, 5)); // the credits' first colour band
		// the scroll reads keys on every other pass and drops those that come on the others
		for (int i = 0; i < 20 && Midp.pixel(5, 5) != 0xffffff; i++) {
			Player.tap(Player.FIRE);
			Midp.sleep(200 + 37 * i);
		}
		assertEquals(0xffffff, Midp.pixel(5, 5));
		assertEquals(2, Player.titleItem());
	}

	@Test
	public void t3PortalOpensTheAddressAndQuits() {
		Player.choose(3);
		Player.waitFor(new Midp.Condition() {
			public boolean holds() {
				return Midp.requested != null;
			}
		});
		assertEquals("http://game-portal.example/", Midp.requested);
		Midp.sleep(300);
		assertNull(MIDletBridge.getMIDletContext(GameMIDlet.instance));
	}
}
