package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import core.CircularList;
import core.GameCanvas2;
import core.GameScreen;

/**
 * Battle menu screen: loads the shared images, binds equipment data, and cycles through three
 * panels. runLoop keeps running while `closed` is false.
 */
public final class BattleScreen {
	boolean closed = false;
	int keyState;

	// References to shared resources
	GameCanvas2 canvas;
	GameScreen gameScreen;
	Graphics graphics;

	// Screen navigation
	private CircularList screenList; // All registered screens
	CircularList screenCycle; // Currently active screen in the list
	Screen inputHandler;

	// Sprites
	private SpriteSet map;
	private Animation gauge;
	private Sprite latticeSprite;
	private Sprite latticeRSprite;
	private Sprite numberSprite;
	private Sprite cancelSprite;
	private Sprite cashSprite;
	private Sprite frameSprite;

	// UI backgrounds
	Sprite thingBg;
	Sprite systemBg;

	// Game data
	private Hero hero;
	private ItemData[] items; // Item data of each bag slot
	private Hashtable cardCache; // Cached Equipment objects
	private int bgColor; // Sampled pixel color for panel backgrounds
	Animation frameAnimation;

	Sprite missionBg;
	Sprite missionBgGray;

	public BattleScreen(GameScreen parentScreen, GameCanvas2 canvas,
			Graphics graphics, Hero hero) {
		this.gameScreen = parentScreen;
		this.canvas = canvas;
		this.graphics = graphics;
		this.hero = hero;

		// Any exception is printed and swallowed. Construction stops at that point, so every field
		// after the failing load stays null.
		try {
			// Must come before loadResources, which reads the inventory's handles, accessory
			// handles, grid handles and itemIds.
			hero.equipment.refresh();
			cardCache = new Hashtable();
			Hashtable categoryGroups = new Hashtable();
			Vector itemList = new Vector();
			Vector menuEntries = new Vector();
			loadResources();

			// Load the background map
			this.map = SpriteSet.load("bg32.map",GameCanvas2.animationPath, 0, 0);
			// Load the gauge animation
			this.gauge = Animation.load("700",GameCanvas2.animationPath);
			// Load various number and resource sprites
			this.numberSprite = ImageLoader.loadSprite(
					"/images/interface1/number_1.png", 6, 9);
			this.latticeSprite = ImageLoader.loadSprite("/images/interface1/Lattice.png");

			
			Image thingBg =ImageLoader.loadImage( "/images/interface1/thing_bg.png");
			// The image is cut into a 3x3 grid of frames. For example, 48x48 gives 16x16 frames;
			// integer division drops any remainder pixels.
			this.thingBg = new Sprite(thingBg, thingBg.getWidth()/3, thingBg.getHeight()/3);

			Image systemBg = ImageLoader.loadImage("/images/interface1/system_bg.png");
			this.systemBg = new Sprite(systemBg, systemBg.getWidth()/3, systemBg.getHeight()/3);

			Image frameSprite =ImageLoader.loadImage( "/images/interface1/fframe_m.png");
			this.frameSprite = new Sprite(frameSprite, frameSprite.getWidth()/3, frameSprite.getHeight()/3);

			// Sample a pixel from the frame center as the panel background
			// fill color
			int[] argbColor = new int[1];
			// Samples the centre pixel of the whole image, not of one frame. For example, 48x48
			// samples (24,24), which lies in the middle cell of the 3x3 grid.
			frameSprite.getRGB(argbColor, 0, 1, frameSprite.getWidth() / 2,
					frameSprite.getHeight() / 2, 1, 1);
			bgColor = argbColor[0];

			this.latticeRSprite = ImageLoader.loadSprite("/images/interface1/Lattice_r.png");

			frameAnimation = Animation.load("710",GameCanvas2.animationPath);

			Image missionBg =ImageLoader.loadImage( "/images/interface1/mission_bg.png");
			this.missionBg = new Sprite(missionBg, missionBg.getWidth()/3, missionBg.getHeight()/3);

			Image missionBgGray = ImageLoader.loadImage("/images/interface1/mission_bg_gray.png");
			this.missionBgGray = new Sprite(missionBgGray, missionBgGray.getWidth()/3, missionBgGray.getHeight()/3);

			// The cancel button is pinned 3 px inside the bottom-right screen corner.
			this.cancelSprite = ImageLoader.loadSprite("/images/interface1/bat_cancel.png");
			((Layer) this.cancelSprite).setPosition(BaseCanvas.screenWidth
					- ((Layer) cancelSprite).getWidth() - 3,
					BaseCanvas.screenHeight - ((Layer) cancelSprite).getHeight()
							- 3);
			this.cashSprite = ImageLoader.loadSprite("/images/interface1/cash.png");

			System.gc();

			// Register the panels the player cycles through
			screenList = new CircularList();
			// The order of adds sets the order in which the player cycles through the panels.
			screenList.add(new InventoryPanel(this));
			screenList.add(new ItemListMenu(this));
			screenList.add(new OptionMenu(this));
			screenCycle = screenList;
			inputHandler = (Screen) screenCycle.getValue();

			((BaseCanvas) GameCanvas2.instance).getKeyStates();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Main loop. Each frame:
	 * 1. Polls input key states
	 * 2. Draws the frame (with highlight if the active screen is focused)
	 * 3. Updates the active screen
	 * The loop exits when {@code closed} becomes true.
	 */
	public final void runLoop() {
		while (!closed) {
			// Get current key state from the input system
			keyState = ((BaseCanvas) GameCanvas2.instance).getKeyStates();
			// Draw the background map and gauge
			if (inputHandler.isActive()) {
				// Gauge frame is kind*2, plus 1 when the handler is active. For example, kind 2
				// uses frame 4 normally and frame 5 when active.
				drawFrame((inputHandler.getKind() << 1) + 1, getOffsetX(),
						getOffsetY());
			} else {
				drawFrame(inputHandler.getKind() << 1, getOffsetX(),
						getOffsetY());
			}

			// Let the active screen process input and render its content
			inputHandler.update();
		}
	}

	/**
	 * Computes the x offset to center the map horizontally on screen.
	 */
	final int getOffsetX() {
		// Goes negative when the map is wider than the canvas. For example, canvas 240 and map 176
		// give 32.
		return (canvas.getWidth() - map.getWidth()) / 2;
	}

	/**
	 * Computes the y offset to center the map + gauge vertically on screen.
	 */
	final int getOffsetY() {
		// The map and gauge are stacked and centred as one block. For example, (320 - (200 + 40))
		// / 2 = 40.
		return (canvas.getHeight() - (map.getHeight() + gauge.getHeight())) / 2;
	}

	final int getMapWidth() {
		return this.map.getWidth();
	}

	/**
	 * Draws everything for the current frame:
	 * 1. The background map image
	 * 2. The gauge at the map position
	 * 3. The cancel button sprite
	 *
	 * The {@code mode} parameter selects the gauge frame:
	 * even values = normal mode, odd values = active/focused mode.
	 *
	 * @param mode  the frame mode (kind * 2 for normal, kind * 2 + 1 for active)
	 * @param offsetX  the computed x offset for centering
	 * @param offsetY  the computed y offset for centering
	 */
	private void drawFrame(int mode, int offsetX, int offsetY) {
		map.paint(graphics, offsetX, offsetY, BaseCanvas.frameTime);

		gauge.setSequence(mode);
		gauge.setPosition(offsetX, offsetY);
		// Position already holds the offsets, so paint adds none.
		gauge.paint(graphics, 0, 0);

		cancelSprite.paint(graphics);
	}

	/**
	 * Shows a modal message dialog. The dialog sizes itself to fit the text,
	 * is centered over the map, and is drawn with a bordered panel.
	 * Blocks until any key is pressed.
	 *
	 * @param message  the text content to display
	 */
	public final void showMessage(String message) {
		boolean dismissed = false;
		int offsetX = getOffsetX();
		int offsetY = getOffsetY();
		int dialogHeight = 0;
		// Calculate dialog dimensions: 160px wide, height grows with text lines
		int dialogHeight_1 = dialogHeight + (
				ImageLoader.countLines(graphics, message, 140) + 1)
				* (graphics.getFont().getHeight() + 5) + 5;
		int dialogX = offsetX + (getMapWidth() - 160) / 2;
		// Uses the height before enlargement, so any growth below only extends the dialog
		// downward.
		int dialogY = offsetY
				+ (map.getHeight() + gauge.getHeight() - dialogHeight_1) / 2;
		// Enlarge the height when it is not a multiple of 8
		if (dialogHeight_1 % 8 != 0) {
			// Adds one eighth rather than rounding up to a multiple of 8. For example, 89 becomes
			// 89 + 11 = 100.
			dialogHeight_1 += dialogHeight_1 / 8;
		}

		((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
		while (!dismissed) {
			// Draw the bordered panel background
			ImageLoader.drawPanel(this.graphics, this.frameSprite,
					this.bgColor, dialogX, dialogY, 160, dialogHeight_1);
			// Draw the message text
			this.graphics.setColor(0, 0, 0);
			// Wraps at 140 px, the same width countLines used, so the line count matches the sized
			// height.
			ImageLoader.drawText(this.graphics, message, dialogX + 10,
					dialogY + 5, 140);

			// Wait for any key press to dismiss
			this.keyState = ((BaseCanvas) GameCanvas2.instance)
					.getKeyStates();
			// Any nonzero key state dismisses. The key that opened the dialog was let go above.
			if (this.keyState != 0) {
				dismissed = true;
			}
			((BaseCanvas) GameCanvas2.instance).flushGraphics();
		}
	}

	/**
	 * Returns a cached Equipment object for the given id.
	 * If not already cached, loads from game resources and caches it.
	 *
	 * @param inventoryId  the card/item id
	 * @return the Equipment object
	 */
	private Equipment getCard(int inventoryId) {
		// Keys are decimal strings because Hashtable needs objects. Hashtable rejects null values,
		// so getEquipment must return a card.
		String key = String.valueOf(inventoryId);
		if (this.cardCache.containsKey(key)) {
			return (Equipment) this.cardCache.get(key);
		} else {
			Equipment card = GameScene.resources.loadEquipment(inventoryId, false);
			this.cardCache.put(key, card);
			return card;
		}
	}

	/**
	 * Loads all equipment and item resources and binds them to inventory
	 * slots.
	 */
	private void loadResources() {
		Inventory inventory = hero.equipment;
		// Only row 0 of itemIds is used, and its length sets the table size.
		items = new ItemData[inventory.itemGrid[0].length];

		int handleIdx;
		int i;
		// Bind equipment data to the handles
		for (i = 0; i < inventory.weapons.length; ++i) {
			if (inventory.weapons[i] != null) {
				inventory.weapons[i].bind(this
						.getCard(inventory.weapons[i].typeId));
			}
		}

		// Bind accessory slot equipment data
		for (i = 0; i < inventory.armors.length; ++i) {
			if (inventory.armors[i] != null) {
				inventory.armors[i].bind(this
						.getCard(inventory.armors[i].typeId));
			}
		}

		// Load ItemData for each inventory slot's item ID
		for (i = 0; i < items.length; ++i) {
			// Ids of 0 or below mark an empty slot, whose entry stays null.
			if (inventory.itemGrid[0][i] > 0) {
				items[i] = GameScene.resources.loadItem(
						inventory.itemGrid[0][i], false);
			}
		}

		// Bind equipment data to all grid handle entries
		handleIdx = 0;
		for (i = 0; i < this.hero.equipment.equipSets.length; ++i) {
			// Every row is bounded by the length of row 0, so all grid rows must be at least that
			// long.
			for (int j = 0; j < this.hero.equipment.equipSets[0].length; ++j) {
				if (this.hero.equipment.equipSets[i][j] != null) {
					int equipId = this.hero.equipment.equipSets[i][j].typeId;
					this.hero.equipment.equipSets[i][j].bind(this
							.getCard(equipId));
				}
			}
		}
	}

	static Sprite getLattice(BattleScreen screen) {
		return screen.latticeSprite;
	}

	static Sprite getLatticeR(BattleScreen screen) {
		return screen.latticeRSprite;
	}

	static ItemData[] getItems(BattleScreen screen) {
		return screen.items;
	}

	static Sprite getNumberSprite(BattleScreen screen) {
		return screen.numberSprite;
	}

	static Hero getHero(BattleScreen screen) {
		return screen.hero;
	}

	static Sprite getCashSprite(BattleScreen screen) {
		return screen.cashSprite;
	}

	static Sprite getFrameSprite(BattleScreen screen) {
		return screen.frameSprite;
	}

	static int getBgColor(BattleScreen screen) {
		return screen.bgColor;
	}
}
