/*
 * Draws a column of count menu entries from one Sprite, two frames per entry, and animates the
 * column sliding open or shut. paint shows the resting layout; setMode picks one of four slides
 * and resets progress, then each animate call draws one step and moves progress by one until
 * isFinished reports the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRow extends IndexedBase {

   int originX;
   private int baseY;
   private int spacing = 20;
   int count = 5;
   private Sprite sprite;
   private int mode;
   private int progress;

   public SpriteRow(int originX, int baseY, Sprite sprite) {
      // 菜单项文字
      String[] labels = {"\u5b58\u6a94", "\u8b80\u6a94", "\u97f3\u91cf", "\u8aaa\u660e", "\u96e2\u958b"};
      this.mode = 0;
      this.progress = 0;
      this.sprite = sprite;
      this.orderIndex = 0;
      this.originX = originX;
      this.baseY = baseY;
   }

   public final void paint(Graphics graphics) {
      if (this.sprite != null) {
         for (int i = 0; i < this.count; i++) {
            if (i == this.orderIndex) {
               // Entry i uses frame 2i when it is the selected orderIndex and 2i+1 otherwise, e.g.
               // entry 2 uses frame 4 or 5.
               this.sprite.setFrame(i << 1);
            } else {
               this.sprite.setFrame((i << 1) + 1);
            }
            this.sprite.setPosition(this.originX, this.slotY(i));
            this.sprite.paint(graphics);
         }
      }
   }

   public final void setMode(int mode) {
      this.mode = mode;
      // Modes 0 and 2 start at 0 and grow to spacing; modes 1 and 3 start at spacing and shrink to
      // 0. Other values leave progress as it was and never count as finished.
      switch (this.mode) {
         case 0:
            this.progress = 0;
            break;
         case 1:
            this.progress = this.spacing;
            break;
         case 2:
            this.progress = 0;
            break;
         case 3:
            this.progress = this.spacing;
      }
   }

   public final void animate(Graphics graphics) {
      if (this.isFinished()) {
         return;
      }
      // Distance from the first slot to the last: 20 * (5 - 1) = 80 with the defaults.
      int totalHeight = this.spacing * (this.count - 1);
      if (this.sprite != null) {
         for (int i = 0; i < this.count; i++) {
            if (i == this.orderIndex) {
               this.sprite.setFrame(i << 1);
            } else {
               this.sprite.setFrame((i << 1) + 1);
            }
            switch (this.mode) {
               case 0:
               case 1:
                  // Anchored at the bottom slot: entry i sits progress*(count-1-i) above baseY+80,
                  // so progress 0 stacks every entry there and progress 20 puts entry 0 at baseY.
                  this.sprite.setPosition(
                     this.originX, this.baseY + totalHeight - this.progress * (this.count - 1 - i));
                  break;
               case 2:
               case 3:
                  // Anchored at baseY: progress 0 stacks all entries at the top and progress 20
                  // gives each its slotY position.
                  this.sprite.setPosition(this.originX, this.baseY + i * this.progress);
            }
            this.sprite.paint(graphics);
         }
      }
      // Progress changes after drawing, so a full slide between 0 and 20 takes 20 calls.
      switch (this.mode) {
         case 0:
            this.progress++;
            break;
         case 1:
            this.progress--;
            break;
         case 2:
            this.progress++;
            break;
         case 3:
            this.progress--;
      }
   }

   public final boolean isFinished() {
      switch (this.mode) {
         case 0:
            if (this.progress == this.spacing) {
               return true;
            }
            break;
         case 1:
            if (this.progress == 0) {
               return true;
            }
            break;
         case 2:
            if (this.progress == this.spacing) {
               return true;
            }
            break;
         case 3:
            if (this.progress == 0) {
               return true;
            }
      }
      return false;
   }

   public final int slotY(int index) {
      return this.baseY + index * this.spacing;
   }
}
