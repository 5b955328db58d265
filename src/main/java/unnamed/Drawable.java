/*
 * Contract for anything that paints itself onto an LCDUI Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {

    void paint(Graphics obj);
}
