/*
 * Checks text resources, save records and animation timing on MicroEmulator's default device,
 * started by Midp.start without the game's MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text, save records and animation timing as the game reads them. */
public class ResourceFilesTest {
	@BeforeClass
	public static void device() {
		// Only the device starts here, with the in-memory record store, so each test sees rms and
		// classpath resources but no running game.
		Midp.start();
	}

	@Test
	public void textResourceLinesForTheCredits() {
		String[] credits = {"企劃 範例工作室", "程式 範例工作室", "美術 範例工作室", "感謝您的遊玩"};
		assertArrayEquals(credits, ImageLoader.readLines("/maker.txt", "UTF-8"));
		// The one-argument form is compared with a List, so it returns the same lines as a list
		// rather than an array.
		assertEquals(Arrays.asList(credits), ImageLoader.readLines("/maker.txt"));
	}

	@Test
	public void savedRecordsAreReadBackAndOverwritten() throws Exception {
		assertFalse(ImageLoader.exists("arpg"));
		ImageLoader.writeRecord("arpg", new byte[] {1, 2, 3}, 1);
		ImageLoader.writeRecord("arpg", new byte[] {4, 5}, 2);
		assertTrue(ImageLoader.exists("arpg"));
		// Writing record 1 again replaces it instead of adding one, so the store still holds two
		// records.
		ImageLoader.writeRecord("arpg", new byte[] {6}, 1);
		RecordStore store = RecordStore.openRecordStore("arpg", false);
		try {
			assertEquals(2, store.getNumRecords());
			assertArrayEquals(new byte[] {6}, store.getRecord(1));
			assertArrayEquals(new byte[] {4, 5}, store.getRecord(2));
		} finally {
			store.closeRecordStore();
		}
	}

	@Test
	public void animationStepsByItsFrameDurations() {
		Animation hero = Animation.load("hero", "/animation/man/");
		assertEquals(24, hero.sequences.length);
		hero.setSequence(4); // walking, one frame of 200 ms
		assertFalse(hero.update(150));
		// 150 plus 50 reaches the 200 ms frame exactly, which still returns false; the next 1 ms
		// ends it.
		assertFalse("a frame lasts its whole duration", hero.update(50));
		assertTrue("the sequence ends once the duration is passed", hero.update(1));
		assertTrue("a sequence that does not loop holds its end", hero.update(10));

		Animation swing = Animation.load("swing", "/animation/man/");
		// With loopMode 2 the sequence reports its end once, after 251 ms, then runs again from
		// the start.
		swing.loopMode = 2;
		swing.setSequence(3);
		assertFalse(swing.update(250));
		assertTrue(swing.update(1));
		assertFalse("a looping sequence starts over", swing.update(100));
	}
}
