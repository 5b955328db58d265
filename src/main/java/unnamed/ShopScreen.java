/*
 * Runs a shop screen on the game canvas that blocks until the player leaves. runLoop polls the
 * keys once per frame, draws the layer for the current state and moves between four states:
 * greeting menu, item grid, quantity picker and confirmation. It flushes graphics at the end of
 * each pass until close sets finished. enterMode fills the shared items, prices and stock arrays,
 * either from the shop's item ids or from the player's inventory. Every later drawing and trade
 * step indexes those arrays with pageIndex * 5 + rowIndex * 5 + columnIndex, and the Inventory
 * changes only on the confirmation layer. showMessage runs its own nested drawing loop inside
 * runLoop until a key is pressed.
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
 * An instance holds all state for one shop session: the constructor loads the images and layout,
 * and runLoop blocks until the player closes the shop.
 */
public final class ShopScreen {

    // =============================================
    // 资源
    // =============================================

    /** 数字 */
    private Sprite digitSprite;
    /** 标题 */
    private String title = "Store";
    /** 物品名称，用于缓存到临时变量 */
    private String itemName;
    /** 商店物品 */
    private int[] itemIds;
    /** 当前列表中的物品 */
    private Object[] items;
    /** 价格 */
    private int[] prices;
    /** 库存 */
    private int[] stock;
    /** 主菜单 */
    private byte menuCursor;
    /**
     * quantity stays in 0..99 and is reset to 0 whenever the player returns to the list.
     * buttonCursor is 0 for the buy/sell button and 1 for cancel on the confirmation layer.
     */
    private byte quantity = 0, buttonCursor = 0;
    /** 操作角色背包 */
    private Inventory inventory;
    /** 关闭商店 */
    private boolean finished = false;
    /** 界面状态 */
    private byte state = 0;
    /** 模式，买/卖 */
    private byte mode = 0;

    // =============================================
    // 图像
    // =============================================

    /** 背景 */
    private Sprite shopBg;
    /** 金币图标 */
    private Sprite cashIcon;
    /** 物品栏位置与大小 */
    private short panelX, panelY, panelWidth, panelHeight;
    /** 格子背景 */
    private Sprite slotSprite;
    /** 格子选取背景 */
    private Sprite slotSelected;
    /** 系统背景图 */
    private Sprite systemBg;
    /** 软键按钮 */
    private Sprite sofButton, okButton, cancelButton;
    /**
     * Two-frame button sets: index 0 is drawn for the highlighted entry and index 1 for the
     * others, both on the greeting menu and on the confirmation layer.
     */
    private Sprite[] cancelButtons, buyButtons, sellButtons;
    /** 数量前的乘号图标 */
    private Sprite timesIcon;
    /** 光标 */
    private Sprite cursor;
    /** 光标位置，xy */
    private byte columnIndex, rowIndex;
    /** 系统背景色 */
    private int systemBgColor;
    /** 翻页的行偏移 */
    private byte pageIndex;
    /** 滚动位置 */
    private short scrollX;
    /** 对话框背景 */
    private Sprite dialogBg;
    /** 对话框背景色 */
    private int dialogBgColor;
    /** 画筆 */
    private Graphics graphics;
    /** 各種背景 */
    private Sprite panelBg, panelBgLight;

    /** 所选取物品的描述字串的指针 */
    private int scrollIndex = 0;

