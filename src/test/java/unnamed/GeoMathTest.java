package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GeoMathTest {
	@Test
	public void directionSectorsFollowTheSlope() {
		assertEquals(0, GeoMath.getDirection(5, 10, 5, 0));
		assertEquals(4, GeoMath.getDirection(5, 0, 5, 10));
		assertEquals(2, GeoMath.getDirection(10, 5, 0, 5));
		assertEquals(6, GeoMath.getDirection(0, 5, 10, 5));
	}

	@Test
	public void harnessDrawsOnRealImages() {
		Midp.start();
		Image image = Image.createImage(4, 4);
		Graphics g = image.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 4, 4);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 1, 1, 1, 1);
		assertEquals(0xff0000, rgb[0] & 0xffffff);
	}
}
