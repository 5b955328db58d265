package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Draws one animation bound to a box of the owner's speak model. The stream must hold index,
 * folder, name and start sequence, in that order.
 */
final class AnimationRef {
    private final SpeakDialog owner;
    private short index;
    private short startSequence;
    private String folder;
    private String name;
    private Animation animation;

    public AnimationRef(SpeakDialog owner, DataInputStream in) {
        this.owner = owner;
        try {
            this.index = in.readShort();
            this.folder = in.readUTF();
            this.name = in.readUTF();
            this.startSequence = in.readShort();
        } catch (Exception e) {
            // A failed read is only logged, and the fields not yet read keep their defaults.
            e.printStackTrace();
        }

    }

    /**
     * Draws only when drawIndex matches this ref's index. Without advance, the animation rewinds
     * to frame 0 so it starts over next time.
     */
    public final void draw(Graphics g, int drawIndex, int viewportHeight, boolean advance) {
        if (this.index == drawIndex) {
            SpriteSpec entry = this.getEntry();
            this.getAnimation().paint(g, entry.x, viewportHeight + entry.y);
            if (advance) {
                this.getAnimation().update(BaseCanvas.frameTime);
            } else {
                this.getAnimation().frameIndex = 0;
            }
        }

    }

    public final void drawInCanvas(Graphics g, int drawIndex, GameCanvas canvas, boolean advance) {
        if (this.index == drawIndex) {
            SpriteSpec entry = this.getEntry();
            // Unlike draw, the position comes from aligning the entry to the canvas size, not from
            // adding the viewport height.
            this.getAnimation().paint(g, entry.alignX(((Displayable) canvas).getWidth()), entry.alignY(((Displayable) canvas).getHeight()));
            if (advance) {
                this.getAnimation().update(BaseCanvas.frameTime);
            } else {
                this.getAnimation().frameIndex = 0;
            }
        }

    }

    private SpriteSpec getEntry() {
        return this.owner.speakModel.boxes[this.index];
    }

    // Loads the animation lazily on first use.
    private Animation getAnimation() {
        if (this.animation == null) {
            // Loaded as name from "/animation/<folder>/". The result is cached, so the
            // entry's loop flag is read only on first use.
            this.animation = Animation.load(this.name, "/animation/" + this.folder + "/");
            SpriteSpec entry = this.getEntry();
            if (entry.loop) {
                // Play mode is set before the start sequence is applied.
                this.animation.loopMode = 2;
            }

            this.animation.setSequence(this.startSequence);
        }

        return this.animation;
    }
}
