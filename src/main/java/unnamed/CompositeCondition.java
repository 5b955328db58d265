/*
 * Reads an operator byte and a count of child conditions from the stream, parsing each child
 * recursively through EventAction.readAction, then tests the children in order and stops early. Op
 * 0 needs every child to pass; any other op value needs just one.
 */
package unnamed;

import java.io.DataInputStream;

public final class CompositeCondition extends EventAction {

   private byte op;
   private EventAction[] nested;

   public CompositeCondition(
     DataInputStream stream) {
      try {
         this.op = stream.readByte();
         byte count;
         if (
           (count = stream.readByte()) >= 0) {
            this.nested =
              new EventAction[count];
         }
         for (
           int index = 0;
           index < this.nested.length;
           index++) {
            this.nested[index] =
              EventAction.readAction(
                stream);
         }
      } catch (Exception err) {
         err.printStackTrace();
      }
   }

   public final boolean execute(
     Stage ctx,
     EventScript caller) {
      // AND case: the first false child ends the loop, so later children never run; an empty list
      // yields true.
      if (this.op == 0) {
         for (
           int index = 0;
           index < this.nested.length;
           index++) {
            if (
              !this.nested[index].execute(
                ctx,
                caller)) {
               return false;
            }
         }
         return true;
      } else {
         // OR case: the first true child wins; an empty list yields false.
         for (
           int index = 0;
           index < this.nested.length;
           index++) {
            if (
              this.nested[index].execute(
                ctx,
                caller)) {
               return true;
            }
         }
         return false;
      }
   }
}
