package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;
import core.GameScreen;

/**
 * A playable scene: places the hero, spawns monsters from the scene data and keeps the
 * number of active monsters at the scene's limit.
 *
 * <p>Instantiation patterns:</p>
 * <ul>
 *   <li>{@link #createFromResource} loads a scene from a resource file.</li>
 *   <li>{@link #createFromBytes} creates a scene with byte[] data.</li>
 * </ul>
 */
public class GameScene extends Stage {

    /** Current scene name — mirrors {@link #sceneName}. */
    public static String sceneName2;

    /** Shared cache for missions, monsters and their effects. */
    public static ResourceCache resources = new ResourceCache();

    /** Spawn data of the current scene. */
    public DistributeData sceneData;

    /** HUD bar, placed at the top-right corner in {@link #buildScene()}. */
    public MiniMap statusBar = null;
    /** Next write index into the circular buffers below. Starts at 0. */
    private byte frameCursor;
    /** Circular buffer: object per step. */
    private Object[] recentObjects;
    /** Circular buffer: {@code [x, y]} per step. */
    private short[][] recentPositions;
    public Hero playerScreen = null;
    /**
     * Accumulates BaseCanvas.frameTime each tick; the monster activation pass runs
     * once it exceeds 2000.
     */
    private short elapsedTicks;
    public boolean heroDead = false;
    /** Counter reset to 0 whenever the scene is built. */
    public int deadTime = 0;

    /** Monsters in state 3, collected during each activation pass. */
    private Vector flyers = new Vector();
    /** Monsters not yet assigned, collected during each activation pass. */
    private Vector candidates = new Vector();
    private Random random = new Random();
    /** Registered {@code [key, variableIndex]} pairs. */
    private Vector markers = new Vector();
    private static Class sceneClass;
    private static Class brClass;

    private GameScene(Display display,
                      GameCanvas gameCanvas,
                      Graphics offBuf,
                      int figureId,
                      short originX,
                      short originY,
                      boolean fixedCamera,
                      int flagCount,
                      int variableCount,
                      byte tileWidth,
                      byte tileHeight) {
        super(display, gameCanvas, offBuf, figureId, originX, originY, fixedCamera, flagCount, variableCount, tileWidth, tileHeight);
    }

    /**
     * Constructor for scenes built from byte[] data.
     */
    private GameScene(Display display, GameCanvas gameCanvas, Graphics offBuf, int figureId, short originX, short originY, boolean fixedCamera, byte tileWidth, byte tileHeight, byte[] data, String mapName, DataInputStream dataStream) {
        super(display, gameCanvas, offBuf, figureId, originX, originY, fixedCamera, tileWidth, tileHeight, data, mapName, dataStream);
    }

    /**
     * Load a scene from data stream — calls super.load then configures scene-specific state.
     */
    public final void load(String mapName, DataInputStream dataStream) {
        // buildScene runs after super.load has consumed the stream. sceneName2 is copied only
        // after both.
        super.load(mapName, dataStream);
        buildScene();
        sceneName2 = super.sceneName;
        // Only load allocates the ten-slot buffers, so remember needs load to have run. Scenes
        // from createFromBytes skip it. frameCursor is not reset, but it always stays below 10.
        this.recentObjects = new Object[10];
        this.recentPositions = new short[10][2];
        if (getHero() != null) {
            getHero().resetHits();
            getHero().target2 = null;
        }
        System.gc();
    }

    /**
     * Moves the hero's position marker to the hero and renders the game screen; optionally
     * covers the top and bottom fifth of the screen in black.
     */
    public final void render(Graphics graphics, long time) {
        if (GameScreen.instance != null) {
            // Both coordinates come from the same getData() result.
            Animation xSource = this.player.getData();
            Animation ySource = this.player.getData();
            this.getHero().getPosition().setPosition(xSource.x, ySource.y);
            GameScreen.instance.render();
            if (GameCanvas2.letterbox) {
                graphics.setColor(0);
                // The bars are each height/5 tall. On a 320-pixel screen that is 64 at the top and
                // 64 at the bottom, leaving 192.
                graphics.fillRect(0, 0, (int) GameCanvas2.instance.getWidth(), (int) (GameCanvas2.instance.getHeight() / 5));
                graphics.fillRect(0, GameCanvas2.instance.getHeight() - (GameCanvas2.instance.getHeight() / 5), (int) GameCanvas2.instance.getWidth(), (int) (GameCanvas2.instance.getHeight() / 5));
            }

        }
    }

    public final Hero getHero() {
        // Returns null when player is not a Hero, so callers null-check.
        return this.player instanceof Hero ? (Hero) this.player : null;
    }

