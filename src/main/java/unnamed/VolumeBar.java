/*
 * Shows and edits a volume level: handleKeys steps the level with wraparound and applies it at
 * once, and paint draws an icon plus one bar segment per level. The volume is level times step,
 * sent to the player if one was given, else stored in the static MusicPlayer.volume.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class VolumeBar {

   private GameCanvas canvas;
   private Graphics graphics;
   private MusicPlayer player;
   private int level;
   private int maxLevel;
   private int step;
   private Image iconImage;
   private Sprite barSprite;
   private int x;
   private int y;

   public VolumeBar(
     GameCanvas canvas,
     Graphics graphics,
     MusicPlayer player,
     int initialLevel,
     int x,
     int y) {
      this.canvas = canvas;
      this.graphics = graphics;
      this.level = initialLevel;
      this.maxLevel = 7;
      this.player = player;
      this.step = 16;
      this.x = x;
      this.y = y;
      this.barSprite =
        ImageLoader.load(
          "/images/speak/volume_bar.png",
          6,
          1);
      this.iconImage =
        ImageLoader.loadImage("/images/speak/volume.png");
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final boolean handleKeys() {
      int key = this.canvas.getKeyStates();
      // The whole key-state mask is matched against GameCanvas LEFT_PRESSED (4), RIGHT_PRESSED
      // (32) and FIRE_PRESSED (256), so keys held together match no case. Level wraps both ways: 0
      // left gives (0-1+7)%7 = 6, 6 right gives 0, so volume runs 0 to 96.
      switch (key) {
         case 4:
            this.level =
              (this.level - 1 + this.maxLevel)
                % this.maxLevel;
            this.applyVolume();
            break;
         case 32:
            this.level =
              (this.level + 1)
                % this.maxLevel;
            this.applyVolume();
            break;
         case 256:
            return true;
      }
      return false;
   }

   private void applyVolume() {
      if (this.player != null) {
         this.player.setVolume(this.level * this.step);
      } else {
         MusicPlayer.volume = this.level * this.step;
      }
   }

   public final void paint() {
      this.graphics.drawImage(
        this.iconImage,
        this.x,
        this.y,
        0);
      for (int index = 0; index < this.level; index++) {
         this.barSprite.setFrame(index);
         // Segment i uses frame i at x+37+i*(width+1), y+2; with width 5, segment 2 sits at x+49.
         this.barSprite.setPosition(
           this.x + index
             * (this.barSprite.getWidth() + 1)
             + 37,
           this.y + 2);
         this.barSprite.paint(this.graphics);
      }
   }
}
