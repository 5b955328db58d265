/*
 * Items are gathered from the inventory's id and count rows, merged by name into parallel slot and
 * count arrays, and shown on a 6-column, 4-row grid that scrolls one row at a time. Each pass of
 * the loop reads the key mask and draws only the layer for the current phase over what earlier
 * frames left in the canvas buffer. It then handles the key, paints the two bottom buttons and
 * flushes. resultCode ends as 0 when the player backs out of the grid, 1 after a confirm that does
 * not match, and 2 after a matching one.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import core.GameCanvas2;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Modal inventory screen with three phases: pick a cell, pick an amount, then confirm or cancel.
 * Call runLoop to run it. The constructor's item id and amount decide whether confirming removes
 * anything.
 */
public final class InventoryScreen2
{
	// 階段
	private static final byte PHASE_CELL_SELECT = 1;
	private static final byte PHASE_AMOUNT_SELECT = 2;
	private static final byte PHASE_ACTION_CONFIRM = 3;

	/**
	 * Stays at its default 0 until a confirm writes 1 or 2; backing out of the grid writes 0.
	 */
	public byte resultCode;
	/**
	 * Parallel to slotCounts: index i in both arrays is the same merged item, kept in the order
	 * its name was first seen in the inventory.
	 */
	private Object[] slots; // 物品清單
	private int[] slotCounts; // 各物品的數量
	private byte scrollOffset;
	/**
	 * Chosen in the amount phase and kept between 0 and the selected slot's count; it is reset to
	 * 0 whenever control returns to cell select.
	 */
	private short amount = 0;
	/**
	 * 0 selects confirm and 1 selects cancel; up and down toggle between the two.
	 */
	private byte confirmIndex = 0;
	private int requiredItemId, requiredAmount;
	/**
	 * Supplies itemGrid to buildSlots, receives removeItem on a matching confirm, and its money is
	 * compared in drawInfo.
	 */
	private Inventory inventory;
	private boolean finished = false;
	private byte phase = PHASE_CELL_SELECT; // 階段，1: 選格，2: 選擇數量，3: 選確定
	private byte selectMode = 0;
	private Sprite backgroundSprite; // 背景圖片精靈
	private SpriteSet window;
	private short panelX, panelY; // 面板左上角座標
	private short panelWidth, panelHeight; // 面板尺寸
	private Sprite slotCellSprite; // 格子圖片
	private Sprite highlightSprite; // 選中格子的高亮圖片
	private Sprite buttonSprite; // 底部按鈕圖片
	private Sprite selectNumSprite; // 選擇數量中顯示的數字
	private Sprite okCancelSprite; // OK CANCEL
	private Sprite frameSprite; // 數量與確認視窗的框
	private Sprite infoFrameSprite; // 下方資訊框
	private Sprite detailFrameSprite; // 面板底框
	private Sprite timesSprite; // 數量前的圖示
	private Sprite cursorSprite; // 數量左右的箭頭
	private Sprite[] cancelSprites; // 離開選單型態
	private Sprite[] confirmSprites; // 確定選單型態
	private Sprite[] selectSprites; // 選擇圖示
	private Sprite numberSprite; // 數字圖片
	/**
	 * The column wraps within 0..5; the row is clamped to 0..3, and pushing past either end
	 * scrolls pageIndex instead.
	 */
	private byte selectedColumn; // 目前選中的格子位置
	private byte selectedRow;
	private int frameColor, infoFrameColor; // 框中央的填色
	/**
	 * Counts rows scrolled, not pages of 24: the first visible slot is pageIndex * 6.
	 */
	private byte pageIndex; // 目前頁面
	private short infoX;
	private Graphics graphics;
	/**
	 * Animated marker drawn beside whichever confirm or cancel row is selected.
	 */
	private Animation labelText;
	private String hoverName;
	private TypewriterText textBox;

