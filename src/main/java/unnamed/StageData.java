/*
 * Parses one stage record from a stream into public fields in a fixed order that skips several
 * values, and resolves up to three skill references through GameScene.resources. The record ends
 * with three count-prefixed tables (byte pairs, int pairs, three-byte rows), followed by
 * difficulty, exitY and rewardScore. Those last fields therefore sit after data whose length
 * varies.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StageData {
  public int stageId;
  public String name;
  public boolean hasTimer;
  public boolean isLocked;
  public boolean isHidden;
  public short startX;
  public short originX;
  public short startY;
  public short timeLimit;
  public short maxEnemies;
  public short bonusTime;
  public short enemySpeed;
  public short spawnDelay;
  public short exitX;
  public byte difficulty;
  public short exitY;
  public short rewardScore;
  public short bossHp;
  public short coins;
  public int seed;
  public SkillData[] spawnRefs;
  private byte[] spawnFlags;
  public int[][] tileLinks;
  private byte[][] tileData;
  private byte[][] waypoints;
  public String description;
  public StageData(int id, DataInputStream ds) {
    // Set before reading, so a failure before the description is read leaves it empty rather than
    // null.
    description = "";
    stageId = id;
    readFrom(ds);
    originX = startX;
  }

  public StageData() {
  }

  private void readFrom(DataInputStream ds) {
    // The arrays are made before the try, so they exist even when reading fails part-way; the
    // fields after the failure keep their defaults.
    spawnRefs = new SkillData[3];
    spawnFlags = new byte[3];
    GameScene.resources.loadAi(-1);
    try {
      name = ds.readUTF();
      ds.readShort();
      hasTimer = ds.readBoolean();
      ds.readBoolean();
      isLocked = ds.readBoolean();
      isHidden = ds.readBoolean();
      ds.readByte();
      startX = ds.readShort();
      startY = ds.readShort();
      timeLimit = ds.readShort();
      maxEnemies = ds.readShort();
      coins = ds.readShort();
      ds.readShort();
      bonusTime = ds.readShort();
      enemySpeed = ds.readShort();
      spawnDelay = ds.readShort();
      exitX = ds.readShort();
      ds.readByte();
      ds.readShort();
      ds.readShort();
      ds.readShort();
      ds.readShort();
      ds.readShort();
      ds.readShort();
      description = ds.readUTF();
      for (int i = 0; i < spawnRefs.length; i++) {
        int skillRef = ds.readInt();
        // A negative reference leaves that slot null, and the flag byte is read either way, which
        // keeps the stream aligned.
        if (skillRef >= 0)
          spawnRefs[i] = GameScene.resources.loadSkill(skillRef, true);
        spawnFlags[i] = ds.readByte();
      }

      bossHp = ds.readShort();
      seed = ds.readInt();
      // Counts are signed bytes, so each table holds 0 to 127 rows; a negative count would throw
      // NegativeArraySizeException, which the IOException handler does not catch.
      int waypointCount = ds.readByte();
      waypoints = new byte[waypointCount][2];
      for (int i = 0; i < waypoints.length; i++) {
        ds.readFully(waypoints[i]);
      }

      int linkCount = ds.readByte();
      tileLinks = new int[linkCount][2];
      for (int i = 0; i < tileLinks.length; i++) {
        for (int j = 0; j < 2; j++) {
          tileLinks[i][j] = ds.readInt();
        }
      }

      int dataCount = ds.readByte();
      tileData = new byte[dataCount][3];
      for (int i = 0; i < tileData.length; i++) {
        ds.readFully(tileData[i]);
      }

      difficulty = ds.readByte();
      exitY = ds.readShort();
      rewardScore = ds.readShort();

      System.gc();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
