/*
 * A scripted event that offers a list of choices and runs the events tied to the chosen one. The
 * constructor reads the whole menu from a stream. run draws an optional background, lets the
 * player pick through handleInput, then executes that item's event list. Items whose requiredFlags
 * entry is not -1 are skipped while that stage flag is clear. countSelectable, nextSelectable,
 * previousSelectable and paintMenu all apply that rule. MenuPainter also calls paintMenu, so the
 * menu stays visible behind the pause menu.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class SelectionMenu extends GameEvent{
	int selected = 0;
	private byte defaultSelection;
	private byte mode;
	private short itemCount;
	private GameEvent[][] actions;
	private String[] labels;
	private short[] requiredFlags;
	private DialogueModel layout;
	private byte fileId;
	private String resourcePath;
	private SpeakDialog background;
	
	/**
	 * Stream layout: default selection byte, mode byte and item count short, then for each item an
	 * event count short, a UTF label, a required flag short and the events. Then come the layout
	 * id short, file id byte and resource path UTF. A read failure is printed and leaves later
	 * fields unset.
	 */
	public SelectionMenu(DataInputStream dis){
		try	{
			this.defaultSelection = dis.readByte();
			this.mode = dis.readByte();
			this.itemCount = dis.readShort();
			actions = new GameEvent[itemCount][];
			this.labels = new String[actions.length];
			this.requiredFlags = new short[labels.length];
			for (int i = 0; i < actions.length; i++)	{
				actions[i] = new GameEvent[dis.readShort()];
				this.labels[i] = dis.readUTF();
				this.requiredFlags[i] = dis.readShort();
				for (int i1 = 0; i1 < actions[i].length; i1++){
					actions[i][i1] = GameEvent.read(dis);
				}				
			}
			this.layout = DialogueModel.load(dis.readShort());
			this.fileId = dis.readByte();
			this.resourcePath = dis.readUTF();
		}
		catch (Exception arg2)
		{
			arg2.printStackTrace();
		}
	}
	
	@Override
	public final void run(Stage stage, EventScript arg1)
	{
		this.background = SpeakDialog.load(this.resourcePath, fileId + ".bin");
		if(background != null)
		this.background.play(stage);

		// Returning here when nothing is selectable also keeps nextSelectable and
		// previousSelectable from recursing forever.
		if(countSelectable(stage) == 0)
		{
			return;
		}else
		{
			this.handleInput(stage);
		}
		
		// -1 means the pause menu returned 1 or 4, so nothing runs, and the next run starts at 0.
		if(selected == -1){selected = 0; return;}

		// In mode 0, choosing defaultSelection runs nothing; e.g. with default 2, picking item 2
		// just closes the menu, while in mode 1 every pick runs.
		if(selected != defaultSelection || mode == 1){
			for(int i = 0; i < actions[selected].length; i++){
				actions[selected][i].execute(stage, arg1);
			}
		}
	}
	
	@Override
	public final void onEnd(Stage stage, EventScript script){
			//execute linked actions
			for(int i = 0; i < actions.length; i++){
				for(int i1 = 0; i1 < actions[i].length; i1++){
						actions[i][i1].execute(stage, script);					}
					}
		}

	private void handleInput(Stage stage)
	{
		if(layout==null) layout = DialogueModel.load(26);
		// selected keeps its value between runs, so the cursor starts at the last choice and moves
		// on if that item is now locked.
		if(requiredFlags[selected] != -1 && !stage.flags[requiredFlags[selected]]) this.selected = nextSelectable(stage, this.selected);
			if(this.mode == 0){
					do{
							paintMenu(stage.graphics, stage, this.selected);
							int keyStates;
							// Key state 2 moves to the previous selectable item, 64 to the next
							// and 256 confirms. -1111101 opens a MenuScreen that uses this menu as
							// its backdrop through MenuPainter.
							if((keyStates = stage.canvas.getKeyStates()) == 2){
								this.selected = previousSelectable(stage, selected);
							}else if(keyStates == 64){
								this.selected = nextSelectable(stage, selected);
							}else if(keyStates == 256){
								break;
							}else if(keyStates==-1111101){
								MenuScreen menuScreen = new MenuScreen(stage, new MenuPainter(this, stage));
								menuScreen.run();
								if(menuScreen.selectedIndex==1 || menuScreen.selectedIndex==4){
									selected = -1;
									break;
								}
							}
							stage.canvas.flushGraphics();
					}while(true);
					// The key that chose is let go here, so the map does not take it as a new press.
					((BaseCanvas) stage.canvas).waitForKeyRelease();
			}else{
					// Mode 1 picks a random index over all labels without checking requiredFlags.
					this.selected = (byte)(new Random()).nextInt(labels.length);
					return;
			}
		}

		private int nextSelectable(Stage stage, int selected){
			// Wraps past the last item to 0 and recurses until an unlocked item is found; e.g.
			// with 3 items, starting from 2 with item 0 locked, it tries 0, then returns 1.
			if(++selected >= labels.length){
				selected = 0;
			}

			if(requiredFlags[selected] != -1 && !stage.flags[requiredFlags[selected]]){
				return nextSelectable(stage, selected);
			}else{
				return selected;
			}
		}

		private int previousSelectable(Stage stage, int selected)	{
			if(--selected < 0){
				selected = -1 + labels.length;
			}

			if(this.requiredFlags[selected] != -1 && !stage.flags[this.requiredFlags[selected]]){
				return previousSelectable(stage, selected);
			}else{
				return selected;
			}
		}

		private int countSelectable(Stage stage)
		{
			int result;
			int i3 = result = 0;

			while(i3 < this.labels.length){

				if(this.requiredFlags[i3] == -1 || stage.flags[this.requiredFlags[i3]])
					result++;
					++i3;
				}
			return result;
		}
		
		public final void paintMenu(Graphics g, Stage stage, int selection)
		{
			if(background != null){
				this.background.updateAndDraw();
			}else{
				stage.paint(g);
			}
			int y1 = this.layout.alignOffset(stage.canvas.getHeight());
			int i3 = this.layout.boxes.length - 1;

			while(i3 >= 0){
				switch(this.layout.boxes[i3].type)
				{
				case 1: 
					Animation animation;
					if((animation = this.layout.boxes[i3].getAnimation()) != null)
					{
						if(this.layout.alignment == 0)
						{
							animation.paint(stage.graphics, layout.boxes[i3].alignX(stage.canvas.getWidth()), layout.boxes[i3].alignY(stage.canvas.getHeight()));
						}
						else
						{
							animation.paint(stage.graphics, this.layout.boxes[i3].x, y1 + this.layout.boxes[i3].y);
						}
						
						animation.update(BaseCanvas.frameTime);
					}
				break;
				case 2: 
					int step;
					int byte0 = 0;
					// Rows are spaced by box height over itemCount, and only unlocked items take a
					// row. Height 60 with 3 items gives step 20; if item 0 is locked, item 1 is
					// drawn at y1 and item 2 at y1 + 20.
					step = this.layout.boxes[i3].height / this.itemCount;
					stage.graphics.setColor(this.layout.boxes[i3].duration);
					y1 += this.layout.boxes[i3].y;
					
					for (int i4 = 0; i4 < this.labels.length; i4++) {
						int endY = y1 + byte0 * step;						
						if (this.requiredFlags[i4] != -1 && !stage.flags[this.requiredFlags[i4]]) {
							continue;
						}
						byte0++;
						if (i4 == selection) {
							g.setColor(0xEE474B);
						} else {
							g.setColor(0x2D4020);
						}
						//draw item text
						g.drawString(this.labels[i4], this.layout.boxes[i3].x, endY, 0);
					}					
				}				
			i3--;
			}
	}
}