	/**
	 * Blocks until close() sets finished; the check is at the top, so the pass in which close()
	 * runs still paints the buttons and flushes.
	 */
	public final void runLoop()
	{
		int mask;
		boolean allowEvents;
		// 背包系統主迴圈
		while (!finished)
		{
			// The switches below compare the whole mask for equality, so a mask with more than one
			// bit set matches none of the key cases.
			mask = ((BaseCanvas) GameCanvas2.instance).getKeyStates();
			// 根據當前階段處理不同邏輯
			switch (phase)
			{
				case PHASE_CELL_SELECT:
				{
					// 繪製網格與物品
					drawGrid();
					// 格子選擇階段
					switch (mask)
					{
						case GameCanvas.UP_PRESSED:
							// At the top row, going up scrolls the view back one row instead,
							// stopping at pageIndex 0.
							if (--selectedRow < 0)
							{
								selectedRow = 0;
								if (--pageIndex < 0)
								{
									pageIndex = 0;
								}
							}
							infoX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
							break;
						case GameCanvas.DOWN_PRESSED:
							if (++selectedRow > 3)
							{
								selectedRow = 3;
								// The view scrolls down only while slots remain past the 24
								// visible cells: with 30 slots, pageIndex 0 gives 30 > 24 and
								// moves to 1, then 30 > 30 fails and scrolling stops.
								if (slots.length > pageIndex * 6 + 6 * 4)
									pageIndex++;
							}
							scrollOffset++;
							if (scrollOffset > 3)
								scrollOffset = 3;
							infoX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
							break;
						case GameCanvas.LEFT_PRESSED:
							infoX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
							// Columns wrap, so left from 0 goes to 5 and right from 5 goes to 0.
							if (--selectedColumn < 0)
								selectedColumn = 5;
							break;
						case GameCanvas.RIGHT_PRESSED:
							infoX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
							if (++selectedColumn > 5)
								selectedColumn = 0;
							break;
						case GameCanvas.FIRE_PRESSED:
						case -1111101:
							// Example: pageIndex 2, row 1, column 3 gives 12 + 3 + 6 = 21. The
							// checks keep an empty grid, a cell past the end, an empty slot or a
							// count of -1 from opening the amount phase.
							int slotIndex = pageIndex * 6 + selectedColumn + selectedRow * 6;
							if (slots != null && slots.length > 0 && slotIndex < slots.length && slots[slotIndex] != null && slotCounts[slotIndex] != -1)
								phase = PHASE_AMOUNT_SELECT;
							break;
					}
					break;
				}
				case PHASE_AMOUNT_SELECT:
				{
					drawInfo();
					// 物品資訊/數量選擇階段
					switch (mask)
					{
						case GameCanvas.LEFT_PRESSED:
							// Because amount never drops below 0 and must be above 0 to go on, the
							// player has to press right at least once before reaching confirm.
							if (--amount < 0)
								amount = 0;
							break;
						case GameCanvas.RIGHT_PRESSED:
						{
							// 增加數量
							int currentSlot = pageIndex * 6 + selectedColumn + selectedRow * 6;
							// Capped at the slot's merged count: with 5 in stock, a sixth press
							// leaves amount at 5.
							amount++;
							if (amount > slotCounts[currentSlot])
								amount = (short) slotCounts[currentSlot];
							if (slots[currentSlot] instanceof Equipment)
							{
								getClass();
							}
							else if (slots[currentSlot] instanceof ItemData)
							{
								getClass();
							}
							break;
						}
						case GameCanvas.FIRE_PRESSED:
							if (amount > 0)
							{
								phase = PHASE_ACTION_CONFIRM;
							}
							break;
					}
					break;
				}
				case PHASE_ACTION_CONFIRM:
				{
					drawButtons();
					// 確認選擇階段
					switch (mask)
					{
						case GameCanvas.UP_PRESSED:
							if (--confirmIndex < 0)
								confirmIndex = 1;
							break;
						case GameCanvas.DOWN_PRESSED:
							if (++confirmIndex > 1)
								confirmIndex = 0;
							break;
						case GameCanvas.FIRE_PRESSED:
						{
							// 確認使用物品
							if (confirmIndex == 0)
							{
								try
								{
									// Slots that are not ItemData keep -1 here, so they match only
									// a requiredItemId of -1.
									int selectedItemId = -1;
									if (slots[currentSlotIndex()] instanceof ItemData)
										selectedItemId = ((ItemData) slots[currentSlotIndex()]).itemId;
									// The inventory changes only when the selected item id equals
									// requiredItemId and the amount equals requiredAmount. Any other choice
									// closes with resultCode 1 and leaves the inventory untouched.
									if (selectedItemId != requiredItemId || amount != requiredAmount)
									{
										resultCode = 1;
									}
									else
									{
										// Same index as currentSlotIndex().
										int idx = pageIndex * 6 + selectedColumn + selectedRow * 6;
										if (amount > 0)
										{
											// 移除物品
											if (inventory.removeItem(slots[idx], amount))
											{
												slotCounts[idx] -= amount;
												if (slotCounts[idx] <= 0)
													slots[idx] = null;
											}
										}
										resultCode = 2;
									}
									// An exception thrown before this point is printed and leaves
									// the screen open in the confirm phase.
									close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								// 取消使用物品
								amount = 0;
								// Cancel goes straight back to the grid, skipping the amount
								// phase, and drops the chosen amount.
								phase = PHASE_CELL_SELECT;
							}
						}
						// The fire case has no break and falls into this empty default, which does
						// nothing more.
						default:
							break;
					}
					break;
				}
				default:
					// 未知階段
					break;
			}
			// This mask value steps the phase forward; in cell select only the switch above does,
			// as fire does. It is blocked in the info view while amount is 0. Stepping past confirm
			// returns to cell select and clears the amount.
			if (mask == -1111101)
			{
				// 進入下一階段，數量為 0 時不可進入確認
				allowEvents = true;
				if (phase == PHASE_CELL_SELECT || phase == PHASE_AMOUNT_SELECT && amount == 0)
				{
					allowEvents = false;
				}
				if (allowEvents && ++phase > PHASE_ACTION_CONFIRM)
				{
					phase = PHASE_CELL_SELECT;
					amount = 0;
				}
			}
			else if (mask == -1111102)
			{
				// 返回上一階段
				if (--phase <= 0)
				{
					// Backing out of the grid closes the screen with resultCode 0; phase is reset
					// to cell select so the layer loop below still draws the grid once.
					close();
					resultCode = 0;
					phase = PHASE_CELL_SELECT;
				}
				if (phase == PHASE_CELL_SELECT)
				{
					amount = 0;
				}
				// 重繪畫面以反映phase變化
				for (int currentPhase = 0; currentPhase <= phase; ++currentPhase)
				{
					// Drawing every layer from the grid up to the new phase, in order, covers the
					// box of the phase just left; currentPhase 0 matches no case.
					switch (currentPhase)
					{
						case PHASE_CELL_SELECT:
							drawGrid();
							break;
						case PHASE_AMOUNT_SELECT:
							drawInfo();
							break;
						case PHASE_ACTION_CONFIRM:
							drawButtons();
							break;
					}
				}
			}
			// 繪製選單按鈕與選單
			buttonSprite.setPosition(panelX + 5, panelY + panelHeight - 1 - buttonSprite.getHeight() - 5);
			// One button sprite is drawn twice, first at the bottom left with OK frame 0 to its
			// right, then moved to the bottom right with frame 1 to its left; the second move
			// reuses the Y set by the first, so that order must stay.
			buttonSprite.paint(graphics);
			okCancelSprite.setFrame(0);
			okCancelSprite.setPosition(buttonSprite.getX() + buttonSprite.getWidth() + 1, buttonSprite.getY());
			okCancelSprite.paint(graphics);
			buttonSprite.setPosition(panelX + panelWidth - buttonSprite.getWidth() - 5, buttonSprite.getY());
			buttonSprite.paint(graphics);
			okCancelSprite.setFrame(1);
			okCancelSprite.setPosition(buttonSprite.getX() - 1 - okCancelSprite.getWidth(), buttonSprite.getY());
			okCancelSprite.paint(graphics);
			// 刷新畫面
			((BaseCanvas) GameCanvas2.instance).flushGraphics();
		}
	}

	/**
	 * Row 0 of itemGrid holds item ids and row 1 the matching counts; ids of 0 or less, and ids
	 * for which the loader returns null, are skipped. The hashtable keeps a one-element int array
	 * per name so counts add in place without another put, and the first ItemData seen for a name
	 * stands for the whole group. Example: two cells with same-named items holding 3 and 2 become
	 * one slot with count 5.
	 */
	private void buildSlots()
	{
		Vector combinedList = new Vector();
		Hashtable hashTable = new Hashtable();
		// 收集背包內所有物品，同名物品數量疊加
		for (int i = 0; i < inventory.itemGrid[0].length; i++)
		{
			ItemData itemData;
			if (inventory.itemGrid[0][i] > 0 && (itemData = GameScene.resources.loadItem(inventory.itemGrid[0][i], false)) != null)
			{
				if (hashTable.containsKey(itemData.name))
				{
					// 已存在同名物品，數量疊加
					int[] countArray = (int[]) hashTable.get(itemData.name);
					countArray[0] += inventory.itemGrid[1][i];
				}
				else
				{
					// 新增物品
					hashTable.put(itemData.name, new int[] { inventory.itemGrid[1][i] });
					combinedList.addElement(itemData);
				}
			}
		}
		// 建立格子與數量資訊
		slots = new Object[combinedList.size()];
		slotCounts = new int[combinedList.size()];
		for (int i = 0; i < combinedList.size(); ++i)
		{
			slots[i] = combinedList.elementAt(i);
			if (slots[i] instanceof ItemData)
			{
				ItemData itemData = (ItemData) slots[i];
				slotCounts[i] = ((int[]) hashTable.get(itemData.name))[0];
			}
		}
	}

	/**
	 * requiredItemId and requiredAmount are what a confirm must match. A
	 * load failure is only printed, and construction carries on.
	 */
	public InventoryScreen2(Graphics g, Inventory inventory, int requiredItemId, int requiredAmount)
	{
		graphics = g;
		this.inventory = inventory;
		this.requiredItemId = requiredItemId;
		this.requiredAmount = requiredAmount;
		Image image;
		try
		{
			// 載入各種圖片精靈
			window = SpriteSet.load("1.map", GameCanvas2.animationPath, 0, 0);
			labelText = Animation.load("156", GameCanvas2.animationPath);
			numberSprite = ImageLoader.loadSprite("/images/interface1/number_1.png", 6, 9);
			selectNumSprite = ImageLoader.loadSprite("/images/interface1/selectNum.png", 14, 13);
			ImageLoader.loadSprite("/images/interface1/cash.png");
			image = Image.createImage("/images/interface1/bg8.png");
			new Sprite(image);
			// This image, the frame and the info frame are cut into 3-by-3 frames for drawPanel.
			backgroundSprite = new Sprite(image, image.getWidth() / 3, image.getHeight() / 3);
			slotCellSprite = ImageLoader.loadSprite("/images/interface1/Lattice.png");
			highlightSprite = ImageLoader.loadSprite("/images/interface1/Lattice_r.png");
			buttonSprite = ImageLoader.loadSprite("/images/interface1/bat_sof.png");
			okCancelSprite = ImageLoader.loadSprite("/images/interface1/OKCANCEL.png", 39, 8);
			image = Image.createImage("/images/interface1/fframe_m.png");
			int[] transparentIndices = new int[1];
			// The centre pixel of the frame image becomes the fill colour passed to drawPanel with
			// this frame.
			image.getRGB(transparentIndices, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
			frameColor = transparentIndices[0];
			frameSprite = new Sprite(image, image.getWidth() / 3, image.getHeight() / 3);
			timesSprite = ImageLoader.loadSprite("/images/interface1/xx.png");
			cursorSprite = ImageLoader.loadSprite("/images/interface1/cursor.png");
			confirmSprites = new Sprite[2];
			confirmSprites[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/Confir_1.png");
			confirmSprites[1] = confirmSprites[0];
			selectSprites = new Sprite[2];
			selectSprites[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/sel1.png");
			selectSprites[1] = ImageLoader.loadSprite("/images/interface1/rightMenu/sel2.png");
			cancelSprites = new Sprite[2];
			cancelSprites[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/Cancel_1.png");
			cancelSprites[1] = cancelSprites[0];
			// The panel is centred on the screen from the window root's size, and all three draw
			// methods place their boxes from these values.
			panelX = (short) ((BaseCanvas.screenWidth - window.root.getWidth()) / 2);
			panelY = (short) ((BaseCanvas.screenHeight - window.root.getHeight()) / 2);
			panelWidth = (short) window.root.getWidth();
			panelHeight = (short) window.root.getHeight();
			image = ImageLoader.loadImage("/images/interface1/fframe_m.png");
			detailFrameSprite = new Sprite(image, image.getWidth() / 3, image.getHeight() / 3);
			int[] colorIndices = new int[1];
			image.getRGB(colorIndices, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
			image = ImageLoader.loadImage("/images/interface1/infoframe.png");
			infoFrameSprite = new Sprite(image, image.getWidth() / 3, image.getHeight() / 3);
			// Same centre-pixel read as above, giving the info frame's fill colour.
			image.getRGB(colorIndices, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
			infoFrameColor = colorIndices[0];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		System.gc();
		// Needs inventory, assigned above, and runs even when image loading failed.
		buildSlots();
		// 等待釋放按鈕
		((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
	}

	/**
	 * Cells are 24 pixels apart and slotIndex walks row by row from pageIndex * 6, so cell (row,
	 * col) shows slot pageIndex * 6 + row * 6 + col, the same index the key handling selects. Grid
	 * content sits 20 pixels above its base Y.
	 */
	private void drawGrid()
	{
		// 繪製面板底框與面板
		ImageLoader.drawPanel(graphics, detailFrameSprite, panelX, panelY, window.root.getWidth(), 128);
		window.paint(graphics, panelX, panelY, BaseCanvas.frameTime);
		ItemData itemData = null; // 用來暫存目前選中的物品資訊，方便後續顯示
		int slotIndex = pageIndex * 6;
		// 計算畫面中央座標
		int centerX = (int) (GameCanvas2.instance.getWidth() - window.root.getWidth()) / 2;
		int centerY = (int) (GameCanvas2.instance.getHeight() - window.root.getHeight()) / 2;
		// 繪製背景
		ImageLoader.drawPanel(graphics, backgroundSprite, centerX + 16, centerY + 42 - 20, 6 * 24, 4 * 24);
		int gridStartX = centerX + 16 + (24 - slotCellSprite.getWidth()) / 2;
		int gridStartY = centerY + 42 + (24 - slotCellSprite.getHeight()) / 2;
		int x0 = (int) centerX + (int) (window.root.getWidth() - 172 >> 1);
		int y0 = centerY + 139 - 20;
		// Built once on the first draw and reused afterwards; its Y is one font line plus 3 below
		// the item name drawn at y0 + 10.
		if (textBox == null)
		{
			// 新增打字機動畫文字
			textBox = new TypewriterText(null, x0 + 15, y0 + 10 + graphics.getFont().getHeight() + 3, 140, graphics.getFont().getHeight() + 4, 0);
			textBox.interval = 60;
		}
		int framePaddingX = (slotCellSprite.getWidth() - ItemData.getItemSprite().getWidth()) / 2;
		int framePaddingY = (slotCellSprite.getHeight() - ItemData.getItemSprite().getHeight()) / 2;
		ImageLoader.drawPanel(graphics, infoFrameSprite, infoFrameColor, x0, y0, 172, 64);
		for (int row = 0; row < 4; ++row)
		{
			for (int col = 0; col < 6; ++col)
			{
				int fx = gridStartX + col * 24;
				int fy = gridStartY + row * 24 - 20;
				// 繪製格子底圖
				slotCellSprite.setPosition(fx, fy);
				slotCellSprite.paint(graphics);
				// Cells past the end of slots stay empty, and the whole grid does when no items
				// were found.
				if (slotIndex < slots.length && slotIndex < slots.length && slots[slotIndex] instanceof ItemData)
				{
					ItemData.getItemSprite().setFrame(((ItemData) slots[slotIndex]).type);
					ItemData.getItemSprite().setPosition(fx + framePaddingX, fy + framePaddingY);
					ItemData.getItemSprite().paint(graphics);
					ImageLoader.drawNumber(graphics, numberSprite, fx + slotCellSprite.getWidth() - 2, fy + slotCellSprite.getHeight() - 2 - numberSprite.getHeight(), numberSprite.getWidth(), slotCounts[slotIndex], (byte) 1);
					// The selected item is noted in this same iteration, before the highlight
					// check below, so its name and text appear in the frame it is selected.
					if (slotIndex == pageIndex * 6 + selectedRow * 6 + selectedColumn)
					{
						itemData = (ItemData) slots[slotIndex];
					}
				}
				if (selectedColumn == col && selectedRow == row)
				{
					highlightSprite.setPosition(fx + (slotCellSprite.getWidth() - highlightSprite.getWidth()) / 2, fy + (slotCellSprite.getHeight() - highlightSprite.getHeight()) / 2);
					highlightSprite.paint(graphics);
					if (itemData != null)
					{
						// 顯示選中物品的名稱與說明
						graphics.setColor(0, 0, 0);
						graphics.drawString(itemData.name, x0 + 15, y0 + 10, 0);
						graphics.setColor(0, 0, 0);
						textBox.setText(itemData.spriteName);
						textBox.draw(graphics, 0, 0);
					}
				}
				++slotIndex;
			}
		}
		// Advanced once per frame, whether or not a selected item set its text.
		textBox.advance(graphics, BaseCanvas.frameTime);
	}

	/**
	 * Draws a 160 by 60 box centred on the panel holding the selected slot's icon and name, then
	 * the amount between two arrows. It reads the slot without a bounds check, relying on the
	 * check made before this phase opens.
	 */
	private void drawInfo()
	{
		int panelX = this.panelX + (panelWidth - 160) / 2;
		int panelY = this.panelY + 10;
		int selectedIndex = pageIndex * 6 + selectedColumn + selectedRow * 6;
		int infoHeight = Math.max(Equipment.getDefenseSprite().getHeight(), graphics.getFont().getHeight());
		ImageLoader.drawPanel(graphics, frameSprite, frameColor, panelX, panelY, 160, 60);
		int elementIndex = selectedIndex;
		int cellY = panelY + 10;
		int cellX = panelX + 34;
		Sprite equipItemSprite = null;
		slotCellSprite.setPosition(cellX, cellY);
		slotCellSprite.paint(graphics);
		if (slots[elementIndex] != null)
		{
			// Items use frame item.type of the shared item sprite; Equipment uses the weapon
			// sprite for its kind and tier, and a Handle does the same through its target.
			if (slots[elementIndex] instanceof ItemData)
			{
				// 物品顯示圖示與資訊
				ItemData item = (ItemData) slots[elementIndex];
				hoverName = item.name;
				equipItemSprite = ItemData.getItemSprite();
				equipItemSprite.setFrame(item.type);
			}
			else if (slots[elementIndex] instanceof Equipment)
			{
				// 裝備顯示圖示與資訊
				Equipment equip = (Equipment) slots[elementIndex];
				hoverName = equip.name;
				equipItemSprite = Equipment.getWeaponSprite(equip.kind, equip.tier);
			}
			else if (slots[elementIndex] instanceof Handle)
			{
				Handle handle = (Handle) slots[elementIndex];
				Equipment equip = handle.getTarget();
				hoverName = equip.name;
				equipItemSprite = Equipment.getWeaponSprite(equip.kind, equip.tier);
			}
			equipItemSprite.setPosition(cellX + (slotCellSprite.getWidth() - equipItemSprite.getWidth()) / 2, cellY + (slotCellSprite.getHeight() - equipItemSprite.getHeight()) / 2);
			equipItemSprite.paint(graphics);
			// 物品與持有金錢比較，裝備一律可用
			boolean affordable;
			if (slots[elementIndex] instanceof ItemData)
			{
				ItemData c = (ItemData) slots[elementIndex];
				affordable = c.effectId <= inventory.money;
			}
			else if (slots[elementIndex] instanceof Equipment)
			{
				affordable = true;
			}
			else
			{
				affordable = false;
			}
			if (affordable)
			{
				graphics.setColor(0, 0, 0);
			}
			else
			{
				graphics.setColor(0, 0, 0);
			}
			graphics.drawString(hoverName, cellX + slotCellSprite.getWidth() + 2, cellY, 0);
		}
		timesSprite.setPosition(panelX + 51, panelY + 35);
		timesSprite.paint(graphics);
		// The left arrow is the mirrored cursor; the number's X comes from that arrow's position
		// and the transform is reset before the right arrow, so these steps must keep this order.
		cursorSprite.setTransform(Sprite.TRANS_MIRROR);
		cursorSprite.setPosition(panelX + 67, panelY + 34);
		cursorSprite.paint(graphics);
		// 數量 計算置中
		int numWidth = GeoMath.countDigits(amount) * selectNumSprite.getWidth();
		ImageLoader.drawNumber(graphics, selectNumSprite, cursorSprite.getX() + cursorSprite.getWidth() + (24 - numWidth) / 2, cursorSprite.getY(), selectNumSprite.getWidth(), amount, (byte) 0);
		cursorSprite.setTransform(Sprite.TRANS_NONE);
		cursorSprite.setPosition(cursorSprite.getX() + cursorSprite.getWidth() + 24, cursorSprite.getY());
		cursorSprite.paint(graphics);
	}

	/**
	 * Draws a 70 by 60 box centred below the info box, confirm above cancel, with the labelText
	 * marker to their left on the row of confirmIndex; index 1 moves it one label height plus 5
	 * lower. Each array holds one image twice, so only the marker shows the choice.
	 */
	private void drawButtons()
	{
		int panelX = this.panelX + (panelWidth - 70) / 2;
		int panelY = this.panelY + 75;
		ImageLoader.drawPanel(graphics, frameSprite, frameColor, panelX, panelY, 70, 60);
		graphics.setColor(16777215);
		int x = panelX + 5;
		int y = panelY;
		Sprite[] sprites = confirmSprites;
		for (int i = 0; i < 2; i++)
		{
			switch (confirmIndex)
			{
				case 0:
					sprites[0].setPosition(x + labelText.getWidth() + 5, y + 6 + 2);
					sprites[0].paint(graphics);
					cancelSprites[1].setPosition(x + labelText.getWidth() + 5, y + 6 + 2 + (sprites[0].getHeight() + 5));
					cancelSprites[1].paint(graphics);
					break;
				case 1:
					sprites[1].setPosition(x + labelText.getWidth() + 5, y + 6 + 2);
					sprites[1].paint(graphics);
					cancelSprites[0].setPosition(x + labelText.getWidth() + 5, y + 6 + 2 + (sprites[0].getHeight() + 5));
					cancelSprites[0].paint(graphics);
					break;
			}
		}
		labelText.update(BaseCanvas.frameTime);
		labelText.setPosition(x + 2, y + 6 + (sprites[0].getHeight() + 5) * confirmIndex);
		labelText.paint(graphics, 0, 0);
	}

	/**
	 * finished is set only after waitForKeyRelease returns, and runLoop still completes its
	 * current pass before the while check sees it.
	 */
	private void close()
	{
		((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
		finished = true;
	}

	/**
	 * Must stay the same formula as the inline index computations in runLoop and the draw methods.
	 */
	private int currentSlotIndex()
	{
		return pageIndex * 6 + selectedColumn + selectedRow * 6;
	}
}
