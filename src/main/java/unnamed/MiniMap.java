/*
 * Renders a stage's last tile layer as a small RGB image, three pixels square per cell. The
 * constructor first collects, in cell units, the area of each object whose checkTrigger holds and
 * the bottom-centre cell of each object that has an animation. It then colours each cell
 * accentColor for a nonzero layer cell and baseColor otherwise, overridden by the marker colour
 * and then by the block colour, so blocks win. paint only draws the finished image at the public
 * posX and posY.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MiniMap {
    private Image miniImage = null;
    public short posX;
    public short posY;
    public short width;
    private short height;
    private Vector markers; // short[2] arrays: {col, row}
    private Vector blockRects; // short[4] arrays: {x, y, width, height}

    public MiniMap(Stage stage, int scrollX, int accentColor, int baseColor) {
        TileLayer collisionLayer = stage.tileset.parts[stage.tileset.parts.length - 1];
        SpriteSet tileset = stage.tileset;
        tileset.root.getWidth();
        tileset.root.getHeight();
        int cols = collisionLayer.getColumns();
        int rows = collisionLayer.getRows();
        // Tile size in pixels is the root image size over the layer's cell count; 480 pixels
        // across 30 columns gives 16. Object coordinates are divided by it to get cells.
        int tileW = tileset.root.getWidth() / cols;
        int tileH = tileset.root.getHeight() / rows;

        markers = new Vector();
        blockRects = new Vector();

        // Build block rects and marker positions from objects
        for (int i = 0; i < stage.objects.length; i++) {
            EventScript obj = stage.objects[i];
            if (obj != null) {
                boolean trigger = obj.checkTrigger(stage);
                if (trigger) {
                    short[] block = new short[4];
                    block[0] = (short)(obj.originX / tileW);
                    block[1] = (short)(obj.originY / tileH);
                    block[2] = (short)(obj.width / tileW);
                    block[3] = (short)(obj.height / tileH);
                    blockRects.addElement(block);
                }
            }
            if (obj != null && obj.animation != null) {
                short[] pos = new short[2];
                pos[0] = (short)((obj.originX + obj.width / 2) / tileW);
                // The row uses the object's bottom edge: originY 32, height 16 and tileH 16 mark
                // row 3.
                pos[1] = (short)((obj.originY + obj.height) / tileH);
                markers.addElement(pos);
            }
        }

        // Map size: 3x3 pixels per cell
        int mapW = cols * 3;
        int mapH = rows * 3;
        int[] pixels = new int[mapW * mapH];

        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                int color;
                if (collisionLayer.getCell(col * tileW, row * tileH) != 0) {
                    color = accentColor;
                } else {
                    color = baseColor;
                }

                // Check markers
                for (int m = 0; m < markers.size(); m++) {
                    short[] mk = (short[])markers.elementAt(m);
                    if (mk[0] == col && mk[1] == row) {
                        color = -14652721;
                    }
                }

                // Check block rects
                for (int b = 0; b < blockRects.size(); b++) {
                    short[] br = (short[])blockRects.elementAt(b);
                    // Bounds are inclusive, so a block 2 cells wide covers three columns, br[0] to
                    // br[0] + 2.
                    for (int bx = 0; bx <= br[2]; bx++) {
                        for (int by = 0; by <= br[3]; by++) {
                            if (br[0] + bx == col && br[1] + by == row) {
                                color = -4668;
                            }
                        }
                    }
                }

                // Fill 3x3 block
                for (int px = 0; px < 3; px++) {
                    for (int py = 0; py < 3; py++) {
                        // Row-major index with stride mapW: with 10 columns mapW is 30, and col 2,
                        // row 1, px 1, py 2 give 6 + 90 + 1 + 60 = 157, which is pixel x 7, y 5.
                        pixels[col * 3 + row * mapW * 3 + px + py * mapW] = color;
                    }
                }
            }
        }

        miniImage = Image.createRGBImage(pixels, mapW, mapH, true);

        stage.tileset.root.getWidth();
        miniImage.getWidth();
        // Both sizes divide 240 and 320 by the tile width, use three pixels per cell and add 6 for
        // the 3-pixel margin on each side that paint offsets by. A tileW of 16 gives a width of 15
        // * 3 + 6 = 51.
        width = (short)(240 / tileW * 3 + 6);
        height = (short)(320 / tileW * 3 + 6);

        System.gc();
    }

    /** Draws the map image inside the bar's 3-pixel margin. */
    public final void paint(Graphics g) {
        g.drawImage(miniImage, posX + 3, posY + 3, Graphics.TOP | Graphics.LEFT);
    }
}
