/*
 * Shows a dialogue entry as a blocking text box over the stage. load seeks to the entry, and the
 * stream constructor reads the text, colour ranges, '%' placeholder slots, a DialogueModel,
 * animation refs and a shake depth. play loops until the dialog is dismissed, calling
 * updateAndDraw each frame. updateAndDraw paints the model's boxes and measures the columns that
 * charsPerPage, seekPage and the scroll methods rely on. showTop is the content index of the first
 * visible character and showOffset that of the last revealed one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;

public class SpeakDialog
{
  private int drawX1;
  private int drawY1;
  /**
   * Milliseconds collected toward the next reveal; any remainder below one interval carries over
   * to the next frame.
   */
  private int elapsed;
  private int shakeX;
  private int shakeY;
  private String title;
  /**
   * Rows of colour, start index and end index; characters in [start, end) take that colour.
   */
  private int[][] colors;
  private String content;
  private short[][] flagSlots;
  private short[][] variableSlots;
  DialogueModel speakModel;
  private AnimationRef[] animationRefs;
  /**
   * A value above 0 starts one frame-box shake; it is zeroed when that shake ends.
   */
  private byte shakeDepth;
  /**
   * Characters per row, measured by updateAndDraw from the text box width; it stays 0 until then,
   * and the scroll checks test for that.
   */
  private int columns;
  private int lines;
  private Stage brush;
  private int showOffset;
  /**
   * In style 1 this moves by whole rows; in style 0 it moves by whole pages.
   */
  private int showTop;
  private Animation animation;
  private byte[] extraOffset;
  /**
   * Per-character state: 0 until the character settles, 3 after; isFinished needs every entry at 1
   * or more.
   */
  private byte[] shown;
  private boolean isloop = true;
  private ScreenShake shaker;
  private Sprite upArrow;
  private Sprite nextArrow;
  private Sprite objNext;
  /**
   * Decremented before every style-1 frame; a finished dialog also closes when it reads 0.
   */
  private int closeCountdown;
  
  public SpeakDialog()
  {
    new Random();
    this.shakeX = 0;
    this.shakeY = 0;
    this.drawX1 = 0;
    this.drawY1 = 0;
    this.title = "預設";
    this.colors = new int[0][3];
    this.content = "測試用的測試用的\n測試用的測試用的測試用的測試用的測試用的測試用\n的測試用的測試用的測試用的測試用的測試用的測試用的";
    // These arrays are indexed by content position, so they must be as long as the text.
    this.extraOffset = new byte[this.content.length()];
    this.content.length();
    this.shown = new byte[this.content.length()];
    this.flagSlots = new short[0][2];
    this.variableSlots = new short[0][2];
    this.speakModel = new DialogueModel();
    this.lines = 3;
  }
  
  /**
   * Reads in this order: title; colour count and rows (int, short, short); text; flag slot count
   * and pairs; variable slot count and pairs; model id; ref count and refs; shake depth. A failed
   * read is printed and leaves the remaining fields unset.
   */
  private SpeakDialog(DataInputStream paramDataInputStream)
  {
    new Random();
    this.shakeX = 0;
    this.shakeY = 0;
    this.drawX1 = 0;
    this.drawY1 = 0;
    try
    {
      this.title = paramDataInputStream.readUTF();
      this.colors = new int[paramDataInputStream.readByte()][3];
      for (int i = 0; i < this.colors.length; i++)
      {
        this.colors[i][0] = paramDataInputStream.readInt();
        this.colors[i][1] = paramDataInputStream.readShort();
        this.colors[i][2] = paramDataInputStream.readShort();
      }
      this.content = paramDataInputStream.readUTF();
      this.flagSlots = new short[paramDataInputStream.readByte()][2];
      for (int i = 0; i < this.flagSlots.length; i++)
      {
        this.flagSlots[i][0] = paramDataInputStream.readShort();
        this.flagSlots[i][1] = paramDataInputStream.readShort();
      }
      this.variableSlots = new short[paramDataInputStream.readByte()][2];
      for (int i = 0; i < this.variableSlots.length; i++)
      {
        this.variableSlots[i][0] = paramDataInputStream.readShort();
        this.variableSlots[i][1] = paramDataInputStream.readShort();
      }
      this.speakModel = DialogueModel.load(paramDataInputStream.readShort());
      int j;
      // animationRefs stays null when the count is zero or negative.
      if ((j = paramDataInputStream.readByte()) > 0)
      {
        this.animationRefs = new AnimationRef[j];
        for (int i = 0; i < this.animationRefs.length; i++) {
          this.animationRefs[i] = new AnimationRef(this, paramDataInputStream);
        }
      }
      if (this.speakModel != null) {
        this.lines = this.speakModel.lineCount;
      } else {
        System.out.println("no Speakmodel");
      }
      this.shakeDepth = paramDataInputStream.readByte();
      this.extraOffset = new byte[this.content.length()];
      this.content.length();
      this.shown = new byte[this.content.length()];
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Blocks until the dialog is closed and always returns false; any style other than 0 or 1
   * returns at once. Style 0 turns whole pages and closes on any key once finished. Style 1
   * scrolls by rows with keys 2 and 64 and closes on key 256.
   */
  public final boolean play(Stage paramMap)
  {
    this.brush = paramMap;
    int s;
    if (this.speakModel.style == 0)
    {
      int i = 0;
      paramMap.paint(paramMap.graphics);
      ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
      for (;;)
      {
        boolean bool2 = updateAndDraw();
        paramMap.canvas.flushGraphics();
        // these two key codes are ignored
        if ((s = ((BaseCanvas) GameCanvas2.instance).getKeyStates()) == -1111101) {
          s = 0;
        } else if (s == -1111102) {
          s = 0;
        }
        if (isFinished())
        {
          if (s != 0)
          {
            ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
            return false;
          }
        }
        else if (bool2)
        {
          // While the page overflows, reveal pauses until a key moves showTop to the page holding
          // showOffset: with 30 per page and showOffset 35, showTop becomes 30.
          if (s != 0) {
            seekPage(this.showOffset);
            ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
          }
        }
        else if (s != 0)
        {
          // A key pressed mid-page reveals the rest of the page: showTop 30, 30 per page and 45
          // characters give min(59, 44) = 44.
          this.showOffset = Math.min(this.showTop + charsPerPage() - 1, this.content.length() - 1);
          seekPage(this.showOffset);
          ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
        }
        else
        {
          // speakModel.charInterval is milliseconds per character: with 50 ms and a 120 ms
          // frame, two characters are revealed and 20 ms carries over.
          this.elapsed += BaseCanvas.frameTime;
          while (this.elapsed > this.speakModel.charInterval)
          {
            if (this.showOffset + 1 < this.content.length()) {
              this.showOffset += 1;
            }
            this.elapsed -= this.speakModel.charInterval;
          }
        }
      }
    }
    if (this.speakModel.style == 1)
    {
      this.upArrow = ImageLoader.load("/images/speak/if_up.png", 2, 1);
      this.nextArrow = ImageLoader.load("/images/speak/if_next.png", 2, 1);
      this.objNext = ImageLoader.load("/images/speak/if_5.png", 2, 1);
      this.objNext.setFrameSequence(new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1 });
      
      paramMap.paint(paramMap.graphics);
      ((BaseCanvas) GameCanvas2.instance).waitForKeyRelease();
      for (;;)
      {
        this.closeCountdown--;
        boolean bool1 = updateAndDraw();
        // these two key codes are ignored
        if ((s = ((BaseCanvas) GameCanvas2.instance).getKeyStates()) == -1111101) {
          s = 0;
        } else if (s == -1111102) {
          s = 0;
        }
        if (isFinished())
        {
          // Keys 2 and 64 move one row back or forward and set that arrow to frame 1, which
          // updateAndDraw shows once and then resets to 0.
          if (s == 2)
          {
            boolean scrolled;
            if (canScrollBack())
            {
              this.showTop -= this.columns;
              scrolled = true;
            }
            else
            {
              scrolled = false;
            }
            if (scrolled) {
              this.upArrow.setFrame(1);
            }
          }
          else if (s == 64)
          {
            if (scrollForward()) {
              this.nextArrow.setFrame(1);
            }
          }
          else if ((s == 256) || (this.closeCountdown == 0))
          {
            return false;
          }
          // drawX1 and drawY1 still hold the last drawn cell, so the marker follows the end of the
          // text.
          this.objNext.nextFrame();
          ((Layer)this.objNext).setPosition(this.drawX1 + 17, this.drawY1);
          this.objNext.paint(paramMap.graphics);
        }
        else
        {
          // Unlike style 0, an overflowing page scrolls one row per frame by itself, and reveal
          // goes on.
          if (bool1) {
            scrollForward();
          }
          
          int charInterval = this.speakModel.charInterval;
          
          // Key 256 reveals everything; the following frames then scroll until the end fits.
          if (s == 256) {
            this.showOffset = (this.content.length() - 1);
          }
          this.elapsed += BaseCanvas.frameTime;
          while (this.elapsed > charInterval)
          {
            if (this.showOffset < this.content.length() - 1) {
              this.showOffset += 1;
            }
            this.elapsed -= charInterval;
          }
        }
        paramMap.canvas.flushGraphics();
      }
    }
    
    return false;
  }
  
  /**
   * True only when the last character is revealed, any shake has ended and every shown entry is at
   * least 1.
   */
  private boolean isFinished()
  {
    if (this.content.length() - 1 == this.showOffset)
    {
      if ((this.shaker != null) && (!this.shaker.isFinished())) {
        return false;
      }
      for (int i = 0; i < this.shown.length; i++) {
        if (this.shown[i] < 1) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
  
  /**
   * Repaints the stage, then the model's boxes from last to first, so lower-index boxes are drawn
   * on top. Returns true when the text box has revealed more characters than its page holds.
   * Leaves columns, drawX1, drawY1 and animation set for play and the scroll checks.
   */
  public final boolean updateAndDraw()
  {
    this.brush.paint(this.brush.graphics);
    

    // A revealed character with shown 0 settles to 3 when its extraOffset is 0; otherwise its
    // extraOffset is stepped by one each frame.
    for (int i = 0; i <= this.showOffset; i++) {
      switch (this.shown[i])
      {
      case 0: 
        if (this.extraOffset[i] != 0) {
          this.extraOffset[i]++;
        } else {
          this.shown[i] = 3;
        }
        break;
      default:
        break;
      }
    }
    
    boolean hasMore = false;
    int offsetY = this.speakModel.alignOffset(this.brush.canvas.getHeight());
    for (int i = this.speakModel.boxes.length - 1; i >= 0; i--) {
      // Box types: 1 is a frame with shake and scroll arrows, 2 text, 3 the title, 4 an animation
      // kept in the animation field, and 5 and 0 the animation refs.
      switch (this.speakModel.boxes[i].type)
      {
      case 1: 
      {
        SpriteSpec box = this.speakModel.boxes[i];
        Animation boxAnimation = box.getAnimation();
        if (this.shakeDepth > 0)
        {
          // Only one shake per dialog: it is created on first use, and once it finishes shakeDepth
          // is zeroed so it is not created again.
          if (this.shaker == null)
          {
            this.shaker = new ScreenShake();
            this.shaker.start(0, this.shakeDepth << 1, 2, 0, 3);
          }
          this.shaker.update();
          this.shakeX = this.shaker.offsetX;
          this.shakeY = this.shaker.offsetY;
          if (this.shaker.isFinished())
          {
            this.shakeDepth = 0;
            this.shakeX = 0;
            this.shakeY = 0;
          }
        }
        if ((boxAnimation != null) && this.isloop)
        {
          int boxX;
          int boxY;
          // Alignment 0 places a box by its alignX and alignY against the canvas size; any other
          // value uses its x and y shifted by offsetY.
          if (this.speakModel.alignment == 0)
          {
            boxX = box.alignX(this.brush.canvas.getWidth()) + this.shakeX;
            boxY = box.alignY(this.brush.canvas.getHeight()) + this.shakeY;
            boxAnimation.paint(this.brush.graphics, box.alignX(this.brush.canvas.getWidth()) + this.shakeX,
                box.alignY(this.brush.canvas.getHeight()) + this.shakeY);
          }
          else
          {
            boxX = box.x + this.shakeX;
            boxY = offsetY + box.y + this.shakeY;
            boxAnimation.paint(this.brush.graphics, box.x + this.shakeX, offsetY + box.y + this.shakeY);
          }
          boxAnimation.update(BaseCanvas.frameTime);
          if (this.speakModel.style == 1)
          {
            // The arrows sit at the frame's right edge, 2 pixels inside the top or bottom, and
            // appear only while scrolling that way is possible.
            if (canScrollBack())
            {
              ((Layer)this.upArrow).setPosition(boxX + boxAnimation.getWidth() - ((Layer)this.upArrow).getWidth(), boxY + 2);
              this.upArrow.paint(this.brush.graphics);
              if (this.upArrow.getFrame() == 1) {
                this.upArrow.setFrame(0);
              }
            }
            if (canScrollForward())
            {
              this.nextArrow.setPosition(boxX + boxAnimation.getWidth() - this.nextArrow.getWidth(),
                  boxY + boxAnimation.getHeight() - this.nextArrow.getHeight() - 2);
              this.nextArrow.paint(this.brush.graphics);
              if (this.nextArrow.getFrame() == 1) {
                this.nextArrow.setFrame(0);
              }
            }
          }
        }
        break;
      }
      case 2: 
      {
        this.brush.graphics.setColor(this.speakModel.boxes[i].duration);
        // Recomputed every frame, so paging follows the current box width and font.
        this.columns = ImageLoader.columnsFor(this.brush.graphics, this.speakModel.boxes[i].width, '天');
        SpriteSpec box = this.speakModel.boxes[i];
        byte alignment = this.speakModel.alignment;
        boolean overflow = false;
        for (int pos = this.showTop; pos <= this.showOffset; pos++)
        {
          // Drawing stops after one page of cells and marks the page as overflowing: with showTop
          // 0, 30 per page and showOffset 35, it stops at position 30.
          if (pos >= this.showTop + charsPerPage())
          {
            overflow = true;
            break;
          }
          int cell = pos - this.showTop;
          if (alignment == 0)
          {
            // Cell 23 with 10 columns lands in column 3, row 2; with box height 60 and lineCount
            // 3 the row adds 40 pixels.
            this.drawX1 = box.alignX(this.brush.canvas.getWidth()) + cell % this.columns * ImageLoader.charWidth(this.brush.graphics);
            this.drawY1 = box.alignY(this.brush.canvas.getHeight())
                + cell / this.columns * (box.height / this.speakModel.lineCount);
          }
          else
          {
            this.drawX1 = box.x + cell % this.columns * ImageLoader.charWidth(this.brush.graphics);
            this.drawY1 = offsetY + box.y + cell / this.columns * (box.height / this.speakModel.lineCount);
          }
          this.brush.graphics.setColor(box.duration);
          // Ranges are checked in order, so a later row wins where two ranges overlap.
          if (this.colors != null) {
            for (int k = 0; k < this.colors.length; k++) {
              if ((pos >= this.colors[k][1]) && (pos < this.colors[k][2])) {
                this.brush.graphics.setColor(this.colors[k][0]);
              }
            }
          }
          // A line break takes a cell but draws nothing and does not start a new row.
          if ((this.content.charAt(pos) != '\n') && (this.content.charAt(pos) != '\r'))
          {
            if (this.content.charAt(pos) != '%')
            {
              if (this.shown[pos] == 0) {
                this.brush.graphics.drawChar(this.content.charAt(pos), this.drawX1, this.drawY1, 0);
              } else {
                // Settled characters are drawn lowered by their extraOffset.
                this.brush.graphics.drawChar(this.content.charAt(pos), this.drawX1, this.drawY1 + this.extraOffset[pos], 0);
              }
            }
            else
            {
              // '%' is a placeholder for a switch state or a variable value
              for (int k = 0; k < this.flagSlots.length; k++) {
                // Entry [0] is the content position and [1] the index into brush.flags.
                if (pos == this.flagSlots[k][0]) {
                  if (this.brush.flags[this.flagSlots[k][1]]) {
                    this.brush.graphics.drawChar('開', this.drawX1, this.drawY1, 0);
                  } else {
                    this.brush.graphics.drawChar('關', this.drawX1, this.drawY1, 0);
                  }
                }
              }
              for (int k = 0; k < this.variableSlots.length; k++) {
                if (pos == this.variableSlots[k][0]) {
                  short value = this.brush.variables[this.variableSlots[k][1]];
                  // The number is drawn three character widths to the right of the placeholder
                  // cell.
                  TextRenderer.drawNumber(this.brush.graphics, value, this.drawX1 + ImageLoader.charWidth(this.brush.graphics) * 3, this.drawY1);
                }
              }
            }
          }
        }
        // animation holds whatever a type-4 box last stored. That is from this frame if the box
        // has a higher index, otherwise from an earlier frame. Here it is advanced a fixed 20 ms.
        if (overflow && (this.animation != null))
        {
          this.animation.setPosition(this.drawX1 + 12, this.drawY1 - 15);
          this.animation.paint(this.brush.graphics, 0, 0);
          this.animation.update(20L);
        }
        hasMore = overflow;
        break;
      }
      case 3: 
        this.brush.graphics.setColor(this.speakModel.boxes[i].duration);
        if (this.speakModel.alignment == 0) {
          this.brush.graphics.drawString(this.title, this.speakModel.boxes[i].alignX(this.brush.canvas.getWidth()), this.speakModel.boxes[i].alignY(this.brush.canvas.getHeight()), 0);
        } else {
          this.brush.graphics.drawString(this.title, this.speakModel.boxes[i].x, offsetY + this.speakModel.boxes[i].y, 0);
        }
        break;
      case 4: 
        this.animation = this.speakModel.boxes[i].getAnimation();
        if (this.animation != null)
        {
          if (this.speakModel.alignment == 0) {
            this.animation.paint(this.brush.graphics, this.speakModel.boxes[i].alignX(this.brush.canvas.getWidth()), this.speakModel.boxes[i].alignY(this.brush.canvas.getHeight()));
          } else {
            this.animation.paint(this.brush.graphics, this.speakModel.boxes[i].x, offsetY + this.speakModel.boxes[i].y);
          }
          this.animation.update(BaseCanvas.frameTime);
        }
        break;
      case 5: 
        if (this.animationRefs != null) {
          for (int j = 0; j < this.animationRefs.length; j++) {
            if (this.speakModel.alignment == 0) {
              // Refs are told whether text is still running; type 0 below always passes true.
              this.animationRefs[j].drawInCanvas(this.brush.graphics, i, this.brush.canvas, !isFinished());
            } else {
              this.animationRefs[j].draw(this.brush.graphics, i, offsetY, !isFinished());
            }
          }
        }
        break;
      case 0: 
        if (this.animationRefs != null) {
          for (int j = 0; j < this.animationRefs.length; j++) {
            if (this.speakModel.alignment == 0) {
              this.animationRefs[j].drawInCanvas(this.brush.graphics, i, this.brush.canvas, true);
            } else {
              this.animationRefs[j].draw(this.brush.graphics, i, offsetY, true);
            }
          }
        }
        break;
      default:
        break;
      }
    }
    
    this.brush.graphics.setColor(0);
    return hasMore;
  }
  
  private int charsPerPage()
  {
    return this.columns * this.lines;
  }
  
  /**
   * Moves showTop to the start of the page holding the position, but only from the second page on:
   * 30 per page and position 44 give 30. Positions below 30 leave showTop as it is.
   */
  private void seekPage(int paramInt)
  {
    if (paramInt >= charsPerPage()) {
      this.showTop = (paramInt / charsPerPage() * charsPerPage());
    }
  }
  
  /**
   * One row back is allowed while showTop stays at 0 or more. A columns value of 0, before any
   * text box has been measured, blocks it.
   */
  private boolean canScrollBack()
  {
    if ((this.columns != 0) && (this.showTop - this.columns >= 0)) {
      return true;
    }
    return false;
  }
  
  /**
   * True while the current page ends before the content does: 45 characters, 10 columns, 3 lines
   * and showTop 10 give 40 < 45.
   */
  private boolean canScrollForward()
  {
    if ((this.columns != 0) && (this.showTop + this.columns * this.lines < this.content.length())) {
      return true;
    }
    return false;
  }
  
  /**
   * Moves one row forward while the page does not yet reach the end of the content.
   */
  private boolean scrollForward()
  {
    if (canScrollForward())
    {
      this.showTop += this.columns;
      return true;
    }
    return false;
  }
  
  /**
   * Reads the entry from the /file/speak/ resource named fileName and closes the stream
   * afterwards. Prints a message and returns null when that resource is absent. An entry name that
   * matches nothing leaves the stream after the header, and the dialog is read from there.
   */
  public static SpeakDialog load(String entryName, String fileName)
  {
    InputStream in;
    if ((in = SpeakDialog.class.getResourceAsStream("/file/speak/" + fileName)) != null)
    {
      ResourceEntryReader reader = new ResourceEntryReader(new DataInputStream(in), entryName);
      SpeakDialog dialog = new SpeakDialog(reader.stream);
      reader.close();
      return dialog;
    }
    System.out.println("Speak error " + fileName + " " + entryName);
    return null;
  }
}
