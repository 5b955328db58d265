package unnamed;

import java.io.DataInputStream;

public final class FlagCondition extends EventAction {

   private byte mode;
   private short address;

   /**
    * Record layout is a byte mode then a short address; a read failure is only logged.
    */
   public FlagCondition(DataInputStream stream) {
      try {
         this.mode = stream.readByte();
         this.address = stream.readShort();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Mode 0 returns the stage flag at address, mode 1 whether the stage variable there is not 0.
    * Other modes give false.
    */
   public final boolean execute(Stage ctx, EventScript caller) {
      if (this.mode == 0) {
         return ctx.flags[this.address];
      } else if (this.mode == 1) {
         return ctx.variables[this.address] != 0;
      }
      return false;
   }
}
