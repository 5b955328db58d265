package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * One layer of a map file under /animation/map/, read by SpriteSet. Cells are tile numbers, 0 for
 * an empty cell; on the collision layer (the last one, which has no image) 1 marks a blocked cell.
 *
 * <p>Layout: U tile image ("" for a layer that is not drawn), B tile width, B tile height,
 * S columns, S rows, columns x rows B cells (row by row), B object count, each object U folder,
 * U name (an animation under /animation/&lt;folder&gt;/), S x, S y.</p>
 */
public final class TileLayer {
	/** Null for a layer without an image. */
	public TiledLayer layer;
	/** The animations placed on the layer. */
	public Animation[] animations;
	private byte tileWidth;
	private byte tileHeight;
	private short columns;
	private short rows;
	private byte[] cells;

	/** images caches the tile images by name across the layers of one map. */
	public TileLayer(DataInputStream in, String prefix, Hashtable images, boolean unused) throws java.io.IOException {
		String imageName = in.readUTF();
		tileWidth = in.readByte();
		tileHeight = in.readByte();
		columns = in.readShort();
		rows = in.readShort();
		cells = new byte[columns * rows];
		in.readFully(cells);
		if (!imageName.equals("")) {
			Image image = (Image) images.get(imageName);
			if (image == null) {
				image = ImageLoader.loadImage(prefix + imageName);
				images.put(imageName, image);
			}
			layer = new TiledLayer(columns, rows, image, tileWidth, tileHeight);
			for (int i = 0; i < cells.length; i++) {
				layer.setCell(i % columns, i / columns, cells[i]);
			}
		}
		animations = new Animation[in.readByte()];
		for (int i = 0; i < animations.length; i++) {
			String folder = in.readUTF();
			animations[i] = Animation.load(in.readUTF(), "/animation/" + folder + "/");
			animations[i].setPosition(in.readShort(), in.readShort());
		}
	}

	/** The cell under a map pixel; 0 outside the layer. */
	public final int getCell(int x, int y) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return 0;
		}
		return cells[y / tileHeight * columns + x / tileWidth];
	}

	public final int getColumns() {
		return columns;
	}

	public final int getRows() {
		return rows;
	}

	/** Width of the layer in pixels. */
	public final int getWidth() {
		return columns * tileWidth;
	}

	public final int getHeight() {
		return rows * tileHeight;
	}

	/** Where the layer was last drawn, that is the camera offset. */
	public final int getX() {
		return layer.getX();
	}

	public final int getY() {
		return layer.getY();
	}

	/** Draws the tiles only, moved by (x, y). */
	public final void render(Graphics g, int x, int y, long time) {
		if (layer != null) {
			layer.setPosition(x, y);
			layer.paint(g);
		}
	}

	/** Draws the tiles, then the animations on the layer, stepping them by time. */
	public final void paint(Graphics g, int x, int y, long time) {
		render(g, x, y, time);
		for (int i = 0; i < animations.length; i++) {
			animations[i].update(time);
			animations[i].paint(g, x, y);
		}
	}
}
