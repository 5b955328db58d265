/*
 * Runs one of three actions on the shared actor queue: drop a coin at the event's center, remove
 * monsters, or start a wave. A wave keeps only the heroes in the queue and renumbers them, then,
 * for a non-negative wave id, spawns the listed monsters through a SpawnPlanner built over the
 * stage and hides random monsters down to the wave's limit. A failure inside the wave is printed
 * and the remaining steps are skipped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

public final class SpawnWaveEvent extends GameEvent {

	private int waveId;
	private boolean spawnEnemies;
	private boolean clearAll;
	private int typeId;
	private boolean dropCoin;

	public SpawnWaveEvent(DataInputStream in) {
		try {
			// Stream order is spawnEnemies, waveId, clearAll, typeId, dropCoin.
			spawnEnemies = in.readBoolean(); waveId = in.readInt();
			clearAll = in.readBoolean(); typeId = in.readInt();
			dropCoin = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		// With dropCoin set, only a coin is dropped. Otherwise a false spawnEnemies only
		// removes monsters.
		if (!dropCoin) {
			if (!spawnEnemies) {
				clearEntities();
				return ;
			}
			Stage stage2 = stage;
			SpawnWaveEvent this1 = this;
			try {
				GameScene scene = (GameScene)stage2;
				Vector entities = new Vector();
				for (int i = 0; i < MobileActor.sharedQueue.size(); i++) {
					if (MobileActor.sharedQueue.elementAt(i) instanceof Hero)
						entities.addElement(MobileActor.sharedQueue.elementAt(i));
				}
				MobileActor.sharedQueue.removeAllElements();
				// Each kept hero's facing is set to its new index in the queue, 0, 1 and so on.
				for (byte j = 0; j < entities.size(); j++) {
					Hero p;
					(p = (Hero)entities.elementAt(j)).facing = j;
					MobileActor.sharedQueue.addElement(p);
				}
				entities.removeAllElements();
				if (this1.waveId >= 0) {
					DistributeData data = DistributeData.loadById(this1.waveId);
					SpawnPlanner planner;
					(planner = new SpawnPlanner()).buildGrid(stage2);
					for (int i4 = 0; i4 < data.entries.size(); i4++) {
						SpeakData def = (SpeakData)data.entries.elementAt(i4);
						for (int i6 = 0; i6 < def.values.length; i6++) {
							StageData monster = GameScene.resources.loadMonster(def.values[i6]);
							planner.setStepFrom(GameScene.resources.loadMonsterEffect(monster.description));
						}
						planner.collectCandidates(def.width, def.height, def.x, def.y);
						for (int i7 = 0; i7 < def.values.length; i7++) {
							StageData mon = GameScene.resources.loadMonster(def.values[i7]);
							// dataA gives how many of the matching monster type to spawn; each
							// spawn uses up one candidate cell, and spawns past the last open cell
							// return null.
							for (int i8 = 0; i8 < def.dataA[i7]; i8++)
								planner.spawnRandom(mon, def.type, def.width, def.height, scene);
						}
						planner.reset();
					}
					Random rng = new Random();
					if (data.mode < MobileActor.sharedQueue.size()) {
						entities = new Vector();
						for (int i2 = 0; i2 < MobileActor.sharedQueue.size(); i2++) {
							if (MobileActor.sharedQueue.elementAt(i2) instanceof Monster)
								entities.addElement(MobileActor.sharedQueue.elementAt(i2));
						}
						// Random monsters are hidden until at most mode remain: with mode 3 and
						// five monsters, two are hidden.
						for (; entities.size() > data.mode && entities.size() > 0;) {
							int index = rng.nextInt(entities.size());
							((Monster)entities.elementAt(index)).getData().visible = false;
							entities.removeElementAt(index);
						}
						entities.removeAllElements();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ;
		}
		Monster coin = new Coin();
		coin.walker.setPosition(source.originX + (source.width - coin.getWidth()) / 2, 
				source.originY + (source.height - coin.getHeight()) / 2);
		// The coin's facing is its index in the queue, taken before it is added.
		coin.facing = (byte)MobileActor.sharedQueue.size();
		MobileActor.sharedQueue.addElement(coin);
	}

	private void clearEntities() {
		Vector entities = MobileActor.sharedQueue;
		Monster monster;
		int i;
		try {
			for (i = 0; i < entities.size(); i++) {
				// With clearAll every monster goes; otherwise only those whose template stageId
				// equals typeId.
				if (entities.elementAt(i) instanceof Monster) {
					if (clearAll) {
						entities.removeElementAt(i);
						// Stepping i back after a removal re-checks the element that shifted into
						// slot i, so adjacent monsters are not skipped.
						i--;
					} else if ((monster = (Monster)entities.elementAt(i)).template.stageId == typeId) {
						entities.removeElementAt(i);
						i--;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
