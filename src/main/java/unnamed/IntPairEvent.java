package unnamed;

import java.io.DataInputStream;

/**
 * Event that adds a marker at two ints read from the stream. run needs the stage to be a
 * GameScene.
 */
public final class IntPairEvent extends GameEvent {
    private int targetX;
    private int targetY;

    public IntPairEvent(DataInputStream in) {
        try {
            this.targetX = in.readInt();
            this.targetY = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void run(Stage gameCanvas, EventScript script) {
        ((GameScene) gameCanvas).addMarker(this.targetX, this.targetY);
    }
}
