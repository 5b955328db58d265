package unnamed;

import java.io.DataInputStream;

/**
 * Adds or removes a mission entry from the player's summon list.
 *
 * <p>When {@code isAdding} is true, duplicate detection is performed by entry ID; only novel
 * entries are pushed. When false, the first matching ID is removed. If no match exists on
 * removal, nothing happens — there is no error reporting.</p>
 *
 * <p>DataInputStream layout: {@code int missionId}, {@code boolean isAdding}.</p>
 */
public final class ItemListEffect extends GameEvent {
    private int missionId;
    private boolean isAdding;

    public ItemListEffect(DataInputStream stream) {
        try {
            // Fields are read as an int then a boolean. After a read failure they keep 0 and
            // false, which selects removal.
            this.missionId = stream.readInt();
            this.isAdding = stream.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void run(Stage worldState, EventScript script) {
        GameScene scene = (GameScene) worldState;
        // The mission is loaded before the branch because both adding and removing compare against
        // its id.
        EntryInfo loadedMission = GameScene.resources.loadMission(this.missionId);
        if (this.isAdding) {
            boolean isDuplicate = false;
            // The index is a byte, so this scan assumes the list holds at most 127 entries.
            for (byte i = 0; i < scene.playerScreen.summons.size(); i++) {
                EntryInfo entry = (EntryInfo) scene.playerScreen.summons.elementAt(i);
                if (loadedMission.id == entry.id) {
                    isDuplicate = true;
                    break;
                }
            }
            // A duplicate leaves the list unchanged, so adding the same mission twice keeps one
            // entry.
            if (!isDuplicate) {
                scene.playerScreen.summons.addElement(loadedMission);
                return;
            } else {
                return;
            }
        } else {
            for (byte i = 0; i < scene.playerScreen.summons.size(); i++) {
                EntryInfo entry = (EntryInfo) scene.playerScreen.summons.elementAt(i);
                if (loadedMission.id == entry.id) {
                    // Only the first match is removed, and returning right away keeps later
                    // indices from shifting under the loop.
                    scene.playerScreen.summons.removeElementAt(i);
                    return;
                }
            }
        }
    }
}
