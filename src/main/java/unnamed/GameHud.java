/*
 * Draws the soft-key and menu buttons, shakes the screen by translating the shared Graphics, and
 * maps number-pad keys to the hero's quick items and skill slots. The constructor loads the button
 * images and registers the eight-entry items array with CooldownTimer. shake only arms the effect;
 * updateShake must then run once per frame, applying and undoing translations so the origin is
 * back where it started when the shake ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import core.GameScreen;

public final class GameHud {
    private Hero hero;
    /**
     * Total translation currently applied to graphics; updateShake subtracts it to restore the
     * origin.
     */
    private short offsetX;
    private short offsetY;
    /**
     * Picks one of eight translate patterns in updateShake; shake always sets 0, a vertical shake.
     */
    private byte shakeDir;
    private boolean shaking = false;
    private boolean needsReset = false;
    /**
     * Current amplitude in pixels; updateShake flips its sign every tick.
     */
    private int shakeAmount = 0;
    /**
     * Counts decay steps; each step removes shakeStep times this count, so the removals grow 2, 4,
     * 6 and so on.
     */
    private int stepCount;
    private int shakeStep = 0;
    private short tickCount;
    private Graphics graphics;
    private CooldownTimer[] items = new CooldownTimer[8];
    private Image numImage;
    private Sprite softButton;
    private Sprite menuButton;
    private byte digitWidth;

    public GameHud(Graphics graphics, Hero hero) {
        this.graphics = graphics;
        this.hero = hero;
        CooldownTimer.timedObjects.addElement(this.items);
        GameHud ui = this;

        try {
            ui.softButton = new Sprite(Image.createImage("/images/interface1/bat_sof.png"));
            ui.menuButton = new Sprite(Image.createImage("/images/interface1/bat_menu.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ui = this;

        try {
            ui.graphics.getFont().getHeight();
            ui.graphics.getFont().charWidth('測');
            ui.numImage = Image.createImage("/images/hero/num.png");
            // Each cell is one twelfth of the image width.
            ui.digitWidth = (byte) (ui.numImage.getWidth() / 12);
            new Sprite(ui.numImage, ui.digitWidth, ui.numImage.getHeight());
        } catch (Exception e) {
            // On failure numImage may stay null.
            System.out.println("Failed Load at MainGame");
        }

        System.gc();
    }

    /**
     * Both button sprites must have loaded. The soft button sits one pixel from the left edge and
     * the menu button right after it, each aligned to the screen bottom.
     */
    public final void drawButtons(int menuHeight, int yOffset) {
        int softX = 0 + 1;
        int softY = BaseCanvas.screenHeight - this.softButton.getHeight();
        this.drawSprite(this.softButton, softX, softY, 0);
        softX += this.softButton.getWidth();
        softY = BaseCanvas.screenHeight - this.menuButton.getHeight();
        this.drawSprite(this.menuButton, softX, softY, 0);
        if (GameScreen.showMessages) {
            MessageBox.drawAll(this.graphics, 0, BaseCanvas.screenHeight / 2, 100, 80);
        }

    }

    /**
     * Always paints frame 0 at the given position.
     */
    private void drawSprite(Sprite sprite, int x, int y, int animFrame) {
        sprite.setPosition(x, y);
        sprite.setFrame(0);
        sprite.paint(this.graphics);
    }

    /**
     * Only a shake at least as strong as the current amplitude replaces it; because the amplitude
     * is negative on alternate ticks, a positive request then always passes. Each accepted shake
     * decays by 2 per step and runs vertically.
     */
    public final void shake(int amount, int duration, byte direction) {
        if (amount >= this.shakeAmount) {
            this.shakeAmount = amount;
            this.shakeStep = 2;
            this.shaking = true;
            this.needsReset = true;
            this.shakeDir = 0;
        }

    }

    public final void updateShake() {
        if (this.shaking) {
            // First tick after shake: undoes any translation left by an earlier shake.
            if (this.needsReset) {
                this.graphics.translate(-this.offsetX, -this.offsetY);
                this.offsetY = 0;
                this.offsetX = 0;
                this.tickCount = 0;
                this.needsReset = false;
                this.stepCount = 0;
            } else {
                ++this.tickCount;
                // every second tick the amplitude decays and the offset is undone
                if (this.tickCount % 2 == 0) {
                    ++this.stepCount;
                    if (Math.abs(this.shakeAmount) >= Math.abs(this.shakeStep * this.stepCount)) {
                        if (this.shakeAmount >= 0) {
                            this.shakeAmount -= this.shakeStep * this.stepCount;
                        } else {
                            // Keeps the negative sign while shrinking the magnitude.
                            this.shakeAmount = -(Math.abs(this.shakeAmount) - this.shakeStep * this.stepCount);
                        }
                    } else {
                        this.shakeAmount = 0;
                    }

                    this.graphics.translate(-this.offsetX, -this.offsetY);
                    this.offsetY = 0;
                    this.offsetX = 0;
                    this.tickCount = 0;
                }

                switch (this.shakeDir) {
                    case 0:
                        this.graphics.translate(0, this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + this.shakeAmount);
                        break;
                    case 1:
                        this.graphics.translate(this.shakeAmount, -this.shakeAmount);
                        this.offsetX = (short) (this.offsetX + this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + -this.shakeAmount);
                        break;
                    case 2:
                        this.graphics.translate(this.shakeAmount, 0);
                        this.offsetX = (short) (this.offsetX + this.shakeAmount);
                        break;
                    case 3:
                        this.graphics.translate(this.shakeAmount, this.shakeAmount);
                        this.offsetX = (short) (this.offsetX + this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + this.shakeAmount);
                        break;
                    case 4:
                        this.graphics.translate(0, -this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + -this.shakeAmount);
                        break;
                    case 5:
                        this.graphics.translate(-this.shakeAmount, this.shakeAmount);
                        this.offsetX = (short) (this.offsetX + -this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + this.shakeAmount);
                        break;
                    case 6:
                        this.graphics.translate(-this.shakeAmount, 0);
                        this.offsetX = (short) (this.offsetX + -this.shakeAmount);
                        break;
                    case 7:
                        this.graphics.translate(-this.shakeAmount, -this.shakeAmount);
                        this.offsetX = (short) (this.offsetX + -this.shakeAmount);
                        this.offsetY = (short) (this.offsetY + -this.shakeAmount);
                }

                // The shake ends only when the amplitude reaches zero.
                if (this.shakeAmount == 0) {
                    this.shaking = false;
                    this.stepCount = 0;
                    this.tickCount = 0;
                }

                // Negating makes the next tick move the opposite way.
                this.shakeAmount = -this.shakeAmount;
            }
        }

    }

    // '#' and '*' use the quick items, keys 1, 3, 7 and 9 the skill slots.
    public final void onKey(int keyCode) {
        int slotIdx = -1;
        switch (keyCode) {
            case 35: {
                Object slotItem;
                // '#' uses quick slot 5; if the hero no longer holds the item, the slot and grid
                // entry 7 of the current set are cleared instead.
                if ((slotItem = this.hero.equipment.slots[5]) != null && slotItem instanceof ItemData) {
                    ItemData item = (ItemData) slotItem;
                    if (this.hero.equipment.hasItem(item.itemId, 1)) {
                        this.hero.applyItem(item);
                    } else {
                        this.hero.equipment.slots[5] = null;
                        this.hero.equipment.setGrid[this.hero.equipment.currentSet][7] = 0;
                    }
                }
                break;
            }
            case 42: {
                Object slotItem;
                // '*' does the same with slot 4 and grid entry 6.
                if ((slotItem = this.hero.equipment.slots[4]) != null && slotItem instanceof ItemData) {
                    ItemData item = (ItemData) slotItem;
                    if (this.hero.equipment.hasItem(item.itemId, 1)) {
                        this.hero.applyItem(item);
                    } else {
                        this.hero.equipment.slots[4] = null;
                        this.hero.equipment.setGrid[this.hero.equipment.currentSet][6] = 0;
                    }
                }
                break;
            }
            case 49:
                slotIdx = 0;
                break;
            case 51:
                slotIdx = 1;
                break;
            case 55:
                slotIdx = 2;
                break;
            case 57:
                slotIdx = 3;
        }

        // Skill keys act only in autoMode, and only when the slot holds SkillData.
        if (slotIdx >= 0 && this.hero.autoMode) {
            Object equipped = this.hero.equipment.slots[slotIdx];
            if (slotIdx >= 0 && equipped != null && equipped instanceof SkillData) {
                SkillData skill = (SkillData) equipped;
                this.hero.moveToward(skill);
            }
        }

    }
}
