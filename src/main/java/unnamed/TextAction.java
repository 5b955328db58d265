/*
 * The fields are read in order as short, short, byte. Every case of run ends with
 * stage.render(graphics, 30L) and flushGraphics, so the change is on screen before control
 * returns.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Reads two shorts and a byte from DataInputStream;
 * run() handles -2 (toggle sprite visibility and fixed camera), -1 (set animation on object),
 * >=0 (set animation on the object at that index).
 */
public final class TextAction extends GameEvent {
    private short targetIndex;
    private short value;
    private byte loops;

    public TextAction(DataInputStream in) {
        try {
            targetIndex = in.readShort();
            value = in.readShort();
            loops = in.readByte();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run(Stage stage, EventScript obj) {
        if (targetIndex == -2) {
            // Under -2, only value -1 hides the player and clears fixedCamera; any other value
            // shows the player and sets it.
            if (value == -1) {
                stage.player.getData().visible = false;
                stage.fixedCamera = false;
            } else {
                stage.player.getData().visible = true;
                stage.fixedCamera = true;
            }
        } else if (targetIndex == -1) {
            // The file name is the decimal text of value, so 12 loads "12".
            obj.animation = Unit.loadFile((new StringBuffer()).append(value).toString());
            if (obj.animation != null) {
                // The stance is loops - 1, so a stored 1 selects stance 0; it is set only when
                // loadFile returned an animation.
                obj.animation.setStance(loops - 1);
            }
        } else {
            stage.objects[targetIndex].animation = Unit.loadFile(String.valueOf(value));
            if (stage.objects[targetIndex].animation != null) {
                stage.objects[targetIndex].animation.setStance(loops - 1);
            }
        }
        stage.render(stage.graphics, 30L);
        stage.canvas.flushGraphics();
    }
}
