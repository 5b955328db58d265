/*
 * Base game canvas that paces frames to about 30 ms, counts frames per second and turns key
 * presses into GameCanvas key bits. The constructor reads screen size, platform type and the FPS
 * flag once from the initdata resource, and platformType then chooses which key-code table
 * getKeyStates and pollGameKey use. keyPressed and keyRepeated latch one code on the event thread,
 * and the polling methods take it through takePendingKey. pointerReleased latches soft-key codes
 * for taps in the bottom corners. The static graphics field is shared, so showCredits needs a
 * canvas built first.
 */
package unnamed;

import core.GameMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class BaseCanvas extends GameCanvas implements Runnable {
  private int toggleCounter;
  private int pendingKey;
  public static Graphics graphics;
  public static short screenWidth = 240;
  public static short screenHeight = 320;
  private byte platformType;
  public static boolean showFps = false;
  private int frameCount;
  private int lastFps;
  public static long frameTime;
  private long lastFrameStart;
  private long accumulatedTime;
  /**
   * Each row is {left, top, right, bottom} in pixels, tested with inclusive bounds in
   * pointerReleased; only rows 0 and 1 are tested, and the bounds are fixed for a 240x320 layout,
   * not scaled by screenWidth or screenHeight.
   */
  private short[][] touchRegions = {{0, 300, 33, 320}, {216, 309, 240, 320},{0,0,33,20},{216,0,240,11}};
  
  public BaseCanvas() {
    super(false);
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    frameCount = 0;
    lastFps = 0;
    lastFrameStart = System.currentTimeMillis();
    accumulatedTime = 0;
    toggleCounter = 0;
    graphics = getGraphics();
    // Record layout: short width, short height, byte platform type, boolean FPS flag, then six
    // ints that are read and dropped. On any failure the statics keep their defaults (240x320, FPS
    // off, platform 0) or whatever was read before the failure.
    try {
      InputStream inputStream = getClass().getResourceAsStream("/file/initdata");
      DataInputStream dataInputStream = new DataInputStream(inputStream);
      screenWidth = dataInputStream.readShort();
      screenHeight = dataInputStream.readShort();
      platformType = dataInputStream.readByte();
      showFps = dataInputStream.readBoolean();
      dataInputStream.readInt();
      dataInputStream.readInt();
      dataInputStream.readInt();
      dataInputStream.readInt();
      dataInputStream.readInt();
      dataInputStream.readInt();
      dataInputStream.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public abstract void run();

  public static void showCredits() {
    try {
      Vector paragraph = ImageLoader.readLines("/maker.txt");
      // Each insert goes to index 0 and pushes the earlier ones down, so the final order is the
      // reverse of these calls: three blank lines, vendor, name, version, the two fixed lines, a
      // blank line, then the lines of maker.txt.
      paragraph.insertElementAt("", 0);
      paragraph.insertElementAt("000-0-0000-0000", 0);
      paragraph.insertElementAt("maker.example", 0);
      paragraph.insertElementAt(
          "版本:" + GameMIDlet.instance.getAppProperty("MIDlet-Version"), 0);
      paragraph.insertElementAt(
          "名稱:" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), 0);
      paragraph.insertElementAt(
          "廠商:" + GameMIDlet.instance.getAppProperty("MIDlet-Vendor"), 0);
      paragraph.insertElementAt("", 0);
      paragraph.insertElementAt("", 0);
      paragraph.insertElementAt("", 0);
      BackgroundDrawer backgroundDrawer = new BackgroundDrawer();
      TextRenderer.scrollText(graphics, paragraph, backgroundDrawer);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void flushGraphics() {
    // frameTime is measured from the timestamp taken on the previous call just before that call's
    // sleep, so it includes that sleep as well as the game's work since.
    frameTime = System.currentTimeMillis() - lastFrameStart;
    accumulatedTime += frameTime;

    // Once a full second has accumulated, the remainder is carried over and the frames counted so
    // far become the shown FPS; the call that crosses the second is not counted. Example: with
    // steady 100 ms frames, nine calls are counted, and the tenth reaches 1000 ms and shows 9.
    if (accumulatedTime / 1000L > 0) {
      accumulatedTime = accumulatedTime % 1000L;
      lastFps = frameCount;
      frameCount = 0;
    } else {
      frameCount++;
    }

    lastFrameStart = System.currentTimeMillis();

    if (showFps) {
      graphics.setColor(0xff0000);
      TextRenderer.drawNumber(graphics, lastFps, 0, 0);
    }
    super.flushGraphics();
    try {
      // Pads short frames toward 30 ms; a frame of 30 ms or longer still sleeps 1 ms.
      if (frameTime < 30) {
        Thread.sleep((int) (30 - frameTime));
      } else {
        Thread.sleep(1L);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Drops the latched key, then blocks the calling thread until GameCanvas reports no key held,
   * checking every 30 ms, and drops what the held key's repeats latched meanwhile.
   */
  public final void waitForKeyRelease() {
    pendingKey = 0;
    while (super.getKeyStates() != 0) {
      try {
        Thread.sleep(30L);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
    pendingKey = 0;
  }

  /**
   * Drops the latched key without waiting for its release.
   */
  public final void resetKeys() {
    pendingKey = 0;
  }

  /**
   * Returns false, then true, then false, and so on: a false call moves the counter from 0 to 1,
   * and a true call resets it from 1 to 0.
   */
  public final boolean alternateTick() {
    if (toggleCounter++ > 0) {
      toggleCounter = 0;
      return true;
    }
    return false;
  }

  // -1111101 and -1111102 stand for the left and right soft keys
  public int getKeyStates() {
    // On every other call this returns 0 without taking the latched key, so the key stays for the
    // next call.
    if (alternateTick()) {
      return 0;
    }
    int keyCode = takePendingKey(); // consume
    // Platform types 0 and 2 share the last table. Types 1, 3 and 4 have their own tables; type 4
    // is split by whether the screen is 320 high, and type 3 swaps its soft keys on a screen 204
    // high. A code that no table matches falls through to the digit keys below.
    if (platformType != 0 && platformType != 2) {
      if (platformType == 1) {
        switch (keyCode) {
          case -22:
            return -1111102;
          case -21:
            return -1111101;
          case -20:
            return FIRE_PRESSED;
          case -6:
            return DOWN_PRESSED;
          case -5:
            return RIGHT_PRESSED;
          case -2:
            return LEFT_PRESSED;
          case -1:
            return UP_PRESSED;
        }
      } else if (platformType == 3) {
        if (screenHeight == 204) {
          switch (keyCode) {
            case -7:
              return -1111101;
            case -6:
              return -1111102;
          }
        }
        switch (keyCode) {
          case -7:
            return -1111102;
          case -6:
            return -1111101;
          case -5:
            return FIRE_PRESSED;
          case -4:
            return RIGHT_PRESSED;
          case -3:
            return LEFT_PRESSED;
          case -2:
            return DOWN_PRESSED;
          case -1:
            return UP_PRESSED;
        }
      } else if (platformType == 4) {
        if (screenHeight == 320) {
          switch (keyCode) {
            case -22:
              return -1111102;
            case -21:
              return -1111101;
            case -5:
              return FIRE_PRESSED;
            case -4:
              return RIGHT_PRESSED;
            case -3:
              return LEFT_PRESSED;
            case -2:
              return DOWN_PRESSED;
            case -1:
              return UP_PRESSED;
          }
        } else {
          switch (keyCode) {
            case -22:
              return -1111102;
            case -21:
              return -1111101;
            case -20:
              return FIRE_PRESSED;
            case -6:
              return DOWN_PRESSED;
            case -5:
              return RIGHT_PRESSED;
            case -2:
              return LEFT_PRESSED;
            case -1:
              return UP_PRESSED;
          }
        }
      }
    } else {
      switch (keyCode) {
        case -7:
          return -1111102;
        case -6:
          return -1111101;
        case -5:
          return FIRE_PRESSED;
        case -4:
          return RIGHT_PRESSED;
        case -3:
          return LEFT_PRESSED;
        case -2:
          return DOWN_PRESSED;
        case -1:
          return UP_PRESSED;
      }
    }
    // Generic fallback
    switch (keyCode) {
      case 50: return UP_PRESSED;
      case 52: return LEFT_PRESSED;
      case 53: return FIRE_PRESSED;
      case 54: return RIGHT_PRESSED;
      case 56: return DOWN_PRESSED;
    }
    
    // Anything else is returned raw: 0 when nothing is latched, and the soft-key codes latched by
    // pointerReleased, which no table matches.
    return keyCode;
  }

  /**
   * Unlike getKeyStates, this has no alternate-call skip and maps only the soft keys. Digits '0',
   * '1', '3', '7' and '9', '*' and '#' are returned raw after waiting for release. Any other
   * latched code is dropped, and the held-key bits from GameCanvas are returned instead.
   */
  public final int pollGameKey() {
    int keyCode = takePendingKey();
    if (platformType != 0 && platformType != 2) {
      if (platformType == 1) {
        switch (keyCode) {
          case -22: return -1111102;
          case -21: return -1111101;
        }
      } else if (platformType == 3) {
        if (screenHeight == 204) {
          switch (keyCode) {
            case -7: return -1111101;
            case -6: return -1111102;
          }
        }
      } else if (platformType == 4) {
        if (screenHeight == 320) {
          switch (keyCode) {
            case -22: return -1111102;
            case -21: return -1111101;
          }
        } else {
          switch (keyCode) {
            case -22: return -1111102;
            case -21: return -1111101;
          }
        }
      }
    } else {
      switch (keyCode) {
        case -7: return -1111102;
        case -6: return -1111101;
      }
    }
    
    if (keyCode == 48 || keyCode == 49 ||
        keyCode == 51 || keyCode == 55 ||
        keyCode == 57 || keyCode == 42 || keyCode == 35) {
      waitForKeyRelease();
      return keyCode;
    }
    // super is used so this returns the held-key bits without the alternate-call skip of the
    // override.
    return super.getKeyStates();
  }

  /** keyPressed latches on the event thread, so the read and the clear go together. */
  private synchronized int takePendingKey() {
    int keyCode = pendingKey;
    pendingKey = 0;
    return keyCode;
  }

  public synchronized void keyPressed(int code) {
    // Only the newest code is kept, so a press that no poll has taken yet is overwritten.
    pendingKey = code;
  }

  public synchronized void keyRepeated(int code) {
    keyPressed(code);
  }

  /**
   * Release does not clear the latch, so a short tap is still seen by the next poll.
   */
  public synchronized void keyReleased(int code) {
  }

  // touching the bottom corners acts as the soft keys
  protected void pointerReleased(int x, int y) {
    if ((x >= (int) touchRegions[0][0])
        && (x <= (int) touchRegions[0][2])
        && (y >= (int) touchRegions[0][1])
        && (y <= (int) touchRegions[0][3])) {
      pendingKey = -1111101;
    }
    if ((x >= (int) touchRegions[1][0])
        && (x <= (int) touchRegions[1][2])
        && (y >= (int) touchRegions[1][1])
        && (y <= (int) touchRegions[1][3])) {
      pendingKey = -1111102;
    }
  }
}
