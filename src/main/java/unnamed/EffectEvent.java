/*
 * Loads a dialog and, before playing it, turns the event's sprite toward the player when the
 * player has a sprite and the event's animation has priority 0. The facing code follows the larger
 * of the two gaps: 1 right, 0 left, 3 down, 2 up.
 */
package unnamed;

import java.io.DataInputStream;

public final class EffectEvent extends GameEvent {
	
	private byte fileNumber;
	private String name;
	
	public EffectEvent(DataInputStream in) {
		try {
			fileNumber = in.readByte();
			name = in.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage gameScene, EventScript source) {
		// The dialog file name is fileNumber plus ".bin", so 3 loads "3.bin".
		SpeakDialog dialog = SpeakDialog.load(name, fileNumber + ".bin");
		Animation actor;
		if ((actor = (Animation)gameScene.player.getData()) != null) {
			int faceX = gameScene.player.getX();
			int faceY = gameScene.player.getY();
			int sx = source.spriteX((Animation)source.getData());
			int sy = source.spriteY((Animation)source.getData());
			int dx = faceX - sx;
			int dy = faceY - sy;
			// Player at (50, 10) and sprite at (20, 20) give dx 30 and dy -10, so face 1; equal
			// gaps use the vertical rule, and no gap at all leaves -1.
			int face = -1;
			if (Math.abs(dx) > Math.abs(dy)) {
				if (dx > 0) { face = 1; } else if (dx < 0) { face = 0; }
			} else {
				if (dy > 0) { face = 3; } else if (dy < 0) { face = 2; }
			}
			
			if (source.animation != null)
				if (source.animation.priority == 0 && (actor = source.getData()) != null)
					EventScript.setFrame(actor, face);
		}
		dialog.play(gameScene);
		System.gc();
	}

}
