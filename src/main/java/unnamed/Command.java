/*
 * Decodes one command from a binary stream: read takes a leading tag byte from 0 to 4 and passes
 * the same stream to the matching subclass constructor. update is an empty hook that subclasses
 * can override.
 */
package unnamed;

import java.io.DataInputStream;

public abstract class Command {

        public void update() {}

        /** Reads one command; the leading byte selects its type. */
        public static Command read(DataInputStream ds) {
         Command action = null;
         try {
            int i =ds.readByte();
            switch (i) {

            case 0:
             action = new ByteAction(ds);
                return action;

            case 1:
             action = new Motion(ds);
                return action;

            case 2:
             action = new PathMover(ds);
                return action;

            case 3:
             action = new TimerTrigger(ds);
                return action;

            case 4:
             action = new AnimationFrame(ds);
                return action;

            }
         }catch (Exception e) {
                e.printStackTrace();
            }
         // Unknown tags and any read failure yield null.
         return null;
        }
}
