/*
 * Holds one item definition decoded from a binary record. The constructor reads a fixed run of UTF
 * strings, bytes, shorts and booleans, keeps some in public fields and discards the rest, so the
 * read order must match the record layout exactly. All items share one 20x20 sprite strip, built
 * lazily from one image and cached in static fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemData {

    public String name;
    public int itemId;
    public byte type;
    public String spriteName;
    public short power;
    public short defense;
    public short price;
    public short level;
    public byte quality;
    public byte stackLimit;
    public short cooldown;
    public int effectId;
    public short effectValue;
    public boolean tradable;
    public boolean consumable;
    private static Image itemImage;
    public String description;
    private static Sprite itemSprite;

    /**
     * The caller positions the stream at this item's record; on return it sits just past the
     * description. quality and stackLimit start at 1 so they keep that value if reading fails
     * before them. On IOException the trace is printed and fields not yet read keep their
     * defaults.
     */
    public ItemData(int itemId, DataInputStream stream) {
        this.quality= 1;
        this.stackLimit= 1;
        this.itemId= itemId;
        try {
            this.name= stream.readUTF();
            this.type= stream.readByte();
            this.spriteName= stream.readUTF();
            // Discarded reads still consume bytes; dropping any one would shift every later field.
            stream.readUTF();
            stream.readUTF();
            stream.readShort();
            stream.readShort();
            this.power= stream.readShort();
            this.defense= stream.readShort();
            this.price= stream.readShort();
            stream.readShort();
            this.level= stream.readShort();
            stream.readShort();
            stream.readShort();
            this.quality= stream.readByte();
            this.stackLimit= stream.readByte();
            this.cooldown= stream.readShort();
            this.effectId= stream.readShort();
            this.effectValue= stream.readShort();
            stream.readBoolean();
            this.tradable= stream.readBoolean();
            stream.readBoolean();
            stream.readBoolean();
            stream.readBoolean();
            stream.readBoolean();
            this.consumable= stream.readBoolean();
            stream.readBoolean();
            stream.readByte();
            stream.readByte();
            this.description= stream.readUTF();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image loads and the sprite is built on the first call only; later calls return the same
     * cached Sprite, so all callers share its frame and position.
     */
    public static Sprite getItemSprite() {
        if(itemSprite == null) {
            if(itemImage == null) {
                itemImage= ImageLoader.loadImage("/images/item.png");
            }

            itemSprite= ImageLoader.createSprite(itemImage, 20, 20);
        }

        return itemSprite;
    }
}
