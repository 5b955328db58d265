/*
 * Shows rising damage, heal, critical, miss and parry markers above a MobileActor. spawn keeps a
 * shared pool of at most six markers and reuses them in turn, and setup picks a lazily loaded
 * static sprite and the start position. Each render call lifts the marker, draws it with the
 * camera offset, and returns true once it has risen past 25 pixels.
 */
package unnamed;

import java.util.Vector;

import core.GameCanvas2;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 攻擊時候出現 多字與少字
 */
public final class FloatText{

	public static Vector instances = new Vector();
    private static byte cursor = 0;

    private static Animation critAnim = null;
    private static Sprite criticalNumbers = null;
    private static Sprite normalNumbers = null;
    private static Sprite healNumbers = null;

    private static Sprite missSprite = null;
    private static Sprite parrySprite = null;


	private int x;//傷害數字x座標
	private int y;
	private int originY;

	/**
	 * Digits are stored right-aligned: damage 47 gives digits[2]=7 and digits[1]=4, and render
	 * draws only the last digitCount slots.
	 */
	private byte[] digits = new byte[3];//最多到3位數
	private byte digitCount = 0;

	/** 數字種類
	 * 暴擊:1
	 * 一般:0
	 * 治療:2
	 * miss:3
	 * parry:4
	 * */
    public byte kind;

	private Sprite sprite = null;

	private FloatText(MobileActor target, int damage, byte kind){
		setup(target, damage, kind);
	}

	private void setup(MobileActor target, int damage, byte kind){
		this.kind = kind;
		switch(kind){
			case 0:
			if (normalNumbers == null) {
				normalNumbers = ImageLoader.loadSprite("/images/interface1/number_1.png", 6, 9);
				System.gc();
			}
			sprite = normalNumbers;
			break;
			case 1:

                
                try {
                // critAnim is loaded only while criticalNumbers is null, so once render drops
                // criticalNumbers the next critical hit reloads both.
                if (criticalNumbers == null) {
					criticalNumbers = ImageLoader.loadSprite("/images/interface1/number_1.png", 6, 9);
                    critAnim = Animation.load("5065",GameCanvas2.animationPath);

                    System.gc();
				}
                } catch (Exception e) {
                    e.printStackTrace();
                }


			sprite = criticalNumbers;
			break;
			case 2:
                try {
                 if (healNumbers == null) {
					healNumbers = ImageLoader.loadSprite("/images/interface1/number_1.png", 6, 9);
					System.gc();
				} } catch (Exception e) {
                    e.printStackTrace();
                }
			sprite = healNumbers;
			break;

			case 3:
			if (missSprite == null) {
				missSprite = ImageLoader.loadSprite("/images/miss.png");
				System.gc();
			}
			break;
			case 4:
			if (parrySprite == null) {
				parrySprite = ImageLoader.loadSprite("/images/parry.png");
			}
			break;
		}
		if (kind == 0 || kind == 1 || kind == 2){
            digitCount = (byte)GeoMath.countDigits(damage);
			// originY keeps the start height; render measures the rise against it.
			originY = y = target.getY() - sprite.getHeight();
			int j = damage;
			for (int i = 0; i < digitCount; i++) {
				digits[2-i] = (byte)(j % 10);
				j /= 10;
			}
			// The centring uses the width of three digits whatever digitCount is.
			x = target.getX() + (target.getWidth() - digits.length * sprite.getWidth()) / 2;//聚焦標準
		}else if (kind == 3){
			originY = y = target.getY() - missSprite.getHeight();
			x = target.getX() + (target.getWidth() - missSprite.getWidth()) / 2;
		}else if (kind == 4){
			originY = y = target.getY() - parrySprite.getHeight();
			x = target.getX() + (target.getWidth() - parrySprite.getWidth()) / 2;
		}
	}

	public final boolean render(Graphics g, int cameraX, int cameraY){
		// At 2 pixels per call the rise reaches 26 on the 13th call, which ends the marker.
		y -= 2;//往上飄

      if (originY - y > 25){
    	// Kind -1 takes this instance out of the scan below, so a number sprite is dropped only
    	// when no other live instance of kind 0 or 1 still shows it.
    	this.kind = (byte)-1;
    	boolean getEffectOne = false;
        boolean getEffectTwo = false;
    	for (int i = 0; i < instances.size(); i++){
    		switch (((FloatText)(instances.elementAt(i))).kind) {
                case 0:
                    getEffectOne = true;
                    break;
                case 1:
                    getEffectTwo = true;
                    break;
                default:
                    break;
                }
    	}

    	if (!getEffectOne & normalNumbers != null)
    		normalNumbers = null;
    	if (!getEffectTwo & criticalNumbers != null)
    		criticalNumbers = null;

		return true;
      }
		if(originY - y <= 25){

			if(kind == 1){

				// The animation is centred on the block of digits actually drawn.
				critAnim.setPosition(x+(sprite.getWidth()*digitCount - critAnim.getWidth())/2, y + (sprite.getHeight() - critAnim.getHeight())/2);
                critAnim.update(BaseCanvas.frameTime);
				critAnim.paint(g, cameraX, cameraY);//播動畫
			}
			if (kind == 0 || kind == 1 || kind == 2){
                for (int i = 3-digitCount; i < 3; i++) {
                     sprite.setFrame(digits[i]);
                     // Slot i is drawn at an offset of (i-3+digitCount) widths, so for two digits
                     // slots 1 and 2 land at offsets 0 and 1.
                     sprite.setPosition(x + (i-3+digitCount) * sprite.getWidth() + cameraX, y + cameraY);
					 sprite.paint(g);
				}
			}

			if(kind == 3) {
				missSprite.setPosition(x + cameraX, y + cameraY);
				missSprite.paint(g);
			}else if(kind == 4) {
				parrySprite.setPosition(x + cameraX, y + cameraY);
				parrySprite.paint(g);
			}
		}
		return false;
	}

	public static void spawn(MobileActor target, int damage, byte kind){
        // From a start of 0 the first call uses 1; additions go to the next free index until six
        // entries exist, after which cursor wraps from 6 to 0 and existing entries are
        // overwritten.
        if(++cursor > 5) cursor = 0;

		if (instances.size() <= cursor) {
			instances.addElement(new FloatText(target, damage, kind));
			return;
		}
		FloatText fText = (FloatText)instances.elementAt(cursor);      //被換掉的數字
        fText.setup(target,damage,kind);
	}
}
