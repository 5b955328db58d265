/*
 * Loads a layered sprite from a binary resource and draws its layers as one. load finds the
 * resource at prefix plus name; readParts then reads a count byte, that many TileLayer records,
 * and a final byte naming the root layer. Size and position come from the root layer alone, while
 * paint draws every layer at the given offset and tick.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class SpriteSet {

   public TileLayer[] parts;
   public TileLayer root;
   private static Class loaderClass;

   private SpriteSet(
     DataInputStream stream,
     String prefix,
     int x,
     int y,
     boolean flag) {
      this.readParts(
        stream,
        prefix,
        false);
   }

   private void readParts(
     DataInputStream stream,
     String prefix,
     boolean flag) {
      try {
         // One table is handed to every TileLayer of this set, so each of them sees what any other
         // puts in it.
         Hashtable table = new Hashtable();
         byte count = stream.readByte();
         this.parts = new TileLayer[count];
         for (int i = 0; i < count; i++) {
            this.parts[i] =
              new TileLayer(
                stream,
                prefix,
                table,
                flag);
         }
         // The root index comes after all layer records and must name one of them; the root is a
         // member of parts, not an extra layer.
         this.root = this.parts[stream.readByte()];
         stream.close();
      } catch (Exception err) {
         err.printStackTrace();
      }
   }

   public final void paint(
     Graphics graphics,
     int x,
     int y,
     long tick) {
      // Running from the last index down paints parts[0] last, over the others.
      for (
        int index = this.parts.length - 1;
        index >= 0;
        index--) {
         this.parts[index].paint(
           graphics,
           x,
           y,
           tick);
      }
   }

   /** Size of the root layer in pixels. */
   public final int getWidth() {
      return this.root.getWidth();
   }

   public final int getHeight() {
      return this.root.getHeight();
   }

   public final int getX() {
      return this.root.layer.getX();
   }

   public final int getY() {
      return this.root.layer.getY();
   }

   public static SpriteSet load(
     String name,
     String prefix,
     int x,
     int y) {
      InputStream asset;
      // Example: prefix "/res/" and name "hero" look up "/res/hero". A missing resource prints a
      // message and returns null, so callers must check.
      if ((asset =
        (
          loaderClass == null
            ? (loaderClass = classForName("unnamed.SpriteSet"))
            : loaderClass)
          .getResourceAsStream(
            new StringBuffer()
              .append(prefix)
              .append(name)
              .toString()))
        != null) {
         DataInputStream stream =
           new DataInputStream(asset);
         SpriteSet sprite =
           new SpriteSet(
             stream,
             prefix,
             0,
             0,
             false);
         try {
            stream.close();
         } catch (Exception err) {
            err.printStackTrace();
         }
         return sprite;
      } else {
         System.out.println(
           new StringBuffer()
             .append("newsprite error ")
             .append(name)
             .toString());
         return null;
      }
   }

   private static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException err) {
         throw new NoClassDefFoundError(
           err.getMessage());
      }
   }
}
