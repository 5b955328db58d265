/*
 * An event whose run saves the game under the name "arpg" through the GameScreen instance.
 */
package unnamed;

import core.GameScreen;

public final class OpenGameAction extends GameEvent {
    public final void run(Stage stage, EventScript arg2){
    	GameScreen.instance.saveGame("arpg");
    }
}
