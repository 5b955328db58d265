/*
 * Reads a condition and two lists of sub-events from the stream, then on run evaluates a flag, a
 * nonzero entry of stage.variables or a comparison against one, and executes exactly one list. The
 * local named condFalse is in fact true when the condition holds, and that selects branch 0. onEnd
 * ignores the condition and executes both lists.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * If-then event action: conditional branching based on flag, counter, or variable checks.
 * Reads: byte conditionType, short conditionIndex, byte compareOp,
 * short compareValue, then GameEvent branches[2][].
 * conditionType 0 = flag check, 1 = counter check, 2 = variable comparison.
 * compareOp for case 2: 0 = greater than, 1 = less than, 2 = equal to.
 */
public final class ConditionalAction extends GameEvent {
    private byte conditionType;
    private short conditionIndex;
    private byte compareOp;
    private short compareValue;
    private GameEvent[][] branches;

    public ConditionalAction(DataInputStream in) {
        try {
            conditionType = in.readByte();
            conditionIndex = in.readShort();
            compareOp = in.readByte();
            compareValue = in.readShort();

            branches = new GameEvent[2][];
            for (int b = 0; b < branches.length; b++) {
                // Each branch is prefixed by a short count of events; counts 2 then 0 give branch
                // 0 two events and branch 1 an empty array, which run then simply loops over zero
                // times.
                branches[b] = new GameEvent[in.readShort()];
                for (int e = 0; e < branches[b].length; e++) {
                    branches[b][e] = GameEvent.read(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run(Stage stage, EventScript obj) {
        boolean condFalse = false;

        if (conditionType == 0 && stage.flags[conditionIndex]) {
            condFalse = true;
        }
        // Type 1 reads stage.variables, not flags, and holds for any nonzero value, such as 3 or
        // -1.
        if (conditionType == 1 && stage.variables[conditionIndex] != 0) {
            condFalse = true;
        }
        if (conditionType == 2) {
            boolean compareResult = false;
            // A compareOp outside 0 to 2 leaves compareResult false, as does any conditionType
            // above 2, so branch 1 runs. With variable 7, value 5 and op 0, 7 > 5 holds and branch
            // 0 runs.
            switch (compareOp) {
                case 0:
                    compareResult = stage.variables[conditionIndex] > compareValue;
                    break;
                case 1:
                    compareResult = stage.variables[conditionIndex] < compareValue;
                    break;
                case 2:
                    compareResult = stage.variables[conditionIndex] == compareValue;
                    break;
            }
            if (compareResult) {
                condFalse = true;
            }
        }

        // Branch 0 runs when the condition holds, branch 1 otherwise
        int brIdx = condFalse ? 0 : 1;
        for (int i = 0; i < branches[brIdx].length; i++) {
            branches[brIdx][i].execute(stage, obj);
        }
    }

    public void onEnd(Stage stage, EventScript obj) {
        // Branch 0 events run first, then branch 1, each in stored order.
        for (int b = 0; b < branches.length; b++) {
            for (int e = 0; e < branches[b].length; e++) {
                branches[b][e].execute(stage, obj);
            }
        }
    }
}
