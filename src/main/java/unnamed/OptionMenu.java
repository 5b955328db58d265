/*
 * Draws the in-battle options panel and then handles the current key, once per update call. Items
 * come from a sprite sheet and are highlighted only after key 256 has made the menu active. Keys 4
 * and 32 switch to the neighbouring screen in the screen cycle while inactive and change the music
 * volume on the volume item; key 256 then saves or ends the game.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import core.GameCanvas2;

final class OptionMenu implements Screen {

    /**
     * While false the menu only displays; selection moves, volume changes and item actions all
     * need it true.
     */
    private boolean active;
    private String[] labels;
    private byte selected;
    private Sprite volumeIcon;
    private Sprite volumeBar;
    private Sprite menuItems;
    private final BattleScreen screen;

    public OptionMenu(BattleScreen screen){
		this.screen = screen;
		labels = new String[]{ "儲存進度", "音樂音量", "離開遊戲" };
		selected = 0;
		volumeIcon = ImageLoader.loadSprite("/images/volume.png");
		Image bar = ImageLoader.loadImage("/images/volume_bar.png");
		// The bar image holds six equal frames side by side, one per volume step.
		volumeBar = new Sprite(bar, bar.getWidth() / 6, bar.getHeight());
		menuItems = ImageLoader.loadSprite("/images/interface1/sysitem.png", 76, 20);
		System.gc();
	}

 	public final boolean isActive(){
        return active;
    }

	public final void update(){
		OptionMenu menu = this;
		int leftX = menu.screen.getOffsetX();
		int topY = menu.screen.getOffsetY();
		int width = 112;
		int height = 112;
		int x = leftX + (menu.screen.getMapWidth() - width) / 2;
		int y = topY + 56;
		// leftX and topY are reused as the origin of the first item; items are spaced 37 pixels
		// apart.
		leftX = leftX + (menu.screen.getMapWidth() - menu.menuItems.getWidth()) / 2;
		topY = y + (37 - menu.menuItems.getHeight()) / 2;
		ImageLoader.drawPanel(menu.screen.graphics, menu.screen.systemBg, x, y, width, height);
		for (int i = 0; i < menu.labels.length; i++) {
			// Frame 2*i is the plain item and 2*i+1 the highlighted one; with Stage.musicLoop set
			// the save item stays plain even when selected.
			if (!menu.active || i != menu.selected){
				if(i == 0 && Stage.musicLoop){
					menu.screen.graphics.setColor(100, 100, 100);
					menu.menuItems.setFrame(i << 1);
				}else{
					menu.screen.graphics.setColor(136, 91, 65);
					menu.menuItems.setFrame(i << 1);
				}
			} else{
				if (menu.selected == 0 && Stage.musicLoop){
					menu.screen.graphics.setColor(100, 100, 100);
					menu.menuItems.setFrame(i << 1);
				}else{
					menu.screen.graphics.setColor(32, 10, 0);
					menu.menuItems.setFrame((i << 1) + 1);
				}
			}
            menu.menuItems.setPosition(leftX, topY + i * 37);
			menu.menuItems.paint(menu.screen.graphics);
		}
		if (menu.selected == 1){
			width = menu.volumeIcon.getWidth() + 16;
			// A 30-pixel icon gives 46, not a multiple of 8, so width becomes 46 + 5 = 51.
			if (width % 8 != 0) {
				width += width / 8;
			}
			height = menu.volumeIcon.getHeight() + 16;
			if (height % 8 != 0) {
				height += height / 8;
			}
			x = (BaseCanvas.screenWidth - width) / 2;
			y = (BaseCanvas.screenHeight - height) / 2;
			ImageLoader.drawPanel(menu.screen.graphics, BattleScreen.getFrameSprite(menu.screen), BattleScreen.getBgColor(menu.screen), x, y, width, height);
			menu.volumeIcon.setPosition(x + 8, y + 8);
			menu.volumeIcon.paint(menu.screen.graphics);
			// Each step of 16 in volume adds one bar, each drawn from its own frame.
			short bars = (short)(MusicPlayer.volume / 16);
			for (int i = 0; i < bars; i++) {
				menu.volumeBar.setFrame(i);
				menu.volumeBar.setPosition(menu.volumeIcon.getX() + 37 + i * menu.volumeBar.getWidth() - 3, menu.volumeIcon.getY());
				menu.volumeBar.paint(menu.screen.graphics);
			}
		}
		((BaseCanvas) menu.screen.canvas).flushGraphics();
		OptionMenu m = this;
		if (m.screen.keyState == 49) {
			m.screen.inputHandler = (Screen)(m.screen.screenCycle.previous()).value;
			m.active = false;
		} else if (m.screen.keyState == 51) {
			m.screen.inputHandler = (Screen)(m.screen.screenCycle.next()).value;
			m.active = false;
		} else if (m.screen.keyState == 2) {
			// Selection wraps through 0 to 2 in both directions.
			if (m.active && --m.selected < 0) {
				m.selected = 2;
			}
		} else if (m.screen.keyState == 64) {
			if (m.active && ++m.selected > 2) {
				m.selected = 0;
			}
		} else if (m.screen.keyState == 4) {
			if (!m.active) {
				m.screen.inputHandler = (Screen)(m.screen.screenCycle.previous()).value;
				m.active = false;
			} else if(m.selected == 1){
				// Volume moves in steps of 16 and stays within 0 to 96; at 80 an increase gives
				// step 6, value 96.
				int s = MusicPlayer.volume / 16;
				if(--s < 0)s = 0;
				m.screen.gameScreen.scene.setMusicVolume(s << 4);
			}
		}else if (m.screen.keyState == 32) {
			if (!m.active) {
				m.screen.inputHandler = (Screen)(m.screen.screenCycle.next()).value;
				m.active = false;
			} else if(m.selected == 1){
				int s = MusicPlayer.volume / 16;
				if (++s >= 7) s = 6;
				m.screen.gameScreen.scene.setMusicVolume(s << 4);
			}
		}else if(m.screen.keyState == 256) {
			if (!m.active){
				m.active = true;
			}else{
				switch(m.selected) {
					case 0:
					// Saving is refused while Stage.musicLoop is set; otherwise the result of
					// saveGame picks the message.
					if(Stage.musicLoop)m.screen.showMessage("禁止存檔");
					else if (m.screen.gameScreen.saveGame("arpg")) {
						m.screen.showMessage("存檔完成");
					} else {
						m.screen.showMessage("存檔失敗");
					}
					break;
					case 2:
					m.screen.closed = true;
					m.screen.gameScreen.finish();
					GameCanvas2.state = 2;
					break;
				}
			}
		}else if(m.screen.keyState == -1111102) {
			if (m.active) {
				m.active = false;
			} else {
				m.screen.closed = true;
			}
		}else if(m.screen.keyState == -1111101 && !m.active){
			m.screen.closed = true;
		}
		// Clearing keyState makes each key act on only one update.
		m.screen.keyState = 0;
	}

    public final byte getKind(){
        return 2;
    }

}
