/*
 * Draws one BattleScreen tab listing the hero's summons entries and handles that tab's keys. Each
 * update call rebuilds text if needed, paints, flushes the canvas, acts on screen.keyState and
 * clears it. There are three levels: plain browsing; item selection after key 256, where up and
 * down move a highlighted panel; and a compact detail view, toggled by a further 256, that wraps
 * the selected entry's iconPath, author and summary into fixed-width lines paged two at a time.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

final class ItemListMenu implements Screen {
    private final BattleScreen owner;
    private String[] itemNames;
    private String[] descriptionLines;
    private String[] hintLines;
    private int lineHeight;

    private boolean itemSelected;
    private byte selectedIndex;
    private int itemsPerPage;
    private byte pageIndex;
    private int listX;               // left panel x
    private int listY;               // left panel y
    private int detailX;              // bottom panel x
    private int detailY;              // bottom panel y
    private byte detailPage;
    private Sprite[] cursorSprites;
    private boolean compactMode;

    /**
     * Both panels sit 16 pixels in from the owner's offset, the list at y+36 and the detail box at
     * y+104. Sprite 0 marks that earlier pages exist and sprite 1 that later ones do.
     */
    public ItemListMenu(BattleScreen screen) {
        owner = screen;
        cursorSprites = new Sprite[2];
        listX = screen.getOffsetX() + 16;
        listY = screen.getOffsetY() + 36;
        detailX = screen.getOffsetX() + 16;
        detailY = screen.getOffsetY() + 104;
        owner.frameAnimation.setPosition(owner.getOffsetX(), owner.getOffsetY());
        lineHeight = ImageLoader.fontHeight(owner.graphics);
        itemsPerPage = 5;
        cursorSprites[0] = ImageLoader.loadSprite("/images/interface1/cursor_top.png");
        cursorSprites[1] = ImageLoader.loadSprite("/images/interface1/cursor_bt.png");
    }

    public void update() {
        BattleScreen screen = owner;

        // itemNames doubles as a rebuild flag: key handling sets it to null when compact mode is
        // entered or left, and the next update refills it for the current mode.
        if (itemNames == null) {
            if (compactMode) {
                // Compact mode reads the entry at selectedIndex and wraps its three texts to
                // widths of 144, 144 and 112 pixels.
                EntryInfo entry = (EntryInfo) BattleScreen.getHero(screen).summons.elementAt(selectedIndex);
                itemNames = wrapText(entry.iconPath, 144);
                descriptionLines = wrapText(entry.author, 144);
                hintLines = wrapText(entry.summary, 112);
            } else {
                itemNames = new String[BattleScreen.getHero(screen).summons.size()];
                for (int i = 0; i < itemNames.length; i++) {
                    EntryInfo entry = (EntryInfo) BattleScreen.getHero(screen).summons.elementAt(i);
                    itemNames[i] = entry.name;
                }
            }
        }

        if (compactMode) {
            screen.graphics.setColor(0, 0, 0);
            ImageLoader.drawPanel(screen.graphics, screen.missionBg, listX, listY, 144, 64);
            drawItems(itemNames, screen.getOffsetX() + 16, screen.getOffsetY() + 55, detailPage, itemsPerPage, 0);
            ImageLoader.drawPanel(screen.graphics, screen.missionBg, detailX, detailY, 144, 56);
            drawItems(descriptionLines, screen.getOffsetX() + 16, screen.getOffsetY() + 120, 0, 2, 0);
            screen.frameAnimation.paint(screen.graphics, 0, 0);
            drawItems(hintLines, screen.getOffsetX() + 48, screen.getOffsetY() + 162, 0, 1, 0);

            if (detailPage > 0) {
                cursorSprites[0].setPosition(screen.getOffsetX() + 150, screen.getOffsetY() + 40);
                cursorSprites[0].paint(screen.graphics);
            }
            // (length - 1) / itemsPerPage is the last page index: 5 wrapped lines at 2 per page
            // give pages 0 to 2, so the lower arrow shows on pages 0 and 1.
            if (detailPage < (itemNames.length - 1) / itemsPerPage) {
                cursorSprites[1].setPosition(screen.getOffsetX() + 150, screen.getOffsetY() + 95);
                cursorSprites[1].paint(screen.graphics);
            }
        } else {
            // Only the current page's rows get a background, row i at listY + (i % itemsPerPage) *
            // 25. With 5 per page, item 7 on page 1 is drawn 50 pixels down, and it gets the
            // coloured panel only if it is the selected item.
            for (int i = pageIndex * itemsPerPage;
                    i < itemNames.length && i < pageIndex * itemsPerPage + itemsPerPage;
                    i++) {
                if (i == selectedIndex && itemSelected) {
                    ImageLoader.drawPanel(screen.graphics, screen.missionBg, listX, listY + i % itemsPerPage * 25, 144, 24);
                } else {
                    ImageLoader.drawPanel(screen.graphics, screen.missionBgGray, listX, listY + i % itemsPerPage * 25, 144, 24);
                }
            }
            screen.graphics.setColor(0, 0, 0);
            // A spacing of 24 - lineHeight makes text rows step exactly 24 pixels whatever the
            // font height.
            drawItems(itemNames, screen.getOffsetX() + 16, screen.getOffsetY() + 35, pageIndex, itemsPerPage, 24 - lineHeight);

            if (pageIndex > 0) {
                cursorSprites[0].setPosition(screen.getOffsetX(), screen.getOffsetY());
                cursorSprites[0].paint(screen.graphics);
            }
            if (pageIndex < (itemNames.length - 1) / itemsPerPage) {
                cursorSprites[1].setPosition(screen.getOffsetX(), screen.getOffsetY());
                cursorSprites[1].paint(screen.graphics);
            }
        }

        screen.canvas.flushGraphics();

        // Keys 49 and 51 switch tabs through screenCycle even while an item is selected, unlike
        // keys 4 and 32 below, and both drop the selection.
        if (screen.keyState == 49) {
            // Key 49: next tab
            screen.inputHandler = (Screen)screen.screenCycle.next().value;
            itemSelected = false;
        } else if (screen.keyState == 51) {
            // Key 51: previous tab
            screen.inputHandler = (Screen)screen.screenCycle.previous().value;
            itemSelected = false;
        } else if (screen.keyState == 2) {
            // Key 2: navigate up / previous item
            if (itemSelected) {
                if (compactMode) {
                    // In compact mode, up and down page through the wrapped lines instead of
                    // moving the selection; the page is clamped at 0.
                    detailPage--;
                    if (detailPage < 0) {
                        detailPage = 0;
                    }
                } else {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    // The page follows the selection: selectedIndex 5 with 5 per page moves to
                    // page 1.
                    pageIndex = (byte)(selectedIndex / itemsPerPage);
                }
            }
        } else if (screen.keyState == 64) {
            // Key 64: navigate down / next item
            if (itemSelected) {
                if (compactMode) {
                    detailPage++;
                    // Clamped to the last page index, computed as for the lower arrow.
                    if (detailPage > (itemNames.length - 1) / itemsPerPage) {
                        detailPage = (byte)((itemNames.length - 1) / itemsPerPage);
                    }
                } else {
                    selectedIndex++;
                    // Clamped to the last summons entry.
                    if (selectedIndex > BattleScreen.getHero(screen).summons.size() - 1) {
                        selectedIndex = (byte)(BattleScreen.getHero(screen).summons.size() - 1);
                    }
                    pageIndex = (byte)(selectedIndex / itemsPerPage);
                }
            }
        } else if (screen.keyState == 4) {
            // Key 4: next tab (only if not item selected)
            if (!itemSelected) {
                screen.inputHandler = (Screen)screen.screenCycle.next().value;
                itemSelected = false;
            }
        } else if (screen.keyState == 32) {
            // Key 32: previous tab (only if not item selected)
            if (!itemSelected) {
                screen.inputHandler = (Screen)screen.screenCycle.previous().value;
                itemSelected = false;
            }
        } else if (screen.keyState == 256) {
            // Key 256: select/confirm
            if (!itemSelected) {
                // Selection is refused for an empty summons list, so the clamp to size - 1 below
                // is never reached with a size of 0.
                if (BattleScreen.getHero(screen).summons.size() == 0) {
                    return;
                }
                itemSelected = true;
            } else {
                // A second confirm toggles compact mode. Setting itemNames to null makes the next
                // update rebuild the text for the new mode, and the detail view restarts on page 0
                // with 2 lines per page.
                compactMode = !compactMode;
                itemNames = null;
                if (compactMode) {
                    hintLines = null;
                    descriptionLines = null;
                    detailPage = 0;
                    itemsPerPage = 2;
                } else {
                    itemsPerPage = 5;
                }
            }
        } else if (screen.keyState == -1111102) {
            // Key -1111102: back
            if (compactMode) {
                // Leaving compact view restores 5 items per page and forces the names to be
                // rebuilt; each back press unwinds one level, so selection, then the screen, close
                // on later presses.
                compactMode = false;
                itemsPerPage = 5;
                itemNames = null;
            } else if (itemSelected) {
                itemSelected = false;
            } else if (!itemSelected) {
                screen.closed = true;
            }
        } else if (screen.keyState == -1111101) {
            // Key -1111101: only acts if no item is selected
            if (!itemSelected) {
                // This key closes the screen only from the unselected list. Compact mode keeps
                // itemSelected true, so there, too, it does nothing.
                screen.closed = true;
            }
        }

        // Clearing keyState stops the same key press from acting again on the next update.
        screen.keyState = 0;
    }

    public byte getKind() {
        return 1;
    }

    /**
     * True from selection onward, including the whole time compact mode is shown.
     */
    public boolean isActive() {
        return itemSelected;
    }

    /**
     * Draws only the slice of items on the given page, each at y plus its row within the page
     * times (lineHeight + lineSpacing); page 1 with pageSize 2 draws items 2 and 3 in rows 0 and
     * 1.
     */
    private void drawItems(String[] items, int x, int y, int page, int pageSize, int lineSpacing) {
        for (int i = 0; i < items.length; i++) {
            if (i < page * pageSize + pageSize && i >= page * pageSize) {
                owner.graphics.drawString(items[i], x, y + i % pageSize * (lineHeight + lineSpacing), 0);
            }
        }
    }

    /**
     * Text is split by character count, not measured width. With 144 / 8 = 18 characters per line,
     * 40 characters give lines of 18, 18 and 4. Empty text gives an empty array. A font wider than
     * maxWidth makes charsPerLine 0, and the modulo throws.
     */
    private String[] wrapText(String text, int maxWidth) {
        int charsPerLine = maxWidth / ImageLoader.charWidth(owner.graphics);
        String[] lines;
        if (text.length() % charsPerLine == 0) {
            lines = new String[text.length() / charsPerLine];
        } else {
            lines = new String[text.length() / charsPerLine + 1];
        }

        for (int i = 0; i < lines.length; i++) {
            // A chunk ending exactly at the text's end falls to the else branch, which takes the
            // rest, so 36 characters at 18 per line give two lines of 18.
            if (i * charsPerLine + charsPerLine < text.length()) {
                lines[i] = text.substring(i * charsPerLine, i * charsPerLine + charsPerLine);
            } else {
                lines[i] = text.substring(i * charsPerLine);
            }
        }
        return lines;
    }
}
