package unnamed;

import java.io.DataInputStream;

/**
 * Abstract event action: has abstract boolean execute(Stage, EventScript) and
 * static EventAction readAction(DataInputStream) factory.
 */
public abstract class EventAction {

    /**
     * Evaluates this condition for the given stage and object.
     */
    public abstract boolean execute(Stage stage, EventScript obj);

    /**
     * Read an EventAction from DataInputStream: switch(readByte()) dispatch
     * to constructor with DataInputStream arg. Returns null for unknown types or on error.
     */
    public static EventAction readAction(DataInputStream in) {
        // Each constructor reads its own fields straight after the type byte, so the stream layout
        // must match that class. An exception mid-record leaves the stream partly read and returns
        // null.
        EventAction action = null;
        try {
            switch (in.readByte()) {
                case 0: {
                    action = new FlagCondition(in);
                    break;
                }
                case 1: {
                    action = new CounterCondition(in);
                    break;
                }
                case 2: {
                    action = new ConditionCheck(in);
                    break;
                }
                case 3: {
                    action = new CompositeCondition(in);
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }
}
