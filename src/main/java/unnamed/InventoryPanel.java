/*
 * Each update rebuilds the grid's cells from the hero's inventory, draws the money, grid, cursor
 * and the chosen cell's name, flushes the canvas, then acts on the key held in the screen's
 * keyState and clears it. A cell is either a weapon or armour Handle, or a one-element int array
 * holding a bag slot index that serves for both itemGrid and the screen's items array. While the
 * panel is inactive, left and right switch to other panels and fire enters the grid; while it is
 * active, the arrows move the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The in-game menu's bag panel (kind 0): carried weapons, armour and items in a 6 x 4 grid with
 * the money above. Fire on a weapon or armour equips it, on an item uses it; * and # put the
 * chosen item in quick slot 4 or 5.
 */
final class InventoryPanel implements Screen {
	private static final int COLUMNS = 6;
	private static final int ROWS = 4;
	private final BattleScreen screen;
	private boolean active;
	private int cursor;

	InventoryPanel(BattleScreen screen) {
		this.screen = screen;
	}

	public final byte getKind() {
		return 0;
	}

	public final boolean isActive() {
		return active;
	}

	/** The grid's contents: weapon and armour handles, then the bag slots that hold an item. */
	private Object[] cells() {
		Inventory inv = BattleScreen.getHero(screen).equipment;
		ItemData[] items = BattleScreen.getItems(screen);
		// Sized for the case where every list is full; the unused tail is cut off below.
		Object[] cells = new Object[inv.weapons.length + inv.armors.length + items.length];
		int n = 0;
		for (int k = 0; k < 2; k++) {
			Handle[] list = k == 0 ? inv.weapons : inv.armors;
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null) {
					cells[n++] = list[i];
				}
			}
		}
		for (int i = 0; i < items.length; i++) {
			// A bag slot counts only when the screen's items entry carries the same id as the
			// grid, so slots whose entry does not match are left out.
			if (inv.itemGrid[0][i] > 0 && items[i] != null && items[i].itemId == inv.itemGrid[0][i]) {
				// Wrapping the index in an array tells it apart from a Handle in drawCell, nameOf
				// and handleKey.
				cells[n++] = new int[] {i};
			}
		}
		Object[] result = new Object[n];
		System.arraycopy(cells, 0, result, 0, n);
		return result;
	}

	public final void update() {
		Hero hero = BattleScreen.getHero(screen);
		Inventory inv = hero.equipment;
		Graphics g = screen.graphics;
		Object[] cells = cells();
		// The list can shrink between frames when an item is used up, so the cursor is pulled back
		// into range; with no cells, min gives -1 and max lifts it to 0.
		cursor = Math.max(0, Math.min(cursor, cells.length - 1));
		// Centres the grid, which is 6 x 24 = 144 pixels wide, on the map area.
		int x = screen.getOffsetX() + (screen.getMapWidth() - COLUMNS * 24) / 2;
		int y = screen.getOffsetY() + 36;
		Sprite cash = BattleScreen.getCashSprite(screen);
		cash.setPosition(x, y - cash.getHeight() - 4);
		cash.paint(g);
		Sprite digits = BattleScreen.getNumberSprite(screen);
		// Align 1 ends the money at the grid's right edge, x + 144.
		ImageLoader.drawNumber(g, digits, x + COLUMNS * 24, cash.getY(), digits.getWidth(), inv.money, (byte) 1);
		Sprite lattice = BattleScreen.getLattice(screen);
		Sprite cursorSprite = BattleScreen.getLatticeR(screen);
		for (int i = 0; i < COLUMNS * ROWS; i++) {
			int cx = x + i % COLUMNS * 24;
			int cy = y + i / COLUMNS * 24;
			lattice.setPosition(cx, cy);
			lattice.paint(g);
			if (i < cells.length) {
				drawCell(g, hero, cells[i], cx, cy);
			}
			if (active && i == cursor) {
				cursorSprite.setPosition(cx + (24 - cursorSprite.getWidth()) / 2, cy + (24 - cursorSprite.getHeight()) / 2);
				cursorSprite.paint(g);
			}
		}
		int infoY = y + ROWS * 24 + 4;
		ImageLoader.drawPanel(g, screen.thingBg, x, infoY, COLUMNS * 24, 40);
		g.setColor(0, 0, 0);
		if (active && cursor < cells.length) {
			g.drawString(nameOf(cells[cursor]), x + 6, infoY + 4, Graphics.TOP | Graphics.LEFT);
		}
		screen.canvas.flushGraphics();
		handleKey(hero, cells);
		// Cleared so one press acts only once.
		screen.keyState = 0;
	}

	private void drawCell(Graphics g, Hero hero, Object cell, int cx, int cy) {
		if (cell instanceof Handle) {
			Equipment eq = ((Handle) cell).resolveTarget(true);
			Sprite icon = Equipment.getWeaponSprite(eq.kind, eq.tier);
			icon.setPosition(cx + (24 - icon.getWidth()) / 2, cy + (24 - icon.getHeight()) / 2);
			icon.paint(g);
			if (isEquipped(hero, (Handle) cell)) {
				g.setColor(255, 255, 255);
				g.drawString("E", cx + 1, cy, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			int slot = ((int[]) cell)[0];
			Sprite icon = ItemData.getItemSprite();
			icon.setFrame(BattleScreen.getItems(screen)[slot].type);
			icon.setPosition(cx + (24 - icon.getWidth()) / 2, cy + (24 - icon.getHeight()) / 2);
			icon.paint(g);
			Sprite digits = BattleScreen.getNumberSprite(screen);
			ImageLoader.drawNumber(g, digits, cx + 22, cy + 22 - digits.getHeight(), digits.getWidth(),
					hero.equipment.itemGrid[1][slot], (byte) 1);
		}
	}

	/**
	 * Compares by identity against the current set only, so gear worn only in the other set gets
	 * no mark.
	 */
	private static boolean isEquipped(Hero hero, Handle h) {
		Handle[] set = hero.equipment.equipSets[hero.equipment.currentSet];
		for (int i = 0; i < set.length; i++) {
			if (set[i] == h) {
				return true;
			}
		}
		return false;
	}

	private String nameOf(Object cell) {
		if (cell instanceof Handle) {
			return ((Handle) cell).resolveTarget(true).name;
		}
		return BattleScreen.getItems(screen)[((int[]) cell)[0]].name;
	}

	private void handleKey(Hero hero, Object[] cells) {
		int key = screen.keyState;
		// 49 and 51 are the '1' and '3' key codes; the GameCanvas left and right bits switch
		// panels only while the grid is inactive, since inside it they move the cursor.
		if (key == 49 || (key == 4 && !active)) {
			screen.inputHandler = (Screen) screen.screenCycle.next().value;
			active = false;
		} else if (key == 51 || (key == 32 && !active)) {
			screen.inputHandler = (Screen) screen.screenCycle.previous().value;
			active = false;
		} else if (active && (key == 4 || key == 32 || key == 2 || key == 64)) {
			// Up and down step a whole row, for example from 7 to 1 on up; a step that would leave
			// the list is ignored.
			int step = key == 4 ? -1 : key == 32 ? 1 : key == 2 ? -COLUMNS : COLUMNS;
			if (cursor + step >= 0 && cursor + step < cells.length) {
				cursor += step;
			}
		} else if (key == 256) {
			if (!active) {
				// Entering the grid needs at least one cell, so cells[cursor] below is never read
				// on an empty list.
				active = cells.length > 0;
			} else if (cells[cursor] instanceof Handle) {
				equip(hero, (Handle) cells[cursor]);
			} else {
				ItemData item = BattleScreen.getItems(screen)[((int[]) cells[cursor])[0]];
				screen.showMessage(hero.applyItem(item) ? "使用" + item.name : "無法使用");
			}
		} else if (active && (key == 42 || key == 35) && !(cells[cursor] instanceof Handle)) {
			// * fills quick slot 4 and # quick slot 5, kept in columns 6 and 7 of the equip set.
			ItemData item = BattleScreen.getItems(screen)[((int[]) cells[cursor])[0]];
			// 42 and 35 are the '*' and '#' key codes.
			hero.equipment.setGrid[hero.equipment.currentSet][key == 42 ? 6 : 7] = item.itemId;
			hero.equipment.refresh();
			screen.showMessage(item.name + (key == 42 ? " → *" : " → #"));
		} else if (key == -1111102) {
			// The key first leaves the grid and only a second press closes the menu.
			if (active) {
				active = false;
			} else {
				screen.closed = true;
			}
		} else if (key == -1111101 && !active) {
			screen.closed = true;
		}
	}

	/** Weapons go to slot 0; armour of kind 5, 6 and 7 to slots 2, 3 and 4. */
	private void equip(Hero hero, Handle h) {
		Equipment eq = h.resolveTarget(true);
		if (hero.equipItem(h, eq.isEquippable() ? 0 : eq.kind - 3)) {
			// Runs only after equipItem reports success.
			hero.setupState(hero.getX(), hero.getY());
			screen.showMessage("裝備" + eq.name);
		} else {
			screen.showMessage("無法裝備");
		}
	}
}
