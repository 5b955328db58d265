/*
 * Builds a walkability grid over a stage's map, gathers the open cells inside a rectangle and
 * places monsters on randomly chosen ones. buildGrid must run first, since it sets the cell size
 * and the grid that collectCandidates reads. The two candidate vectors are parallel, holding a
 * column and its row at the same index, and spawnRandom takes one pair out per monster, so no cell
 * is used twice until the next collection.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class SpawnPlanner {

	private short stepX = 1, stepY = 1;
	private boolean[][] walkable;
	private short gridCols, gridRows;
	private short cellW, cellH;
	private Vector candidateCols = new Vector(), candidateRows = new Vector();
	
	public SpawnPlanner() {
	}
	
	public final void buildGrid(Stage scene) {
		int gridOffsetX, gridOffsetY;
		gridOffsetX = scene.tileset.getX();
		gridOffsetY = scene.tileset.getY();
		gridCols = (short)scene.tileset.parts[scene.tileset.parts.length - 1].getColumns();
		gridRows = (short)scene.tileset.parts[scene.tileset.parts.length - 1].getRows();
		// Cell size is the root width divided by the top layer's column count, so 320 pixels over
		// 20 columns gives 16.
		cellW = (short)(scene.tileset.root.getWidth() / gridCols);
		cellH = (short)(scene.tileset.root.getHeight() / gridRows);
		walkable = new boolean[gridCols][gridRows];
		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++)
				walkable[col][row] = true;
		}
		int i, col, row;
		// the two topmost layers block any cell they cover
		for (i = 0; i < 2; i++) {
			for (col = 0; col < gridCols; col++) {
				for (row = 0; row < gridRows; row++) {
					if (scene.tileset.parts[scene.tileset.parts.length - 1 - i].getCell(col * cellW, row * cellH) != 0)
						walkable[col][row] = false;
				}
			}
		}
		// A cell is blocked when its top-left pixel falls inside an animation's bounds, edges
		// included.
		for (col = 0; col < gridCols; col++) {
			for (row = 0; row < gridRows; row++) {
				if (scene.tileset.root.animations != null) {
					for (int k = 0; k < scene.tileset.root.animations.length; k++) {
						Animation data = scene.tileset.root.animations[k];
						int i1 = col * cellW;
						int i2 = row * cellH;
						if (data != null) {
							if (i1 >= data.x && i2 >= data.y && i1 <= data.x + data.getWidth() && i2 <= data.y + data.getHeight())
								walkable[col][row] = false;
						}
					}
				}
			}
		}
		for (col = 0; col < gridCols; col++) {
			for (row = 0; row < gridRows; row++) {
				for (int k = 0; k < scene.objects.length; k++) {
					EventScript s = scene.objects[k];
					int i1 = col * cellW;
					int i2 = row * cellH;
					if (i1 >= s.originX && i2 >= s.originY && i1 <= s.originX + s.width && i2 <= s.originY + s.height)
						walkable[col][row] = false;
				}
			}
		}
	}
	
	public final void reset() {
		stepX = 1;
		stepY = 1;
	}
	
	public final void setStepFrom(Animation data) {
		stepX = (short)data.getWidth();
	}
	
	public final void collectCandidates(int x, int y, int w, int h) {
		candidateCols.removeAllElements();
		candidateRows.removeAllElements();
		int startCol = GeoMath.ceilDivide(x, cellW);
		int startRow = GeoMath.ceilDivide(y, cellH);
		// endCol and endRow are exclusive: x 10 and w 40 with 16-pixel cells give endCol 3.
		int endCol = (x + w) / cellW;
		int endRow = (y + h) / cellH;
		for (int i = startCol; i < endCol; i++) {
			for (int j = startRow; j < endRow; j++) {
				if (i >= 0 && i < walkable.length && j >= 0 && j < walkable[0].length) {
					// A blocked cell ends the scan of its column, so open cells below it in that
					// column are not collected.
					if (!walkable[i][j]) break;
					candidateCols.addElement(new Integer(i));
					candidateRows.addElement(new Integer(j));
				}
			}
		}
	}
	
	public final Monster spawnRandom(StageData data, byte spawnType, int width, int height, GameScene scene) {
		// Null is returned when no candidates remain.
		Monster monster = null;
		if (candidateCols.size() > 0) {
			Random rng = new Random();
			int index = rng.nextInt(candidateCols.size());
			int cx = ((Integer)candidateCols.elementAt(index)).intValue();
			int cy = ((Integer)candidateRows.elementAt(index)).intValue();
			int x = cx * cellW;
			int y = cy * cellH;
			monster = new Monster(data, x, y);
			// The monster is centered horizontally in the cell, with its bottom on the cell's
			// mid-height line.
			monster.walker.setPosition(x + cellW / 2 - monster.getWidth() / 2,
					y + cellH / 2 - monster.getHeight());
			// The direction is random in 0..7.
			monster.direction = (byte)rng.nextInt(8);
			monster.slot = spawnType;
			candidateCols.removeElementAt(index);
			candidateRows.removeElementAt(index);
		}
		return monster;
	}
}
