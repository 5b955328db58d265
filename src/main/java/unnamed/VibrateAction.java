package unnamed;

import java.io.DataInputStream;

/**
 * Vibrate action event: triggers device vibration with a given duration.
 * Reads a single int duration from the input stream.
 */
public final class VibrateAction extends GameEvent {
    private int vibrateDuration;

    /**
     * A read failure is only printed, which leaves vibrateDuration at 0.
     */
    public VibrateAction(DataInputStream in) {
        try {
            vibrateDuration = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run(Stage stage, EventScript obj) {
        stage.display.vibrate(vibrateDuration);
    }
}
