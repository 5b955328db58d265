/*
 * Compares one stage variable, picked by address, with a constant; address, operator code and
 * constant are read from the stream in that order.
 */
package unnamed;

import java.io.DataInputStream;

public final class CounterCondition extends EventAction {

   private short address;
   private byte operator;
   private short value;

   static {
      // 比较运算符名称
      String[] opLabels = {"\u5927\u65bc", "\u5c0f\u65bc", "\u7b49\u65bc"};
   }

   public CounterCondition(DataInputStream in) {
      try {
         this.address = in.readShort();
         this.operator = in.readByte();
         this.value = in.readShort();
      } catch (Exception err) {
         err.printStackTrace();
      }
   }

   public final boolean execute(Stage ctx, EventScript caller) {
      // Code 0 tests greater-than, 1 less-than, 2 equality; any other code gives false. Example:
      // variable 5 against value 3 passes under code 0 only.
      switch (this.operator) {
         case 0:
            if (ctx.variables[this.address] > this.value) {
               return true;
            }
            break;
         case 1:
            if (ctx.variables[this.address] < this.value) {
               return true;
            }
            break;
         case 2:
            if (ctx.variables[this.address] == this.value) {
               return true;
            }
      }
      return false;
   }
}
