package unnamed;

import java.io.DataInputStream;

/**
 * Type 0: changes map. Loads /file/scene/&lt;name&gt; into the running scene and puts the hero on
 * the entry tile. Layout: U scene name, S entry x, S entry y.
 */
public final class SceneLoadEvent extends GameEvent {
	/** Set by a map change, so the events after it in the old map don't run; cleared by the stage. */
	public static boolean sceneLoaded;
	private String sceneName;
	private short entryX;
	private short entryY;

	public SceneLoadEvent(DataInputStream in) {
		try {
			sceneName = in.readUTF();
			entryX = in.readShort();
			entryY = in.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void run(Stage stage, EventScript source) {
		GameScene scene = (GameScene) stage;
		scene.originX = entryX;
		scene.originY = entryY;
		scene.load(sceneName, new DataInputStream(SceneLoadEvent.class.getResourceAsStream("/file/scene/" + sceneName)));
		sceneLoaded = true;
	}
}