    /**
     * 构建商店界面实例
     */
    public ShopScreen(Graphics g, String title, Inventory inv, int[] itemIds) {
        // Only the references are stored; trades change the inventory in place, and enterMode
        // reads itemIds again each time the buy list is opened.
        this.graphics = g;
        this.title = title;
        this.inventory = inv;
        this.itemIds = itemIds;
        try {
            Image img;
            // 构建UI
            img = Image.createImage("/images/interface1/shop_bg.png");
            // Each panel image is cut into a 3 x 3 grid of frames before it is passed to
            // ImageLoader.drawPanel.
            shopBg = new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
            img = Image.createImage("/images/interface1/thing_bg.png");
            panelBg = new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
            img = Image.createImage("/images/interface1/thing_bg_light.png");
            panelBgLight = new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
            digitSprite = ImageLoader.loadSprite("/images/interface1/number_1.png", 6, 9);
            cashIcon = ImageLoader.loadSprite("/images/interface1/cash.png");
            slotSprite = ImageLoader.loadSprite("/images/interface1/Lattice.png");
            slotSelected = ImageLoader.loadSprite("/images/interface1/Lattice_b.png");
            sofButton = ImageLoader.loadSprite("/images/interface1/bat_sof.png");
            okButton = ImageLoader.loadSprite("/images/interface1/bat_ok.png");
            cancelButton = ImageLoader.loadSprite("/images/interface1/bat_cancel.png");
            img = Image.createImage("/images/interface1/system_bg.png");
            int[] temp = new int[1];
            // Samples the single pixel at the image centre into temp; that colour is passed with
            // systemBg to drawPanel on the quantity panel.
            img.getRGB(temp, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
            systemBgColor = temp[0];
            systemBg = new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
            timesIcon = ImageLoader.loadSprite("/images/interface1/xx.png");
            cursor = ImageLoader.loadSprite("/images/interface1/cursor.png");
            buyButtons = new Sprite[2];
            buyButtons[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/buy1.png");
            buyButtons[1] = ImageLoader.loadSprite("/images/interface1/rightMenu/buy2.png");
            sellButtons = new Sprite[2];
            sellButtons[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/sel1.png");
            sellButtons[1] = ImageLoader.loadSprite("/images/interface1/rightMenu/sel2.png");
            cancelButtons = new Sprite[2];
            cancelButtons[0] = ImageLoader.loadSprite("/images/interface1/rightMenu/Cancel_1.png");
            cancelButtons[1] = ImageLoader.loadSprite("/images/interface1/rightMenu/Cancel_2.png");
            // The list panel is fixed at 176 x 196 and centred on the screen, and the other layers
            // position themselves relative to panelX/panelY; on a 240 x 320 screen panelX is 32
            // and panelY is 62.
            panelWidth = 176;
            panelHeight = 196;
            panelX = (short) ((BaseCanvas.screenWidth - panelWidth) / 2);
            panelY = (short) ((BaseCanvas.screenHeight - panelHeight) / 2);

            // The same system background is loaded again for message dialogs, with its centre
            // pixel kept as dialogBgColor for showMessage.
            img = ImageLoader.loadImage("/images/interface1/system_bg.png");
            dialogBg = new Sprite(img, img.getWidth() / 3, img.getHeight() / 3);
            temp = new int[1];
            img.getRGB(temp, 0, 1, img.getWidth() / 2, img.getHeight() / 2, 1, 1);
            dialogBgColor = temp[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * 主循环
     */
    public final void runLoop() {
        // Each pass is one frame: read keys, draw the current layer, apply the key, handle the
        // soft keys, paint the soft buttons, flush. Keys are compared with == against the whole
        // key state, so a frame with two keys held matches no branch.
        while (!finished) {
            byte temp = 0;
            int keyStates = ((BaseCanvas) GameCanvas2.instance).getKeyStates();
            switch (state) {
                case 0:
                    // 打招呼
                    drawGreeting();
                    // FIRE acts on the highlighted entry through enterMode; UP and DOWN wrap the
                    // cursor over the three entries 0..2.
                    if (keyStates == GameCanvas.FIRE_PRESSED) {
                        enterMode();
                    } else if (keyStates == GameCanvas.UP_PRESSED) {
                        if (--menuCursor < 0) {
                            menuCursor = 2;
                        }
                    } else if (keyStates == GameCanvas.DOWN_PRESSED) {
                        if (++menuCursor > 2) {
                            menuCursor = 0;
                        }
                    }
                    break;
                case 1:
                    // 商品列表
                    drawItemList();
                    // An empty list ignores all keys here, leaving only the soft cancel key to
                    // leave this layer.
                    if (items != null && items.length > 0) {
                        if (keyStates == GameCanvas.FIRE_PRESSED || keyStates == -1111101) {
                            // 选中物品，显示数字
                            int cIdx;
                            // cIdx maps the cursor to an item: pageIndex 2, rowIndex 1,
                            // columnIndex 3 gives 10 + 3 + 5 = 18. Null entries, which a sale can
                            // leave behind, are skipped.
                            if ((cIdx = (pageIndex * 5 + columnIndex) + rowIndex * 5) < items.length
                                    && items[cIdx] != null) {
                                // Buying checks a single unit with canAfford first; selling
                                // refuses entries whose stock is -1, the mark enterMode gives to
                                // equipment currently worn.
                                if (mode == 0) {
                                    // 购买
                                    if (canAfford(cIdx)) {
                                        state = 2;
                                    } else {
                                        showMessage("金額不足");
                                    }
                                } else if (mode == 1) {
                                    // 出售
                                    if (stock[cIdx] != -1) {
                                        state = 2;
                                    }
                                }
                            }
                        } else if (keyStates == GameCanvas.LEFT_PRESSED) {
                            // Any cursor move restarts the description scroll at the right edge of
                            // the 160-pixel text area, 3 pixels in; with panelWidth 176 that is
                            // panelX + 165.
                            scrollX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
                            scrollIndex = 0;
                            if (--columnIndex < 0) {
                                columnIndex = 4;
                            }
                        } else if (keyStates == GameCanvas.RIGHT_PRESSED) {
                            scrollX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
                            scrollIndex = 0;
                            if (++columnIndex > 4) {
                                columnIndex = 0;
                            }
                        } else if (keyStates == GameCanvas.UP_PRESSED) {
                            // Moving above the top row keeps rowIndex at 0 and scrolls up one row
                            // of five items, stopping at pageIndex 0.
                            if (--rowIndex < 0) {
                                rowIndex = 0;
                                if (--pageIndex < 0) {
                                    pageIndex = 0;
                                }
                            }
                            scrollX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
                            scrollIndex = 0;
                        } else if (keyStates == GameCanvas.DOWN_PRESSED) {
                            // Moving below row 3 scrolls down one row only while items lie beyond
                            // the 20 visible slots. With 23 items at pageIndex 0, 23 > 20 moves to
                            // pageIndex 1; there 23 > 25 fails and the view stays.
                            if (++rowIndex > 3) {
                                rowIndex = 3;
                                if (items.length > pageIndex * 5 + 20) {
                                    // 向后翻页
                                    pageIndex++;
                                }
                            }
                            scrollX = (short) (panelX + (panelWidth - 160) / 2 + 160 - 3);
                            scrollIndex = 0;
                        }
                    }
                    break;
                case 2:
                    // 数字选择，买/卖总数
                    drawQuantityPanel();
                    // FIRE advances to the confirmation layer only once at least one unit is
                    // chosen.
                    if (keyStates == GameCanvas.FIRE_PRESSED) {
                        if (quantity > 0) {
                            state = 3;
                        }
                    } else if (keyStates == GameCanvas.LEFT_PRESSED) {
                        if (--quantity < 0) {
                            quantity = 0;
                        }
                    } else if (keyStates == GameCanvas.RIGHT_PRESSED) {
                        if (++quantity > 99) {
                            quantity = 99;
                        }
                        // 检测是否潜在可能出错
                        temp = 1;
                        int cIdx = pageIndex * 5 + columnIndex + rowIndex * 5;
                        // Buying checks the full total. With price 30 and 100 money, going from 3
                        // to 4 costs 120 > 100, so the message shows and quantity falls back to 3.
                        if (mode == 0 && quantity * prices[cIdx] > inventory.money) {
                            // 购买，检测玩家的钱是否足够
                            temp = 0;
                            showMessage("金額不足");
                        }
                        if (temp == 1) {
                            // Equipment and Handle entries are capped at one unit when selling,
                            // matching the stock of 1 that enterMode gives them.
                            if (items[cIdx] instanceof Equipment) {
                                if (mode == 1 && quantity > 1) {
                                    // 出售，装备只能一个一个卖
                                    quantity = 1;
                                }
                            } else if (items[cIdx] instanceof ItemData) {
                                ItemData itemData = (ItemData) items[cIdx];
                                if (mode == 1) {
                                    // 出售，检测玩家背包里是否有足够数量可售
                                    int itemCount;
                                    Inventory inventory = this.inventory;
                                    int itemId = itemData.itemId;

                                    int i = 0;
                                    itemCount = 0;
                                    // Row 0 of itemGrid is compared with the item id and row 1
                                    // supplies the amount, summed over every matching slot. Stacks
                                    // of 3 and 2 give 5, so raising quantity to 6 is undone back
                                    // to 5.
                                    for (i = 0; i < inventory.itemGrid[0].length; i++) {
                                        if (inventory.itemGrid[0][i] == itemId) {
                                            itemCount += inventory.itemGrid[1][i];
                                        }
                                    }
                                    if (itemCount < quantity) {
                                        temp = 0;
                                    }
                                }
                            } else if (items[cIdx] instanceof Handle) {
                                // 出售，武器只能一個一個賣
                                if (mode == 1 && quantity > 1) {
                                    quantity = 1;
                                }
                            }
                        }
                        // Undoes the increment made above, keeping quantity at the last tradable
                        // value and never below 0.
                        if (temp == 0 && --quantity < 0) {
                            quantity = 0;
                        }
                    }
                    break;
                case 3:
                    // 确认买/卖
                    drawConfirmPanel();
                    // Only FIRE with buttonCursor 0 trades; with buttonCursor 1 it just clears
                    // quantity and returns to the list.
                    if (keyStates == GameCanvas.FIRE_PRESSED) {
                        state = 3;
                        if (buttonCursor == 0) {
                            if (mode == 0) {
                                int cIdx = pageIndex * 5 + columnIndex + rowIndex * 5;
                                // Gold is charged only when addItem reports success, so a failed
                                // add leaves money untouched.
                                if (inventory.addItem(items[cIdx], quantity)) {
                                    inventory.addGold(-1 * prices[cIdx] * quantity);
                                }
                            } else if (mode == 1) {
                                int cIdx = pageIndex * 5 + columnIndex + rowIndex * 5;
                                // The proceeds use prices, which for sale entries is already a
                                // quarter of the value. A used-up entry is nulled and stays as an
                                // empty slot; otherwise its stock is reduced so the count drawn in
                                // the grid stays in step.
                                if (quantity > 0 && inventory.removeItem(items[cIdx], quantity)) {
                                    inventory.addGold(prices[cIdx] * quantity);
                                    if (quantity >= stock[cIdx]) {
                                        items[cIdx] = null;
                                    } else {
                                        stock[cIdx] -= quantity;
                                    }
                                }
                            }
                        }
                        // The list cursor and page are kept, so the player returns to the same
                        // slot; buttonCursor is left as it was.
                        quantity = 0;
                        state = 1;
                    } else if (keyStates == GameCanvas.UP_PRESSED) {
                        if (--buttonCursor < 0) {
                            buttonCursor = 1;
                        }
                    } else if (keyStates == GameCanvas.DOWN_PRESSED) {
                        if (++buttonCursor > 1) {
                            buttonCursor = 0;
                        }
                    }
                    break;
            }
            // Soft keys are handled after the state switch, so they see any state that switch just
            // set. A soft confirm that moved the list to state 2 finds quantity 0 there and does
            // not advance again.
            if (keyStates == -1111101) {
                // 按软体确定键
                if (state == 0) {
                    enterMode();
                } else {
                    temp = 1;
                    if (state == 1 || state == 2 && quantity == 0) {
                        temp = 0;
                    }
                    // Soft confirm only moves to the next layer. From the list it acts as FIRE does
                    // above. From state 3 it wraps back to the list and clears quantity without
                    // buying or selling. Only FIRE in state 3 runs the trade. State 2 refuses to
                    // advance while quantity is 0.
                    if (temp == 1 && ++state > 3) {
                        state = 1;
                        quantity = 0;
                    }
                }
            } else if (keyStates == -1111102) {
                // 按软体取消键
                if (--state <= 0) {
                    close();
                    state = 1;
                }
                // Going back to the list discards the chosen quantity.
                if (state == 1) {
                    quantity = 0;
                }
                // 重绘各层界面
                for (int i = 0; i <= state; i++) {
                    switch (i) {
                        case 0:
                            drawGreeting();
                            break;
                        case 1:
                            drawItemList();
                            break;
                        case 2:
                            drawQuantityPanel();
                            break;
                        case 3:
                            drawConfirmPanel();
                            break;
                    }
                }
            }
            // The soft labels sit along the bottom edge of the list panel: a sofButton at each
            // corner, okButton just right of the left one and cancelButton just left of the right
            // one. Each sprite is placed from the previous sprite's position, so the paint order
            // matters.
            if (state > 0) {
                // 绘制软按钮
                sofButton.setPosition(panelX + 5, panelY + panelHeight - 1 - sofButton.getHeight() - 5);
                sofButton.paint(graphics);
                okButton.setPosition(sofButton.getX() + sofButton.getWidth() + 1, sofButton.getY());
                okButton.paint(graphics);
                sofButton.setPosition(panelX + panelWidth - sofButton.getWidth() - 5, sofButton.getY());
                sofButton.paint(graphics);
                cancelButton.setPosition(sofButton.getX() - 1 - cancelButton.getWidth(), sofButton.getY());
                cancelButton.paint(graphics);
            }
            ((BaseCanvas) GameCanvas2.instance).flushGraphics();
        }
    }

    /**
     * 绘制问候界面
     */
    private void drawGreeting() {
        // 背景
        int x = (BaseCanvas.screenWidth - 160) / 2,
                y = (BaseCanvas.screenHeight - 176) / 2;
        // The 160 x 176 greeting panel is centred on the screen. The second line is placed below
        // the first by multiplying drawText's return value by the font height.
        ImageLoader.drawPanel(graphics, shopBg, x, y, 160, 176);
        // 问候语
        graphics.setColor(0);
        ImageLoader.drawText(graphics,
                "需要有什麼服務嗎？",
                x + 10, y + 10 + ImageLoader.drawText(graphics, "歡迎光臨。", x + 10, y + 10, 145) * graphics.getFont().getHeight(), 145);
        // 三个按钮背景
        graphics.setColor(0XFFFFFF);
        // The three menu buttons are 64 x 24 panels 30 pixels apart, starting 65 pixels below the
        // panel top. The entry at menuCursor gets the light background and frame 0 of its label;
        // the others get the normal background and frame 1.
        x += 48;
        y += 70 - 5;
        switch (menuCursor) {
            case 0:
                ImageLoader.drawPanel(graphics, panelBgLight, x, y, 64, 24);
                buyButtons[0].setPosition(x + 15, y + 4);
                buyButtons[0].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBg, x, y + 30, 64, 24);
                sellButtons[1].setPosition(x + 15, y + 30 + 4);
                sellButtons[1].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBg, x, y + 30 * 2, 64, 24);
                cancelButtons[1].setPosition(x + 15, y + 30 * 2 + 4);
                cancelButtons[1].paint(graphics);
                break;
            case 1:
                ImageLoader.drawPanel(graphics, panelBg, x, y, 64, 24);
                buyButtons[1].setPosition(x + 15, y + 4);
                buyButtons[1].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBgLight, x, y + 30, 64, 24);
                sellButtons[0].setPosition(x + 15, y + 30 + 4);
                sellButtons[0].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBg, x, y + 30 * 2, 64, 24);
                cancelButtons[1].setPosition(x + 15, y + 30 * 2 + 4);
                cancelButtons[1].paint(graphics);
                break;
            case 2:
                ImageLoader.drawPanel(graphics, panelBg, x, y, 64, 24);
                buyButtons[1].setPosition(x + 15, y + 4);
                buyButtons[1].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBg, x, y + 30, 64, 24);
                sellButtons[1].setPosition(x + 15, y + 30 + 4);
                sellButtons[1].paint(graphics);
                ImageLoader.drawPanel(graphics, panelBgLight, x, y + 30 * 2, 64, 24);
                cancelButtons[0].setPosition(x + 15, y + 30 * 2 + 4);
                cancelButtons[0].paint(graphics);
                break;
        }
    }

    /**
     * 按主菜单的选择进入购买或出售列表，或关闭商店
     */
    private void enterMode() {
        // Buy mode rebuilds items and prices from itemIds on every entry. stock is not set here;
        // only sell-mode paths read it.
        if (menuCursor == 0) {
            // 购买：载入商店的物品
            mode = 0;
            state = 1;
            int length = itemIds.length;
            items = new Object[length];
            prices = new int[length];
            for (int i = 0; i < items.length; i++) {
                // The buy price is effectId for ItemData, price for Equipment and the resolved
                // target's price for Handle; any other type keeps price 0.
                items[i] = GameScene.resources.loadByCode(itemIds[i], false);
                if (items[i] instanceof ItemData) {
                    prices[i] = ((ItemData) items[i]).effectId;
                } else if (items[i] instanceof Equipment) {
                    prices[i] = ((Equipment) items[i]).price;
                } else if (items[i] instanceof Handle) {
                    prices[i] = ((Handle) items[i]).resolveTarget(false).price;
                }
            }
            System.gc();
            return;
        }
        if (menuCursor == 1) {
            // 出售：收集玩家背包里的物品
            mode = 1;
            state = 1;
            // vector collects the sale entries in order: weapons, then armour, then merged items.
            // counts maps an item name to a one-element int array so its total can be raised in
            // place.
            Vector vector = new Vector();
            Hashtable counts = new Hashtable();
            for (int i = 0; i < inventory.weapons.length; i++) {
                if (inventory.weapons[i] != null) {
                    // Each weapon and armour piece is bound to freshly loaded Equipment data
                    // before it is listed.
                    Equipment equipment = GameScene.resources.loadEquipment(inventory.weapons[i].typeId, true);
                    inventory.weapons[i].bind(equipment);
                    vector.addElement(inventory.weapons[i]);
                }
            }
            for (int i = 0; i < inventory.armors.length; i++) {
                if (inventory.armors[i] != null) {
                    Equipment equipment = GameScene.resources.loadEquipment(inventory.armors[i].typeId, true);
                    inventory.armors[i].bind(equipment);
                    vector.addElement(inventory.armors[i]);
                }
            }
            // 同名道具合并数量
            for (int i = 0; i < inventory.itemGrid[0].length; i++) {
                ItemData itemData;
                if (inventory.itemGrid[0][i] > 0
                        && (itemData = (ItemData) GameScene.resources.loadByCode(inventory.itemGrid[0][i], false)) != null
                        && !itemData.consumable) {
                    if (counts.containsKey(itemData.name)) {
                        int[] count = (int[]) counts.get(itemData.name);
                        count[0] += inventory.itemGrid[1][i];
                    } else {
                        counts.put(itemData.name, new int[]{inventory.itemGrid[1][i]});
                        vector.addElement(itemData);
                    }
                }
            }
            items = new Object[vector.size()];
            prices = new int[vector.size()];
            stock = new int[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                items[i] = vector.elementAt(i);
                if (items[i] instanceof ItemData) {
                    ItemData itemData = (ItemData) items[i];
                    // Items sell for a quarter of their buy value with integer division, so a
                    // value of 10 sells for 2.
                    prices[i] = itemData.effectId / 4;
                    stock[i] = ((int[]) counts.get(itemData.name))[0];
                } else if (items[i] instanceof Handle) {
                    Handle handle = (Handle) items[i];
                    Equipment equipment = handle.resolveTarget(true);
                    prices[i] = equipment.price / 4;
                    // 已装备的不能出售
                    boolean found = false;
                    // Equipment whose id appears in either of the two equipSets gets stock -1,
                    // which blocks its sale in the list; otherwise stock is 1. found is not
                    // cleared between sets, so a match in set 0 survives the scan of set 1.
                    for (int j = 0; j < 2; j++) {
                        for (int k = 0; k < inventory.equipSets[j].length; k++) {
                            if (inventory.equipSets[j][k] != null && inventory.equipSets[j][k].id == handle.id) {
                                stock[i] = -1;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            stock[i] = 1;
                        }
                    }
                }
            }
            return;
        }
        // menuCursor 2 leaves the shop.
        close();
    }

    /**
     * 关闭商店
     */
    private void close() {
        ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
        // finished is read only at the top of runLoop's loop, so the current frame still completes
        // and flushes before the loop ends.
        finished = true;
    }

    /**
     * 绘制商品列表界面
     */
    private void drawItemList() {
        // 背景
        ImageLoader.drawPanel(graphics, shopBg, panelX, panelY, 176, 196);
        // 标题
        graphics.setColor(0X371818);
        // The title is centred vertically in the 25-pixel header strip at the top of the panel.
        int y = panelY + (25 - graphics.getFont().getHeight()) / 2;
        if (mode == 0) {
            graphics.drawString(title, panelX + 12, y, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawString("出售物品",
                    panelX + 12, y, Graphics.TOP | Graphics.LEFT);
        }
        // 钱
        cashIcon.setPosition(panelX + panelWidth - 12 - cashIcon.getWidth(), panelY + 10);
        cashIcon.paint(graphics);
        ImageLoader.drawNumber(graphics, digitSprite,
                cashIcon.getX() - 1, cashIcon.getY(), digitSprite.getWidth(), inventory.money, (byte) 1);
        // 格子
        int x = (panelX + (panelWidth - 144) / 2);
        y = panelY + 25;
        ImageLoader.drawPanel(graphics, panelBg, x, y, 144, 104);
        x += 8;
        y += 9;
        // These offsets centre an item icon inside a slot, using the shared item sprite's size for
        // every kind of entry.
        int ox0 = (slotSprite.getWidth() - ItemData.getItemSprite().getWidth()) / 2;
        int oy = (slotSprite.getHeight() - ItemData.getItemSprite().getHeight()) / 2;
        for (int i1 = 0; i1 < 5; i1++) {
            for (int i0 = 0; i0 < 4; i0++) {
                int xx = x + i1 * (slotSprite.getWidth() + 5);
                int yy = y + i0 * (slotSprite.getHeight() + 2);
                slotSprite.setPosition(xx, yy);
                slotSprite.paint(graphics);
                int cIdx;
                // The slot at row i0, column i1 shows item pageIndex * 5 + i0 * 5 + i1, the same
                // mapping runLoop uses for the cursor. A null entry leaves the slot empty.
                if ((cIdx = pageIndex * 5 + i0 * 5 + i1) < items.length) {
                    int fX = xx + ox0;
                    int fY = yy + oy;
                    Sprite sprite = null;
                    if (items[cIdx] != null) {
                        // Each non-null entry is taken to be one of these three types, since
                        // sprite is painted unconditionally afterwards.
                        if (items[cIdx] instanceof ItemData) {
                            ItemData itemData = (ItemData) items[cIdx];
                            itemName = itemData.name;
                            sprite = ItemData.getItemSprite();
                            sprite.setFrame(itemData.type);
                        } else if (items[cIdx] instanceof Handle) {
                            Handle weapon = (Handle) items[cIdx];
                            Equipment item = weapon.getTarget();
                            itemName = item.name;
                            sprite = Equipment.getWeaponSprite(item.kind, item.tier);
                        } else if (items[cIdx] instanceof Equipment) {
                            Equipment item = (Equipment) items[cIdx];
                            itemName = item.name;
                            sprite = Equipment.getWeaponSprite(item.kind, item.tier);
                        }
                        sprite.setPosition(fX, fY);
                        sprite.paint(graphics);
                    }
                }
            }
        }
        // 选取的格子
        slotSelected.setPosition(x + columnIndex * (slotSelected.getWidth() + 5),
                y + rowIndex * (slotSelected.getHeight() + 2));
        slotSelected.paint(graphics);
        // 个数
        for (int i1 = 0; i1 < 5; i1++) {
            for (int i0 = 0; i0 < 4; i0++) {
                int xx = x + i1 * (slotSprite.getWidth() + 5) - 1 + slotSprite.getWidth();
                int yy = y + i0 * (slotSprite.getHeight() + 2) - 1 + slotSprite.getHeight();
                int cIdx;
                if ((cIdx = pageIndex * 5 + i0 * 5 + i1) < items.length && mode == 1
                        && items[cIdx] instanceof ItemData) {
                    ImageLoader.drawNumber(graphics, digitSprite,
                            xx, yy - digitSprite.getHeight(), digitSprite.getWidth(), stock[cIdx], (byte) 1);
                }
            }
        }
        // 物品名称
        x = (panelX + (panelWidth - 144) / 2);
        y = (panelY + 25 + 104 + 3);
        ImageLoader.drawPanel(graphics, panelBg, x, y, 144, 19);
        int idx = pageIndex * 5 + rowIndex * 5 + columnIndex;
        graphics.setColor(0X225362);
        if (items.length > 0 && idx < items.length) {
            if (items[idx] instanceof ItemData) {
                graphics.drawString(((ItemData) items[idx]).name, x + 1, y, Graphics.TOP | Graphics.LEFT);
            } else if (items[idx] instanceof Equipment) {
                graphics.drawString(((Equipment) items[idx]).name, x + 1, y, Graphics.TOP | Graphics.LEFT);
            } else if (items[idx] instanceof Handle) {
                graphics.drawString(((Handle) items[idx]).getTarget().name, x + 1, y, Graphics.TOP | Graphics.LEFT);
            }
            if (items[idx] != null) {
                ImageLoader.drawNumber(graphics, digitSprite, x + 144 - 5, y + (19 - digitSprite.getHeight()) / 2, digitSprite.getWidth(), prices[idx], (byte) 1);
            }
        }
        // 描述
        x = (panelX + (panelWidth - 160) / 2);
        y = (panelY + 25 + 104 + 3 + 19 + 3);
        if (items.length > 0) {
            idx = pageIndex * 5 + columnIndex + rowIndex * 5;
            String description = null;
            if (idx < items.length) {
                if (items[idx] instanceof ItemData) {
                    description = ((ItemData) items[idx]).spriteName;
                } else if (items[idx] instanceof Equipment) {
                    description = ((Equipment) items[idx]).description;
                } else if (items[idx] instanceof Handle) {
                    description = ((Handle) items[idx]).getTarget().description;
                }
            }
            if (description != null && description.length() > 0) {
                // 滚出左边的字符从字串中移除
                if (scrollX + graphics.getFont().charWidth(description.charAt(scrollIndex)) < x) {
                    scrollX += graphics.getFont().charWidth(description.charAt(scrollIndex));
                    scrollIndex++;
                    if (scrollIndex >= description.length()) {
                        scrollX = (short) (x + 160);
                        scrollIndex = 0;
                    }
                }
                graphics.setColor(0X371818);
                graphics.setClip(x + 3, y, 160 - 6, 19);
                try {
                    graphics.drawString(description.substring(scrollIndex), scrollX, y, Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The clip is reset to the full screen so later drawing in the same frame is not
                // cut off.
                graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
                scrollX -= 2;
            }
        }
    }

    /**
     * 绘制数量选择面板
     */
    private void drawQuantityPanel() {
        // 背景与部件
        int x = panelX + (panelWidth - 160) / 2,
                y = panelY + (panelHeight - 72) / 2;
        int cIdx = pageIndex * 5 + columnIndex + rowIndex * 5;
        ImageLoader.drawPanel(graphics, systemBg, systemBgColor, x, y, 160, 48);
        ImageLoader.drawPanel(graphics, systemBg, systemBgColor, x, y + 48, 160, 24);
        drawSlot(x + 34, y + 10, cIdx);
        timesIcon.setPosition(x + 51, y + 35);
        timesIcon.paint(graphics);
        cursor.setTransform(Sprite.TRANS_MIRROR);
        cursor.setPosition(x + 67, y + 34);
        cursor.paint(graphics);
        // The number is centred in the 24-pixel gap between the two arrows; quantity 12 with
        // 6-pixel digits gives (24 - 12) / 2 = 6.
        int offset = (24 - GeoMath.countDigits(quantity) * digitSprite.getWidth()) / 2;
        ImageLoader.drawNumber(graphics, digitSprite, cursor.getX() + cursor.getWidth() + offset, cursor.getY(), digitSprite.getWidth(), quantity, (byte) 0);
        // The mirror transform is cleared before the right arrow is drawn, which also leaves
        // cursor untransformed for the confirmation layer.
        cursor.setTransform(Sprite.TRANS_NONE);
        cursor.setPosition(cursor.getX() + cursor.getWidth() + 24, cursor.getY());
        cursor.paint(graphics);
        cashIcon.setPosition(x + 160 - 5 - cashIcon.getWidth(), y + 48 + (24 - cashIcon.getHeight()) / 2);
        cashIcon.paint(graphics);
        // 金額
        ImageLoader.drawNumber(graphics, digitSprite,
                cashIcon.getX() - 2, cashIcon.getY(), digitSprite.getWidth(), quantity * prices[cIdx], (byte) 1);
    }

    /**
     * 绘制购买/出售的确认面板
     */
    private void drawConfirmPanel() {
        // 背景与部件
        int x = panelX + (panelWidth - 160) / 2,
                y = panelY + (panelHeight - 112) / 2;
        int cIdx = pageIndex * 5 + columnIndex + rowIndex * 5;
        graphics.setColor(0XFFFFFF);
        ImageLoader.drawPanel(graphics, panelBg, x, y, 160, 48);
        ImageLoader.drawPanel(graphics, panelBg, x, y + 48, 160, 24);
        ImageLoader.drawPanel(graphics, panelBg, x, y + 48 + 24, 160, 40);
        drawSlot(x + 34, y + 10, cIdx);
        // 数量
        int countY = y + 48 + (timesIcon.getHeight() - 40) / 2;
        timesIcon.setPosition(x - timesIcon.getWidth() + 53, countY);
        timesIcon.paint(graphics);
        ImageLoader.drawNumber(graphics, digitSprite, x - (digitSprite.getWidth() << 1) + 114 - 8, countY, digitSprite.getWidth(), quantity, (byte) 1);
        int buttonY = y + 72;
        // 按钮
        graphics.setColor(0XFFFFFF);
        // The buttons are centred on the width of two full-width characters.
        int buttonX = x + (160 - (graphics.getFont().charWidth('一') << 1)) / 2;
        Sprite[] sprites = null;
        switch (mode) {
            case 0:
                sprites = buyButtons;
                break;
            case 1:
                sprites = sellButtons;
                break;
        }
        // buttonCursor 0 highlights the buy or sell button with frame 0 and dims cancel with frame
        // 1; buttonCursor 1 swaps them.
        for (byte i = 0; i < 2; i++) {
            switch (buttonCursor) {
                case 0:
                    sprites[0].setPosition(buttonX, buttonY + 2 + 2);
                    sprites[0].paint(graphics);
                    cancelButtons[1].setPosition(buttonX, buttonY + 2 + 2 + sprites[0].getHeight());
                    cancelButtons[1].paint(graphics);
                    break;
                case 1:
                    sprites[1].setPosition(buttonX, buttonY + 2 + 2);
                    sprites[1].paint(graphics);
                    cancelButtons[0].setPosition(buttonX, buttonY + 2 + 2 + sprites[0].getHeight());
                    cancelButtons[0].paint(graphics);
                    break;
            }
        }
        // The cursor arrow sits left of the buttons, moved down one button height for buttonCursor
        // 1.
        cursor.setPosition(buttonX - cursor.getWidth() - 2, buttonY + 4 + 2 + sprites[0].getHeight() * buttonCursor);
        cursor.paint(graphics);
        // 金額
        cashIcon.setPosition(x + 106, y + 72 + (cashIcon.getHeight() - 40) / 2);
        cashIcon.paint(graphics);
        ImageLoader.drawNumber(graphics, digitSprite,
                cashIcon.getX() - 2, cashIcon.getY(), digitSprite.getWidth(), quantity * prices[cIdx], (byte) 1);
        graphics.setColor(0XFFFFFF);
        graphics.drawString("共", timesIcon.getX(), y + 49, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 检查玩家是否可以买东西
     */
    private boolean canAfford(int index) {
        // Checks one unit only. ItemData compares its effectId, which enterMode uses as the buy
        // price, with the player's money. Equipment is always accepted, and any other type, Handle
        // included, returns false. The total for a larger quantity is checked when quantity is
        // raised in state 2.
        boolean canAfford = false;
        if (items[index] instanceof ItemData) {
            if (((ItemData) items[index]).effectId <= inventory.money) {
                canAfford = true;
            }
        } else if (items[index] instanceof Equipment) {
            canAfford = true;
        }
        return canAfford;
    }

    /**
     * 绘制格子与物品资讯
     * var x,y 格子的位置
     */
    private void drawSlot(int x, int y, int cIdx) {
        Sprite sprite = null;
        slotSprite.setPosition(x, y);
        slotSprite.paint(graphics);
        // An empty slot is drawn for a sold-out entry, with no icon or name.
        if (items[cIdx] == null) {
            // 没有这个东西
            return;
        }
        if (items[cIdx] instanceof ItemData) {
            ItemData itemData = (ItemData) items[cIdx];
            itemName = itemData.name;
            sprite = ItemData.getItemSprite();
            sprite.setFrame(itemData.type);
        } else if (items[cIdx] instanceof Equipment) {
            Equipment item = (Equipment) items[cIdx];
            itemName = item.name;
            sprite = Equipment.getWeaponSprite(item.kind, item.tier);
        } else if (items[cIdx] instanceof Handle) {
            Handle weapon = (Handle) items[cIdx];
            Equipment item = weapon.getTarget();
            itemName = item.name;
            sprite = Equipment.getWeaponSprite(item.kind, item.tier);
        }
        // The icon is centred in the slot and the item name is drawn just right of it, level with
        // the slot's top.
        sprite.setPosition(x + (slotSprite.getWidth() - sprite.getWidth()) / 2, y + (slotSprite.getHeight() - sprite.getHeight()) / 2);
        sprite.paint(graphics);
        if (!canAfford(cIdx) && mode != 1) {
            graphics.setColor(0XFFFFFF);
        } else {
            graphics.setColor(0XFFFFFF);
        }
        graphics.drawString(itemName, x + slotSprite.getWidth() + 2, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 显示讯息
     */
    private void showMessage(String message) {
        boolean isOk = false;
        // The 160 x 80 message box is centred inside the list panel.
        int x = panelX + (panelWidth - 160) / 2,
                y = panelY + (panelHeight - 80) / 2;
        // Blocks all other input and redraws the message each frame until any key state reads
        // non-zero, once the key that opened it is let go.
        ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
        while (!isOk) {
            ImageLoader.drawPanel(graphics, dialogBg, dialogBgColor, x, y, 160, 80);
            graphics.setColor(0XFFFFFF);
            ImageLoader.drawText(graphics, message, x + 10, y + 5, 160 - 10 * 2);
            if (((BaseCanvas) GameCanvas2.instance).getKeyStates() != 0) {
                isOk = true;
            }
            ((BaseCanvas) GameCanvas2.instance).flushGraphics();
        }
    }
}
