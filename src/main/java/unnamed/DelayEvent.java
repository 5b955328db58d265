/*
 * Waits for a delay in milliseconds read as one short: advance sums frame deltas until the delay
 * is reached, while run instead sleeps the calling thread for the whole delay.
 */
package unnamed;

import java.io.DataInputStream;

public final class DelayEvent extends GameEvent {
    private short delay;
    private long elapsed;

    public DelayEvent(DataInputStream in) {
        try {
            this.delay = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean advance(long delta) {
        this.elapsed += delta;
        return this.elapsed >= this.delay;
    }

    public final void run(Stage gameCanvas, EventScript script) {
        try {
            Thread.sleep(this.delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
