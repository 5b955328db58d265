/*
 * Lets a SelectionMenu be drawn as a Drawable; paint ignores its Graphics argument and draws the
 * menu on the stage's graphics at the current selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MenuPainter implements Drawable
{
	private final Stage stage;
	private final SelectionMenu menu;
	
	MenuPainter(SelectionMenu menu, Stage stg)
	{
		this.menu = menu;
		this.stage = stg;
	}

	public final void paint(Graphics g)
	{
		menu.paintMenu(stage.graphics, stage, menu.selected);
	}
}
