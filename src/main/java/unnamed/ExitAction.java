/*
 * Disables event scripts, sets GameCanvas2.state to 2, stops the stage music, marks the screen
 * finished and shows the credits.
 */
package unnamed;

import core.GameCanvas2;
import core.GameScreen;

public final class ExitAction extends GameEvent {

	public final void run(Stage stg, EventScript script)
	{
		EventScript.enabled = false;
		GameCanvas2.state = 2;
		stg.stopMusic();
		GameScreen.instance.finished = true;
		BaseCanvas.showCredits();
	}
}
