/*
 * Produces a decaying back-and-forth screen offset along one of eight directions. start arms a
 * shake; then either update is called each frame and callers read offsetX and offsetY, or applyTo
 * translates a Graphics directly and undoes its own last translation. Both paths flip the sign of
 * the offset on every call and shrink it on every second call. They share tickCounter, step,
 * amplitude and the offset fields, so calling both for the same shake interleaves their counters.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/*
 * 畫面震動用
 */
public final class ScreenShake {
  
  private static Random random = new Random();
  private boolean active = false;
  private boolean pending = false;
  
  // 0:上 1:下 2:左 3:右 4~7:斜向
  private byte shakeDirection;

  // 每一步的衰減量
  private int decayFactor = 1;
  
  // 震動強度>較小的非0值
  private int amplitude = 0;
  public short offsetX;
  public short offsetY;
  private int step;
  private short tickCounter;
  // update()使用的震動位移
  private int offset;
  // 震動次數
  private int remainingShakes;

  // 震動型態
  private byte shakeKind;
 
  /**
   * 開始震動。<br> 
   * 
   * @param kind
   *          :震動型態，1時每次震動結束後隨機換方向
   * @param strength
   *          :震動強度，不小於目前強度時才會套用
   * @param unused
   *          :未使用
   * @param direction
   *          :震動方向 0:上 1:下 2:左 3:右 4~7:斜向
   * @param count
   *          :震動次數
   */
  public final void start(int kind, int strength, int unused, int direction,
      int count) {
    // The kind is stored even when the strength check below rejects the new shake.
    shakeKind = (byte) kind;
    // A weaker shake cannot replace a stronger one that is still running; once amplitude has
    // decayed to 0, any non-negative strength is accepted.
    if (strength >= Math.abs(amplitude)) {
      offset = strength;
      amplitude = strength;
      decayFactor = 2;
      active = true;
      pending = true;
      shakeDirection = (byte)direction;
      remainingShakes = count;
    }

  }

  /**
   * 回傳震動是否已結束
   */
  public final boolean isFinished() {
    if (remainingShakes == 0)
      return true;
    else
      return false;
  }

  /**
   * 更新震動狀態
   */
  public final void update() {

    if (isFinished()) {
      return;
    }
    tickCounter++;
    if (tickCounter % 2 == 0) {
      step++;
      // On every second call the offset shrinks by decayFactor*step, a larger amount each time.
      // When the offset is smaller than that amount, it restarts at amplitude and one shake is
      // counted; kind 1 also picks a new random direction.
      if (Math.abs(offset) >= Math.abs(decayFactor * step)) {
        if (offset >= 0) {
          offset = amplitude - decayFactor * step;
        } else {
          offset = -(Math.abs(offset) - decayFactor * step);
        }

      } else {
        offset = amplitude;
        step = 0;
        tickCounter = 0;
        remainingShakes--;
        if (shakeKind == 1)
          shakeDirection = (byte) random.nextInt(8);
      }
      // Offsets are cleared only on these calls; on odd calls the next offset is added to the
      // current one.
      offsetY = offsetX = 0;
      tickCounter = 0;

    }

    switch (shakeDirection) {

    case 0:
      offsetY -= offset;
      break;
    case 1:
      offsetY += offset;
      break;
    case 2:
      offsetX -= offset;

      break;
    case 3:
      offsetX += offset;
      break;

    case 4:

      offsetX -= offset;
      offsetY -= offset;

      break;
    case 5:

      offsetX += offset;
      offsetY += offset;

      break;
    case 6:

      offsetX += offset;
      offsetY -= offset;

      break;
    case 7:

      offsetX -= offset;
      offsetY += offset;

      break;
    }
    // Flipping the sign on each call makes the shake swing back and forth.
    offset = -offset;

  }

  /**
   * 繪圖，顯示震動特效
   */

  public final void applyTo(Graphics g) {

    if (active) {

      if (pending) {

        // The first call after start only undoes the translation left over from the previous
        // shake.
        g.translate(-offsetX, -offsetY);

        offsetX = offsetY = 0;

        tickCounter = 0;

        pending = false;
        step = 0;

      } else {
        tickCounter++;
        if (tickCounter % 2 == 0) {
          step++;
          // With strength 6 and decayFactor 2, the amplitude applied on successive calls runs 6,
          // -4, 4, 0, and at 0 the shake stops being active.
          if (Math.abs(amplitude) >= Math.abs(decayFactor * step)) {
            if (amplitude >= 0) {
              amplitude = (amplitude - decayFactor * step);
            } else {
              amplitude = -(Math.abs(amplitude) - decayFactor * step);
            }

          } else {
            remainingShakes--;
            amplitude = 0;

          }
          // offsetX and offsetY hold the sum of the translations made since the last undo, so this
          // returns g to where it started.
          g.translate(-offsetX, -offsetY);
          offsetY = offsetX = 0;
          tickCounter = 0;
        }

        switch (shakeDirection) {

        case 0:
          g.translate(0, -amplitude);
          offsetY -= amplitude;
          break;
        case 1:
          g.translate(0, amplitude);
          offsetY += amplitude;
          break;
        case 2:
          g.translate(-amplitude, 0);
          offsetX -= amplitude;

          break;
        case 3:
          g.translate(amplitude, 0);
          offsetX += amplitude;
          break;
        case 4:

          g.translate(-amplitude, -amplitude);
          offsetX -= amplitude;
          offsetY -= amplitude;

          break;
        case 5:

          g.translate(amplitude, amplitude);
          offsetX += amplitude;
          offsetY += amplitude;

          break;
        case 6:

          g.translate(amplitude, -amplitude);
          offsetX += amplitude;
          offsetY -= amplitude;

          break;
        case 7:

          g.translate(-amplitude, amplitude);
          offsetX -= amplitude;
          offsetY += amplitude;

          break;
        }

        if (amplitude == 0) {
          active = false;
          step = 0;
          tickCounter = 0;
        }
        amplitude = -amplitude;
      }

    }
    Math.abs(g.getTranslateX());
    Math.abs(g.getTranslateY());
  }

}
