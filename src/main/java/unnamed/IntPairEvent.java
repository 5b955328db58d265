package unnamed;

import java.io.DataInputStream;

/**
 * Event that adds a marker from two ints read from the stream. run needs the stage to be a
 * GameScene.
 */
public final class IntPairEvent extends GameEvent {
    private int monsterId;
    private int variableIndex;

    public IntPairEvent(DataInputStream in) {
        try {
            this.monsterId = in.readInt();
            this.variableIndex = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void run(Stage stage, EventScript script) {
        ((GameScene) stage).addMarker(this.monsterId, this.variableIndex);
    }
}
