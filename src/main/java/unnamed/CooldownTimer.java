/*
 * Shared countdown values in milliseconds, held as shorts and lowered in 1000 ms steps by a single
 * static clock. Callers register CooldownTimer[] arrays or Vectors of CooldownTimer in
 * timedObjects and call tickAll regularly; resetClock restarts the one-second window.
 */
package unnamed;

import java.util.Vector;

/*
 * 計時用的Class
 */
public final class CooldownTimer {
  // 最後更新的時間
  private static long lastTickTime = System.currentTimeMillis();
  // 計時物件管理用Vector，放置需計時的CooldownTimer[]或Vector
  public static Vector timedObjects = new Vector();
  // 計時的值表示
  private short remainingTime;

  /**
   * 重設計時器<br>
   */
  public static void resetClock() {
    lastTickTime = System.currentTimeMillis();
  }

  /**
   * 距上次更新超過1秒時，把timedObjects中每個大於0的計時值減1秒。
   */
  public static void tickAll() {
    // At most one 1000 ms step is taken per call, however long has passed, and lastTickTime is
    // reset to now, so a call after 2500 ms subtracts 1000 once. A value above 0 can drop below
    // zero: 1500 becomes 500, then -500.
    if (System.currentTimeMillis() - lastTickTime > 1000L) {
      Object entry = null;
      int index = 0;
      for (; index < timedObjects.size(); index++) {
        if (!((entry = timedObjects.elementAt(index)) instanceof Vector)) {
          // Entries that are neither a Vector nor an array are skipped; an array must be a
          // CooldownTimer[], since it is cast to one.
          if (!((entry = timedObjects.elementAt(index)) instanceof Object[])) {
          } else {
            CooldownTimer[] timers = (CooldownTimer[]) entry;
            for (int i = 0; i < timers.length; i++) {
              if (timers[i] != null && timers[i].remainingTime > 0) {
                timers[i].remainingTime = (short) (timers[i].remainingTime - 1000);
              }
            }

          }
        } else {
          Vector timerList = (Vector) timedObjects.elementAt(index);
          for (int i = 0; i < timerList.size(); i++) {
            CooldownTimer timer;
            if ((timer = (CooldownTimer) timerList.elementAt(i)) != null && timer.remainingTime > 0) {
              timer.remainingTime = (short) (timer.remainingTime - 1000);
            }
          }

        }
      }
      lastTickTime = System.currentTimeMillis();
    }
  }
}
