package unnamed;

import java.io.DataInputStream;

/**
 * Input record (6 bytes):
 *   byte type; byte data; int value;
 *
 * <p>Behaviour depends on {@code data}:</p>
 * <ul>
 *   <li>data=0: {@link Stage#pendingCount} += value</li>
 *   <li>data=1: {@link Stage#pendingCount} -= value</li>
 *   <li>data=2: {@link Stage#pendingCount} = value (set absolute)</li>
 *   <li>any other value: no effect</li>
 * </ul>
 */
public final class CounterEffect extends GameEvent {
    private byte type;
    private byte data;
    private int value;

    public CounterEffect(DataInputStream stream) {
        try {
            // Read order is byte, byte, int (6 bytes). After a failure the remaining fields stay
            // 0, so data=0 adds 0.
            this.type = stream.readByte();
            this.data = stream.readByte();
            this.value = stream.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void run(Stage stage, EventScript activator) {
        // Only data selects the operation; type is read but not consulted. Additions and
        // subtractions wrap on int overflow.
        switch (this.data) {
            case 0 -> stage.pendingCount += this.value;
            case 1 -> stage.pendingCount -= this.value;
            case 2 -> stage.pendingCount = this.value;
            default -> {
            }
        }
    }
}