    /**
     * Scene initialization: clears the actor queue and caches, places the hero, creates the HUD,
     * spawns the scene's monsters and deactivates those beyond the scene's limit.
     */
    private void buildScene() {
        this.deadTime = 0;
        // The queue is cleared first so the monster counts below see only this scene's actors.
        MobileActor.sharedQueue.removeAllElements();
        resources.clearCaches();
        if (this.getHero() != null) {
            // This checks the previous player, which is replaced by playerScreen only further
            // down. If player is not yet a Hero, the hero is neither queued nor placed.
            MobileActor.sharedQueue.insertElementAt(this.playerScreen, 0);
            this.getHero().updateState();
            this.getHero().facing = 0;
            // For example, originY 64, footOffset 20 and tileHeight 16 give y = 60.
            this.player.getData().setPosition(this.originX, this.originY - this.getHero().getHeight() + this.tileHeight);
        }

        this.player = this.playerScreen;
        this.cameraTarget = this.player;
        GameScreen.items.removeAllElements();
        GameScreen.itemCoords.removeAllElements();
        CooldownTimer.resetClock();
        this.statusBar = new MiniMap(this, 3, -15068403, -4020105);
        // Right-aligns the bar at the canvas width.
        this.statusBar.posX = (short) (this.canvas.getWidth() - this.statusBar.width);
        this.statusBar.posY = 0;

        try {
            // A negative layerCount skips spawning and leaves sceneData unchanged; tick checks it
            // for null.
            if (this.layerCount >= 0) {
                this.sceneData = DistributeData.loadById(this.layerCount);

                SpawnPlanner planner;
                (planner = new SpawnPlanner()).buildGrid(this);

                int entryIndex = 0;
                for (; entryIndex < this.sceneData.entries.size(); ++entryIndex) {
                    SpeakData entry = (SpeakData) this.sceneData.entries.elementAt(entryIndex);
                    int slot = 0;
                    for (; slot < entry.values.length; ++slot) {
                        StageData monster = resources.loadMonster(entry.values[slot]);
                        // Effects for every slot reach the planner before collectCandidates runs
                        // for the entry's area.
                        planner.setStepFrom(resources.loadMonsterEffect(monster.description));
                    }

                    planner.collectCandidates(entry.width, entry.height, entry.x, entry.y);

                    slot = 0;
                    for (; slot < entry.values.length; ++slot) {
                        // Load the monster definition for this slot
                        StageData monsterDef = resources.loadMonster(entry.values[slot]);

                        // Spawn the slot's number of instances
                        int spawned = 0;
                        // values and dataA are parallel arrays: dataA[slot] is the number of
                        // instances of values[slot].
                        for (; spawned < entry.dataA[slot]; ++spawned) {
                            planner.spawnRandom(monsterDef, entry.type, entry.width, entry.height, this);
                        }
                    }

                    planner.reset();
                }

                Random picker = new Random();
                // mode is the active-monster limit. The queue also holds the hero, so monsters are
                // counted separately below.
                if (this.sceneData.mode < MobileActor.sharedQueue.size()) {
                    Vector monsters = new Vector();

                    for (entryIndex = 0; entryIndex < MobileActor.sharedQueue.size(); ++entryIndex) {
                        if (MobileActor.sharedQueue.elementAt(entryIndex) instanceof Monster) {
                            monsters.addElement(MobileActor.sharedQueue.elementAt(entryIndex));
                        }
                    }

                    // Deactivate random monsters until the scene's limit is met
                    for (; monsters.size() > this.sceneData.mode && monsters.size() > 0; monsters.removeElementAt(entryIndex)) {
                        entryIndex = picker.nextInt(monsters.size());
                        ((Monster) monsters.elementAt(entryIndex)).getData().visible = false;
                    }

                    monsters.removeAllElements();
                }
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records an object and position into the circular buffer.
     */
    public final void remember(Object dstObj, int srcX, int srcY) {
        // After ten writes the oldest slot is overwritten. Coordinates are truncated to short.
        this.recentObjects[this.frameCursor] = dstObj;
        this.recentPositions[this.frameCursor][0] = (short) srcX;
        this.recentPositions[this.frameCursor][1] = (short) srcY;
        this.frameCursor = (byte) ((this.frameCursor + 1) % this.recentPositions.length);
    }

    /**
     * Every 2000 time units, counts the assigned monsters and assigns random unassigned ones
     * until the scene's limit ({@code sceneData.mode}) is reached.
     */
    public final void tick() {
        // elapsedTicks is reset before this frame's time is added. It stays within short range
        // only while a single frameTime is below 30768.
        if (this.elapsedTicks > 2000) {
            if (this.sceneData != null) {

                this.flyers.removeAllElements();
                this.candidates.removeAllElements();

                int assignedCount = 0;
                for (int index = 0; index < MobileActor.sharedQueue.size(); ++index) {
                    if (MobileActor.sharedQueue.elementAt(index) instanceof Monster) {
                        Monster monster;
                        // State-3 monsters are neither counted toward the limit nor picked.
                        if ((monster = (Monster) MobileActor.sharedQueue.elementAt(index)).getState() == 3) {
                            this.flyers.addElement(monster);
                        } else if (!monster.getData().visible) {
                            this.candidates.addElement(monster);
                        } else {
                            ++assignedCount;
                        }
                    }
                }

                // Fill up to sceneData.mode from the unassigned pool
                if (assignedCount < this.sceneData.mode) {
                    // Each pick is removed so no monster is assigned twice. If the pool runs out,
                    // the count stays below mode. This pass only assigns and never unassigns.
                    for (; assignedCount < this.sceneData.mode && this.candidates.size() > 0; ++assignedCount) {
                        int pick = this.random.nextInt(this.candidates.size());
                        Animation data = ((Monster) this.candidates.elementAt(pick)).getData();
                        this.candidates.removeElementAt(pick);
                        data.visible = true;
                    }
                }

                // Cleared so the vectors keep no references between passes.
                this.flyers.removeAllElements();
                this.candidates.removeAllElements();
            }

            this.elapsedTicks = 0;
        }

        this.elapsedTicks = (short) ((int) ((long) this.elapsedTicks + BaseCanvas.frameTime));
    }

    /**
     * Factory for file-based scenes. Loads the resource {@code basePath + sceneName};
     * returns null if the resource is missing.
     */
    public static GameScene createFromResource(Display display,
                                               String basePath,
                                               String sceneName,
                                               GameCanvas gameCanvas,
                                               Graphics offBuf,
                                               int figureId,
                                               short originX,
                                               short originY,
                                               boolean fixedCamera,
                                               int flagCount,
                                               int extra,
                                               int variableCount,
                                               byte tileWidth,
                                               byte tileHeight) {
        InputStream inputStream;
        // The class is looked up once and cached, and the resource path resolves relative to it.
        if ((inputStream = (sceneClass == null ? (sceneClass = loadClass("unnamed.GameScene")) : sceneClass).getResourceAsStream(basePath + sceneName)) != null) {
            DataInputStream dataStream = new DataInputStream(inputStream);
            GameScene scene = new GameScene(display, gameCanvas, offBuf, figureId, originX, originY, fixedCamera, flagCount, variableCount, tileWidth, tileHeight);
            scene.load(sceneName, dataStream);
            try {
                dataStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return scene;
        } else {
            System.out.println("scene error " + sceneName);
            return null;
        }
    }

    /**
     * Factory for in-memory scenes.
     */
    public static GameScene createFromBytes(Display display, String basePath, String sceneName, GameCanvas gameCanvas, Graphics offBuf, int figureId, short originX, short originY, boolean fixedCamera, byte tileWidth, byte tileHeight, byte[] data) {
        InputStream inputStream;
        if ((inputStream = (brClass == null ? (brClass = loadClass("unnamed.GameScene")) : brClass).getResourceAsStream(basePath + sceneName)) != null) {
            DataInputStream dataStream = new DataInputStream(inputStream);
            // figureId is forced to -1 and the tile size to 16,16. load is not called, so sceneName2
            // and the buffers stay unset.
            GameScene scene = new GameScene(display, gameCanvas, offBuf, -1, originX, originY, fixedCamera, (byte) 16, (byte) 16, data, sceneName, dataStream);
            scene.buildScene();
            try {
                dataStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return scene;
        } else {
            System.out.println("scene error " + sceneName);
            return null;
        }
    }

    /** Leaves a dropped item on the ground at (x, y) for the hero to pick up. */
    public final void dropItem(Object item, int x, int y) {
        GameScreen.items.addElement(item);
        GameScreen.itemCoords.addElement(new short[] {(short) x, (short) y});
    }

    // Registers a [key, variableIndex] pair unless the same pair is already present.
    public final void addMarker(int key, int variableIndex) {
        boolean found = false;
        int index = 0;
        int[] pair;
        for (; index < this.markers.size(); ++index) {
            if ((pair = (int[]) this.markers.elementAt(index))[0] == key && pair[1] == variableIndex) {
                found = true;
            }
        }

        if (!found) {
            (pair = new int[2])[0] = key;
            pair[1] = variableIndex;
            this.markers.addElement(pair);
        }

    }

    // Increments variables[index] for every registered pair whose key matches.
    public final void countKill(int key) {
        for (int index = 0; index < this.markers.size(); ++index) {
            int[] pair;
            if ((pair = (int[]) this.markers.elementAt(index))[0] == key) {
                ++this.variables[pair[1]];
            }
        }
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            // A missing class becomes an Error, which catch (Exception) blocks do not catch.
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
