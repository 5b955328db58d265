package unnamed;

import java.io.DataInputStream;

/**
 * Condition that passes the stored byte operand to the calling script's mode check.
 */
public final class ConditionCheck extends EventAction {
    private byte operand;

    public ConditionCheck(DataInputStream stream) {
        try {
            // After a read failure the operand stays 0 and is still passed to checkMode.
            this.operand = stream.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean execute(Stage stage, EventScript script) {
        return script.checkMode(this.operand);
    }
}
