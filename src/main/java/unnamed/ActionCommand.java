/*
 * Reads one inventory command from a stream and, when run, adds to or sets the count of one item
 * in the player's equipment inventory. The amount comes either from the record's constant byte or
 * from the scene's variable table. The mode byte chooses load-and-add (0), add by id (1) or
 * replace the count (2), and any other mode does nothing.
 */
package unnamed;

import java.io.DataInputStream;

public final class ActionCommand extends GameEvent {
  private int itemId;
  private byte mode;
  private boolean useConstant;
  private byte constantAmount;
  private short variableIndex;

  /**
   * Reads a fixed 9-byte record: int id, byte mode, boolean flag, byte constant, short variable
   * index. A failed read is only printed, and the fields after it keep their defaults.
   */
  public ActionCommand(DataInputStream inputStream) {
    try {
      itemId = inputStream.readInt();
      mode = inputStream.readByte();
      useConstant = inputStream.readBoolean();
      constantAmount = inputStream.readByte();
      variableIndex = inputStream.readShort();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void run(Stage gameScene, EventScript baseEvent) {
    GameScene scene = (GameScene) gameScene;
    int tempId = 0;
    short sVal;
    if (useConstant) {
      sVal = constantAmount;
    } else {
      sVal = gameScene.variables[variableIndex];
    }
    if (mode == 0) {
      Inventory inventory = scene.playerScreen.equipment;
      ItemData item = GameScene.resources.loadItem(itemId, false);
      System.gc();
      inventory.addItem(item, sVal);
    } else if (mode == 1) {
      scene.playerScreen.equipment.addItem(itemId, sVal);
    } else if (mode == 2) {
      Inventory inventory = scene.playerScreen.equipment;
      Object key = GameScene.resources.loadByCode(itemId, false);
      int previousCount = inventory.countOf(key);
      while (inventory.removeItem(key, 1)) {
        // Remove every entry of this key
      }

      boolean success = inventory.addItem(key, sVal);

      if (success) {
        System.gc();
      } else {
        // Put the previous amount back
        while (inventory.removeItem(key, 1)) {
        }
        inventory.addItem(key, previousCount);
        System.gc();
      }
    }
  }
}
