/*
 * Runs the map-walking part of the game. The constructor builds a scene, either from the "arpg"
 * record store or from the scene resources described by the "/file/other" header. gameLoop then
 * repeats one pass per frame until finished is set: poll a key, move the hero or handle an action
 * press, then call updateWorld, render and flush. A fire press probes scene event objects, picks
 * up the dropped item that render selected on the previous frame, or attacks; a special key runs a
 * BattleScreen in between frames. State is shared through static fields, MobileActor.sharedQueue
 * and GameScene.resources. saveGame writes records 1 and 2, and loadGame reads them back in the
 * same field order.
 */
package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Animation;
import unnamed.BattleScreen;
import unnamed.EventScript;
import unnamed.FloatText;
import unnamed.GameHud;
import unnamed.GameScene;
import unnamed.Hero;
import unnamed.ImageLoader;
import unnamed.Inventory;
import unnamed.ItemData;
import unnamed.MessageBox;
import unnamed.MobileActor;
import unnamed.MusicPlayer;
import unnamed.ResourceCache;
import unnamed.SpriteSet;
import unnamed.Stage;
import unnamed.BaseCanvas;
import unnamed.CooldownTimer;
import unnamed.Equipment;
import unnamed.StateIcon;

/**
 * The constructor stores each new screen in instance, so the static fields describe the most
 * recently built screen.
 */
public final class GameScreen
{
    /**
     * The active scene. Either the constructor or loadGame replaces it as a whole, and every loop,
     * update and draw step reads through it.
     */
    public GameScene scene;
    /**
     * Scratch list reused by render for the root tileset layer. It is cleared there and holds
     * MobileActor, Animation and EventScript entries, which are sorted before drawing.
     */
    private Vector visibleSprites;
    /**
     * Marker drawn above the hero while render finds a dropped item within reach.
     */
    private Animation pickMarker;
    /**
     * Exit flag for gameLoop. finish sets it, and render's caller checks it before flushing.
     */
    public boolean finished;
    /**
     * Passed to Hero.load on both creation paths, for a fresh hero and for a restored one.
     */
    private int initialSceneId;
    /**
     * Dropped items, each an ItemData or an Equipment. This list runs parallel to itemCoords, so
     * index i in one belongs to index i in the other.
     */
    public static Vector items;
    /**
     * Each element is a short[] with x at 0 and y at 1. The item's 16x16 pick area is tested at
     * that point, and removals happen at the same index as in items.
     */
    public static Vector itemCoords;
    /**
     * HUD that receives the '#', '*' and auto-mode keys, shakes, and draws buttons. A new one is
     * made whenever a scene and hero are built.
     */
    public static GameHud inputHandler;
    
    public static GameScreen instance;
    /**
     * Three flags used by readInput to tell a short press from a long one: armed at 0, long press
     * seen at 1. The third is only ever cleared.
     */
    private boolean[] keyHeld;
    /**
     * Start of the current 100 ms tick window in updateWorld.
     */
    private long lastTimeMillis;
    /**
     * Set at the end of render to the first item in reach, or -1. The next frame's fire press
     * reads it to pick that item up.
     */
    private int selectedItemIndex;
    /**
     * Checked by the constructor so the save store is restored at most once while the flag stays
     * set.
     */
    public static boolean savedGameLoaded;
    private GameCanvas2 canvas;
    private Graphics graphics;
    /**
     * Two-int buffer filled by MobileActor.setDirectionVector.
     */
    private int[] tmpPoint;
    
    /**
     * Set when a fire press or a step lands on an event whose cell conditions match. It is cleared
     * right after it cancels that input.
     */
    public static boolean itemCollided;
    /**
     * Turned off, and later restored, while gameLoop renders the frame that precedes a battle.
     */
    public static boolean tickEnabled;
    public static boolean showMessages;

    /**
     * Class object cached on first use and used to open the "/file/other" resource.
     */
    private static Class gameClass;
    
    /**
     * Reads the ten header values, then restores the save or builds the scene from resources. Both
     * paths end with the hero at index 0 of MobileActor.sharedQueue. The constructor then clears
     * the hero's equipment and resets input state.
     */
    public GameScreen(final GameCanvas2 canvas, final Graphics graphics) {
        this.scene = null;
        this.visibleSprites = new Vector();
        this.pickMarker = Animation.load("pick", GameCanvas2.animationPath);
        this.finished = false;
        this.initialSceneId = 1301001;
        this.selectedItemIndex = -1;
        this.tmpPoint = new int[2];
        this.graphics = graphics;
        this.canvas = canvas;
        GameScreen.instance = this;
        // If the resource is missing, the first read throws and the catch below handles it. Every
        // header value then stays zero.
        final DataInputStream dataInputStream = new DataInputStream(((GameScreen.gameClass == null) ? (GameScreen.gameClass = classForName("core.GameScreen")) : GameScreen.gameClass).getResourceAsStream("/file/other"));
        short flagCount = 0;
        short variableCount = 0;
        short extra = 0;
        short sceneId = 0;
        short playerId = 0;
        short originX = 0;
        short originY = 0;
        boolean fixedCamera = false;
        byte tileWidth = 0;
        byte tileHeight = 0;
        try {
            // The read order must match the resource layout. The second short is extra, and the
            // variable count comes only third.
            flagCount = dataInputStream.readShort();
            extra = dataInputStream.readShort();
            variableCount = dataInputStream.readShort();
            sceneId = dataInputStream.readShort();
            playerId = dataInputStream.readShort();
            originX = dataInputStream.readShort();
            originY = dataInputStream.readShort();
            fixedCamera = dataInputStream.readBoolean();
            tileWidth = dataInputStream.readByte();
            tileHeight = dataInputStream.readByte();
        }
        catch (Exception ex) {
            // Only logs. Values read before the failure are kept and the rest stay zero.
            System.out.println("變量開關設定不存在");
        }
        finally {
            try {
                dataInputStream.close();
            }
            catch (Exception ex) {
            }
        }
        // An existing "arpg" record store is restored only once per run, tracked by
        // savedGameLoaded. Otherwise, or when the save can't be read, the scene comes from the
        // resource, named by sceneId.
        if (ImageLoader.exists("arpg") && !GameScreen.savedGameLoaded) {
            try {
                if (this.loadGame("arpg")) {
                    // A restored hero joins the front of the actor queue, just as a fresh hero
                    // does below.
                    MobileActor.sharedQueue.insertElementAt(this.scene.playerScreen, 0);
                    this.scene.playerScreen.facing = 0;
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        // Still null when there is no save, when the save was already restored, or when loadGame
        // returned false or threw.
        if (this.scene == null) {
            try {
                this.scene = GameScene.createFromResource(GameMIDlet.instance.display, "/file/scene/", String.valueOf(sceneId), canvas, graphics, playerId, originX, originY, fixedCamera, flagCount, extra, variableCount, tileWidth, tileHeight);
                // A null stream is passed here, while loadGame passes the saved data to the same
                // call.
                this.scene.playerScreen = Hero.load((DataInputStream)null, this.initialSceneId);
                MobileActor.sharedQueue.insertElementAt(this.scene.playerScreen, 0);
                this.scene.playerScreen.facing = 0;
                this.scene.player = this.scene.playerScreen;
                // tileHeight shifts the hero's start position down from the scene's origin.
                this.scene.playerScreen.setPosition(this.scene.originX, this.scene.originY - this.scene.playerScreen.getHeight() + tileHeight);
                this.scene.cameraTarget = this.scene.playerScreen;
                GameScreen.inputHandler = new GameHud(graphics, this.scene.getHero());
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        // Runs on both creation paths, so a restored hero's equipment list is also cleared and its
        // state rebuilt at its current position.
        this.scene.playerScreen.equipment.clear();
        this.scene.playerScreen.setupState(this.scene.playerScreen.getX(), this.scene.playerScreen.getY());
        (this.keyHeld = new boolean[3])[0] = false;
        this.keyHeld[1] = false;
        this.keyHeld[2] = false;
        // The leftover garbage from loading is collected. Keys held before the screen opened are
        // discarded so they do not act on the first frame.
        System.gc();
        ((BaseCanvas)GameCanvas2.instance).resetKeys();
    }
    
    /**
     * Clears the screen to white once, then runs one pass per frame until finished is set. Each
     * pass either shows game over or handles input, then updates and draws. An exception inside a
     * pass is printed and the loop goes on to the next pass.
     */
    public final void gameLoop() {
        this.graphics.setColor(255, 255, 255);
        this.graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        this.lastTimeMillis = System.currentTimeMillis();
        while (!this.finished) {
            // Every pass refills the hero's energy to 100 and its health to its maximum before
            // anything else runs.
            this.scene.getHero().energy = 100;
            this.scene.getHero().health = this.scene.getHero().getMaxHealth();
            if (this.scene.heroDead) {
                final GameScene scene = this.scene;
                // deadTime accumulates frameTime only while heroDead is set. Once it
                // reaches 5000, showGameOver runs instead of the frame.
                scene.deadTime += (int)BaseCanvas.frameTime;
            }
            if (this.scene.heroDead && this.scene.deadTime >= 5000) {
                this.showGameOver();
            }
            else {
                try {
                    // The hero's visibility follows fixedCamera. It is applied again after each
                    // activateAt call below.
                    this.scene.getHero().getData().visible = this.scene.fixedCamera;
                    // Trigger type 2 is activated every frame at (0, 0). An action press uses type
                    // 0, and a step uses type 1.
                    this.scene.activateAt(2, 0, 0);
                    // While the hero is in state 3 no key is read, and held keys are reset
                    // instead.
                    if (this.scene.getHero().getState() != 3) {
                        int key = ((BaseCanvas)this.canvas).pollGameKey();
                        final Hero playerScreen = this.scene.getHero();
                        final Animation data = playerScreen.getData();
                        // lastState is set to 1 at the start of each pass. readInput treats 1 as
                        // the end of a press unless the auto-mode branch replaces it with
                        // keyEvent.
                        GameCanvas2.lastState = 1;
                        int dx = 0;
                        int dy = 0;
                        // Key 48 does nothing, leaving dx and dy at zero.
                        if (key != 48) {
                            if (key == 35) {
                                GameScreen.inputHandler.onKey(key);
                            }
                            else if (key == 42) {
                                GameScreen.inputHandler.onKey(key);
                            }
                            else if (key == -1111101) {
                                if (!this.scene.getHero().isCasting()) {
                                    final BattleScreen battleScreen = new BattleScreen(this, this.canvas, this.graphics, this.scene.getHero());
                                    // The frame behind the battle is drawn with frameTime at zero
                                    // and ticks off, so render does not advance animations a
                                    // second time. Both values are restored before the battle
                                    // starts.
                                    final long frameTime = BaseCanvas.frameTime;
                                    BaseCanvas.frameTime = 0L;
                                    final boolean tickEnabled = GameScreen.tickEnabled;
                                    GameScreen.tickEnabled = false;
                                    this.render();
                                    BaseCanvas.frameTime = frameTime;
                                    GameScreen.tickEnabled = tickEnabled;
                                    ((BaseCanvas)GameCanvas2.instance).flushGraphics();
                                    ((Stage)this.scene).tileset = null;
                                    System.gc();
                                    // The battle runs inside this call. Only after it returns is
                                    // the tileset reloaded from tilesetPath.
                                    battleScreen.runLoop();
                                    ((Stage)this.scene).tileset = SpriteSet.load(this.scene.tilesetPath, "/animation/map/", 0, 0);
                                    System.gc();
                                }
                                ((BaseCanvas)GameCanvas2.instance).resetKeys();
                            }
                            else if (key != -1111102) {
                                // These bit values match the MIDP GameCanvas key-state masks (fire
                                // 0x100, up 0x2, down 0x40, left 0x4, right 0x20). The else-if
                                // chain allows one direction per frame, checked in that order. dx
                                // is the horizontal step and dy the vertical one.
                                if ((key & 0x100) != 0x0) {
                                    MobileActor.setDirectionVector(this.scene.playerScreen.getDirection(), this.tmpPoint);
                                    // look for an event object in the tile the hero is facing
                                    EventScript evt = null;
                                    // Probe rectangle for the facing tile, 16x16 unless
                                    // overridden, placed from the hero's getX() and getY().
                                    // Example: hero at (100, 200), 24x32, facing 2 gives a probe
                                    // at (124, 216, 16, 16). Any other direction leaves the probe
                                    // at (0, 0).
                                    int hx = 0, hy = 0, hw = 16, hh = 16;

                                    if (this.scene.playerScreen.getData() != null) {
                                        switch (this.scene.playerScreen.getDirection()) {
                                            // For directions 2 and 6 the 16x16 probe sits beside
                                            // the hero's bottom 16 pixels, on the right or on the
                                            // left.
                                            case 2:
                                                hx = this.scene.playerScreen.getX() + this.scene.playerScreen.getWidth();
                                                hy = this.scene.playerScreen.getY() + this.scene.playerScreen.getHeight() - 16;
                                                break;
                                            case 6:
                                                hx = this.scene.playerScreen.getX() - 16;
                                                hy = this.scene.playerScreen.getY() + this.scene.playerScreen.getHeight() - 16;
                                                break;
                                            // For 0 the probe spans the hero's width just below
                                            // its feet. For 4 it spans the width starting 32
                                            // pixels above the hero's bottom edge.
                                            case 0:
                                                hx = this.scene.playerScreen.getX();
                                                hy = this.scene.playerScreen.getY() + this.scene.playerScreen.getHeight();
                                                hw = this.scene.playerScreen.getWidth();
                                                break;
                                            case 4:
                                                hx = this.scene.playerScreen.getX();
                                                hy = this.scene.playerScreen.getY() + this.scene.playerScreen.getHeight() - 32;
                                                hw = this.scene.playerScreen.getWidth();
                                                break;
                                        }

                                        // The first object that has an animation and overlaps the
                                        // probe wins. Objects without an animation are never
                                        // chosen here, although findHit below does not check
                                        // animation.
                                        for (int i = 0; i < this.scene.objects.length; i++) {
                                            if (this.scene.objects[i].animation != null &&
                                                ImageLoader.intersects(hx, hy, hw, hh,
                                                                     this.scene.objects[i].originX,
                                                                     this.scene.objects[i].originY,
                                                                     this.scene.objects[i].width,
                                                                     this.scene.objects[i].height)) {
                                                evt = this.scene.objects[i];
                                                break;
                                            }
                                        }
                                    }
                                    // With an event found, activation happens at the event's
                                    // position. Otherwise it happens at the centre of the hero's
                                    // feet: data at (100, 200), 24x32, gives the point (112, 232).
                                    final EventScript mapEvent = evt;
                                    GameScreen.itemCollided = false;
                                    if (mapEvent != null) {
                                        // findHit runs before activateAt and only decides whether
                                        // this press is consumed by a matching event.
                                        if (findHit(this.scene, mapEvent.getX(), mapEvent.getY(), mapEvent.width, mapEvent.height) != null) {
                                            GameScreen.itemCollided = true;
                                        }
                                        this.scene.activateAt(0, mapEvent.getX(), mapEvent.getY());
                                        this.scene.getHero().getData().visible = this.scene.fixedCamera;
                                    }
                                    else {
                                        if (findHit(this.scene, data.x + (data.getWidth() >> 1), data.y + data.getHeight(), 1, 1) != null) {
                                            GameScreen.itemCollided = true;
                                        }
                                        this.scene.activateAt(0, data.x + (data.getWidth() >> 1), data.y + data.getHeight());
                                        this.scene.getHero().getData().visible = this.scene.fixedCamera;
                                    }
                                    // A consumed press is zeroed. This stops the attack check
                                    // below, which tests the fire bit of key, and keys are reset
                                    // so the press does not repeat.
                                    if (GameScreen.itemCollided) {
                                        key = 0;
                                        ((BaseCanvas)GameCanvas2.instance).resetKeys();
                                        GameScreen.itemCollided = false;
                                    }
                                    // With no item in reach, a hero in auto mode that is not ready
                                    // sends key 49 to the HUD, and lastState takes keyEvent for
                                    // readInput.
                                    if (this.selectedItemIndex == -1) {
                                        if (playerScreen.autoMode && !GameCanvas2.ready) {
                                            GameScreen.inputHandler.onKey(49);
                                            GameCanvas2.lastState = GameCanvas2.keyEvent;
                                        }
                                    }
                                    else {
                                        // The index comes from the previous frame's render. An
                                        // ItemData is looked up by itemId and an Equipment by id;
                                        // any other entry passes -1 to loadByCode.
                                        final Object itemAt = GameScreen.items.elementAt(this.selectedItemIndex);
                                        if (playerScreen.equipment.canAdd(null, 1)) {
                                            Object picked;
                                            // loadByCode adds the item, and the pickup message
                                            // depends on the type of what it returns.
                                            if ((picked = GameScene.resources.loadByCode((itemAt instanceof ItemData) ? ((ItemData)itemAt).itemId : ((itemAt instanceof Equipment) ? ((Equipment)itemAt).id : -1), true)) instanceof ItemData) {
                                                final ItemData itemData = (ItemData)picked;
                                                MessageBox.add(ItemData.getItemSprite(), itemData.type, new StringBuffer().append("獲得").append(itemData.name).toString());
                                            }
                                            else if (picked instanceof Equipment) {
                                                final Equipment equipment = (Equipment)picked;
                                                MessageBox.add(Equipment.getWeaponSprite(equipment.kind, equipment.tier), 0, new StringBuffer().append("獲得").append(equipment.name).toString());
                                            }
                                            // Both lists lose the same index to stay aligned. This
                                            // happens whenever canAdd allowed the pickup, whatever
                                            // loadByCode returned.
                                            GameScreen.items.removeElementAt(this.selectedItemIndex);
                                            GameScreen.itemCoords.removeElementAt(this.selectedItemIndex);
                                        }
                                        else {
                                            // A full inventory only shows a message; the item
                                            // stays on the ground.
                                            MessageBox.add(null, 0, "背包滿了");
                                        }
                                        ((BaseCanvas)GameCanvas2.instance).resetKeys();
                                    }
                                }
                                else if ((key & 0x2) != 0x0) {
                                    dy = -1;
                                }
                                else if ((key & 0x40) != 0x0) {
                                    dy = 1;
                                }
                                else if ((key & 0x4) != 0x0) {
                                    dx = -1;
                                }
                                else if ((key & 0x20) != 0x0) {
                                    dx = 1;
                                }
                            }
                        }
                        // A step first activates type-1 triggers at the centre of the hero's feet.
                        // A matching event cancels the step, and so does a hero that cannot move.
                        if (dx != 0 || dy != 0) {
                            this.scene.activateAt(1, data.x + (data.getWidth() >> 1), data.y + data.getHeight());
                            if (GameScreen.itemCollided) {
                                key = 0;
                                ((BaseCanvas)GameCanvas2.instance).resetKeys();
                                dx = 0;
                                dy = 0;
                                GameScreen.itemCollided = false;
                            }
                            if (!playerScreen.canMove()) {
                                dx = 0;
                                dy = 0;
                            }
                        }
                        // readInput's press state goes to setStep together with the step, and is
                        // reused for the attack below.
                        final byte readDirection = this.readInput();
                        playerScreen.setStep(readDirection, dx, dy);
                        // An attack needs all four of these: a redraw pending, the fire bit still
                        // set in key, GameCanvas2.ready, and a first skill. Skills with targetType
                        // 5 move the hero toward the skill's target; any other skill sets the
                        // state from readInput.
                        if (playerScreen.redraw && (key & 0x100) != 0x0 && GameCanvas2.ready && playerScreen.skills[0] != null) {
                            if (playerScreen.skills[0].targetType == 5) {
                                playerScreen.moveToward(playerScreen.skills[0]);
                            }
                            else {
                                playerScreen.setState(readDirection);
                            }
                        }
                    }
                    else {
                        ((BaseCanvas)GameCanvas2.instance).resetKeys();
                    }
                    // The world is updated and drawn even while the hero is in state 3. The flush
                    // is skipped once finish has run in this pass.
                    this.updateWorld();
                    this.render();
                    if (!this.finished) {
                        ((BaseCanvas)this.canvas).flushGraphics();
                    }
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Runs at most one 100 ms tick per call. A tick counts down equipment timers and feeds the
     * actor regeneration counters. Every call also runs actor interactions, advances queued
     * effects, and ticks the scene, the HUD shake and the cooldowns.
     */
    private void updateWorld() {
        boolean ticked = false;
        // The window restarts at the current time rather than adding 100, so a slow frame yields
        // one tick and not several.
        if (System.currentTimeMillis() - this.lastTimeMillis > 100L) {
            this.lastTimeMillis = System.currentTimeMillis();
            ticked = true;
            final Inventory equipment = this.scene.getHero().equipment;
            // Each entry is an int[]: an active entry has [0] > 0 and [1] holds its remaining
            // milliseconds. An expired entry is marked -1 and 0 and moved to the front. Entries
            // after index i keep their positions, so the loop does not skip any of them.
            for (int i = 0; i < equipment.timers.size(); ++i) {
                final int[] array = (int[])equipment.timers.elementAt(i);
                if (array[0] > 0) {
                    array[1] -= 100;
                    if (array[1] <= 0) {
                        array[1] = 0;
                        array[0] = -1;
                        equipment.timers.insertElementAt(array, 0);
                        equipment.timers.removeElementAt(i + 1);
                    }
                }
            }
        }
        // regenerate energy and health of living actors over time
        for (int j = 0; j < MobileActor.sharedQueue.size(); ++j) {
            final MobileActor mobileActor = (MobileActor)MobileActor.sharedQueue.elementAt(j);
            if (mobileActor.health > 0) {
                if (ticked) {
                    // These two fields accumulate milliseconds for energy and health regeneration.
                    // With speed 1000 the energy threshold is 2500, so 10% of max energy returns
                    // every 25 ticks. Integer division gives 0 when the maximum is below 10.
                    mobileActor.hitBoxY += 100;
                    mobileActor.hitBoxX += 100;
                    if (mobileActor.hitBoxY > 2500000 / mobileActor.getSpeed()) {
                        mobileActor.adjustEnergy(mobileActor.getMaxEnergy() / 10);
                        mobileActor.hitBoxY = 0;
                    }
                }
                // Checked every frame but only advanced on ticks. With speed 1000 the threshold is
                // 25000, so 10% of max health returns about every 250 ticks. Actors at zero health
                // never regenerate but still run interact.
                if (mobileActor.hitBoxX > 25000000 / mobileActor.getSpeed()) {
                    mobileActor.adjustHealth(mobileActor.getMaxHealth() / 10);
                    mobileActor.hitBoxX = 0;
                }
            }
            // Every actor interacts with the scene each call, alive or not, tick or not.
            mobileActor.interact(this.scene);
        }
        final ResourceCache resources = GameScene.resources;
        // The queue holds pairs: a String effect key, then a short[] with x at 0, y at 1, frame at
        // 2, elapsed milliseconds at 3. Index 4 is zeroed when the pair is removed.
        for (int k = 0; k < resources.drawQueue.size(); k += 2) {
            final String key = (String)resources.drawQueue.elementAt(k);
            final short[] drawEntry = (short[])resources.drawQueue.elementAt(k + 1);
            drawEntry[3] += BaseCanvas.frameTime;
            final Animation loadedEffect = resources.loadEffect(key);
            // When the elapsed time passes the current frame's duration, the next frame starts
            // with elapsed reset to 0, so any leftover time is dropped.
            if (loadedEffect.getDuration(drawEntry[2]) < drawEntry[3]) {
                drawEntry[3] = 0;
                ++drawEntry[2];
            }
            // Past the effect's last frame the pair is removed in two steps at the same index,
            // and k steps back so the pair that slid into place is not skipped.
            if (drawEntry[2] >= loadedEffect.getFrameCount()) {
                drawEntry[4] = 0;
                resources.drawQueue.removeElementAt(k);
                resources.drawQueue.removeElementAt(k);
                k -= 2;
            }
        }
        // Scene, HUD shake and cooldowns advance only after all actors and effects have been
        // processed.
        this.scene.tick();
        GameScreen.inputHandler.updateShake();
        CooldownTimer.tickAll();
    }
    
    /**
     * Clears to black, moves the camera, then draws the tileset layers. Only the root layer brings
     * in actors, layer animations and event objects, sorted by foot position. After the layers
     * come paths, floating text, the pick marker, actor sprites, queued effects, and finally the
     * status bar and HUD buttons.
     */
    public final void render() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        this.scene.updateCamera();
        // Layers are walked from the last index down, so parts[0] is drawn last of all the layers.
        for (int i = ((Stage)this.scene).tileset.parts.length - 1; i >= 0; --i) {
            if (((Stage)this.scene).tileset.parts[i].equals(((Stage)this.scene).tileset.root)) {
                ((Stage)this.scene).tileset.parts[i].render(this.graphics, this.scene.cameraX, this.scene.cameraY, BaseCanvas.frameTime);
                for (int j = 0; j < MobileActor.sharedQueue.size(); ++j) {
                    ((MobileActor)MobileActor.sharedQueue.elementAt(j)).paintBase(this.graphics, this.scene.cameraX, this.scene.cameraY);
                }
                this.visibleSprites.removeAllElements();
                for (int k = 0; k < MobileActor.sharedQueue.size(); ++k) {
                    final MobileActor mobileActor = (MobileActor)MobileActor.sharedQueue.elementAt(k);
                    // An actor is kept when it is visible and its screen position lies in [-width,
                    // canvas width] and [-height, canvas height]. On a 240-wide canvas, a 24-wide
                    // actor is kept from screen x -24 up to 240.
                    if (mobileActor.getPosition().visible && mobileActor.getX() + this.scene.cameraX >= -mobileActor.getWidth() && mobileActor.getX() + this.scene.cameraX <= this.canvas.getWidth() && mobileActor.getY() + this.scene.cameraY >= -mobileActor.getHeight() && mobileActor.getY() + this.scene.cameraY <= this.canvas.getHeight()) {
                        this.visibleSprites.addElement(mobileActor);
                    }
                }
                if (((Stage)this.scene).tileset.parts[i].animations != null) {
                    for (int l = 0; l < ((Stage)this.scene).tileset.parts[i].animations.length; ++l) {
                        final Animation animation;
                        if ((animation = this.scene.tileset.parts[i].animations[l]) != null) {
                            // Layer animations are tested by their centre point and updated every
                            // frame whether or not they are on screen.
                            if (animation.x + animation.getWidth() / 2 + this.scene.cameraX >= -animation.getWidth() && animation.x + animation.getWidth() / 2 + this.scene.cameraX <= this.canvas.getWidth() && animation.y + animation.getHeight() / 2 + this.scene.cameraY >= -animation.getHeight() && animation.y + animation.getHeight() / 2 + this.scene.cameraY <= this.canvas.getHeight()) {
                                this.visibleSprites.addElement(animation);
                            }
                            animation.update(BaseCanvas.frameTime);
                        }
                    }
                }
                // Event objects are tested by their rectangle only and are included even without
                // an animation.
                for (int n = 0; n < this.scene.objects.length; ++n) {
                    final int x = this.scene.objects[n].originX;
                    final int y = this.scene.objects[n].originY;
                    final int width = this.scene.objects[n].width;
                    final int height = this.scene.objects[n].height;
                    if (x + this.scene.cameraX >= -width && x + this.scene.cameraX <= this.canvas.getWidth() && y + this.scene.cameraY >= -height && y + this.scene.cameraY <= this.canvas.getHeight()) {
                        this.visibleSprites.addElement(this.scene.objects[n]);
                    }
                }
                // bubble sort by foot position so that lower sprites are drawn later
                final Vector visibleSprites = this.visibleSprites;
                boolean swapped = true;
                for (int n2 = 0; n2 < visibleSprites.size() - 1 && swapped; ++n2) {
                    swapped = false;
                    for (int n3 = 0; n3 < visibleSprites.size() - n2 - 1; ++n3) {
                        final Object element1 = visibleSprites.elementAt(n3);
                        final Object element2 = visibleSprites.elementAt(n3 + 1);
                        int id = 0;
                        int level = 0;
                        int id2 = 0;
                        int level2 = 0;
                        if (element1 instanceof MobileActor) {
                            final MobileActor actor = (MobileActor)element1;
                            id = actor.getX() + actor.getWidth() / 2;
                            level = actor.getY() + actor.getHeight();
                        }
                        else if (element1 instanceof Animation) {
                            final Animation animation = (Animation)element1;
                            id = animation.x + animation.getWidth() / 2;
                            level = animation.y + animation.getHeight();
                        }
                        else if (element1 instanceof EventScript) {
                            final EventScript event = (EventScript)element1;
                            id = event.originX;
                            level = event.originY;
                        }
                        if (element2 instanceof MobileActor) {
                            final MobileActor actor = (MobileActor)element2;
                            id2 = actor.getX() + actor.getWidth() / 2;
                            level2 = actor.getY() + actor.getHeight();
                        }
                        else if (element2 instanceof Animation) {
                            final Animation animation = (Animation)element2;
                            id2 = animation.x + animation.getWidth() / 2;
                            level2 = animation.y + animation.getHeight();
                        }
                        else if (element2 instanceof EventScript) {
                            final EventScript event = (EventScript)element2;
                            id2 = event.originX;
                            level2 = event.originY;
                        }
                        // A lower foot line is drawn later. On equal lines the larger x goes
                        // first: centres 80 and 50 at the same level draw 80, then 50. Entries of
                        // other types count as (0, 0).
                        if (level > level2) {
                            visibleSprites.setElementAt(element1, n3 + 1);
                            visibleSprites.setElementAt(element2, n3);
                            swapped = true;
                        }
                        else if (level == level2 && id < id2) {
                            visibleSprites.setElementAt(element1, n3 + 1);
                            visibleSprites.setElementAt(element2, n3);
                            swapped = true;
                        }
                    }
                }
                for (int index = 0; index < this.visibleSprites.size(); ++index) {
                    if (this.visibleSprites.elementAt(index) instanceof MobileActor) {
                        final MobileActor mobileActor2 = (MobileActor)this.visibleSprites.elementAt(index);
                        // The hero is offset by the scene's motion offset. Other actors use the
                        // plain camera, and their state icons are drawn in a row from their left
                        // edge, 4 pixels below their top, one icon width apart.
                        if (mobileActor2 instanceof Hero) {
                            mobileActor2.paintOverlay(this.graphics, this.scene.cameraX + this.scene.motionOffsetX(), this.scene.cameraY + this.scene.motionOffsetY());
                        }
                        else {
                            mobileActor2.paintOverlay(this.graphics, this.scene.cameraX, this.scene.cameraY);
                            for (int n5 = 0; n5 < mobileActor2.effects.size(); ++n5) {
                                ((StateIcon)mobileActor2.effects.elementAt(n5)).paintAt(this.graphics, mobileActor2.getX() + n5 * StateIcon.getStateIcon().getWidth() + this.scene.cameraX, mobileActor2.getY() + 4 + this.scene.cameraY);
                            }
                        }
                    }
                    else if (this.visibleSprites.elementAt(index) instanceof Animation) {
                        ((Animation)this.visibleSprites.elementAt(index)).paint(this.graphics, ((Stage)this.scene).tileset.parts[i].getX(), ((Stage)this.scene).tileset.parts[i].getY());
                    }
                    else if (this.visibleSprites.elementAt(index) instanceof EventScript) {
                        final EventScript eventScript = (EventScript)this.visibleSprites.elementAt(index);
                        eventScript.paint(this.graphics, this.scene, this.scene.cameraX, this.scene.cameraY, BaseCanvas.frameTime);
                        // In showFps mode each drawn event's rectangle is outlined in red.
                        if (BaseCanvas.showFps) {
                            this.graphics.setColor(255, 0, 0);
                            this.graphics.drawRect(eventScript.originX + this.scene.cameraX, eventScript.originY + this.scene.cameraY, eventScript.width, eventScript.height);
                        }
                    }
                }
            }
            else {
                ((Stage)this.scene).tileset.parts[i].paint(this.graphics, this.scene.cameraX, this.scene.cameraY, BaseCanvas.frameTime);
            }
        }
        // Each active path controller draws its model only when its animator is done. The model's
        // previous state is restored afterward either way.
        final PlaybackController[] paths = this.scene.getHero().getPaths();
        for (int n6 = 0; n6 < paths.length; ++n6) {
            if (paths[n6].active) {
                final PlaybackController playbackController = paths[n6];
                final Graphics graphics = this.graphics;
                final int cameraX = this.scene.cameraX;
                final int cameraY = this.scene.cameraY;
                if (playbackController.active) {
                    final FrameAnimator timer = playbackController.animator;
                    // The model's sequence, frame, position and time are saved first. Drawing a
                    // finished path borrows the model and must leave its own state unchanged.
                    final byte savedSequence = timer.model.sequence;
                    final int savedFrame = timer.model.frameIndex;
                    final int savedX = timer.model.x;
                    final int savedY = timer.model.y;
                    final int savedAccumulator = timer.model.accumulator;
                    // draw the path frame, then restore the model's previous state
                    if (timer.done) {
                        timer.model.setSequence(timer.sequence);
                        timer.model.frameIndex = timer.frameIndex;
                        timer.model.setPosition(timer.offsetX, timer.offsetY);
                        timer.model.paint(graphics, cameraX, cameraY);
                    }
                    timer.model.setSequence(savedSequence);
                    timer.model.frameIndex = savedFrame;
                    timer.model.setPosition(savedX, savedY);
                    timer.model.accumulator = savedAccumulator;
                    if (BaseCanvas.showFps) {
                        graphics.setColor(255, 0, 0);
                        graphics.drawRect(playbackController.animator.offsetX + cameraX, playbackController.animator.offsetY + cameraY, playbackController.animator.model.getWidth(), playbackController.animator.model.getHeight());
                    }
                }
            }
        }
        // Floating text is drawn in four passes so kinds stack in a fixed order: every other kind
        // first, then 3, then 4, with 1 on top.
        for (int n10 = 0; n10 < FloatText.instances.size(); ++n10) {
            final FloatText floatText;
            if ((floatText = (FloatText)FloatText.instances.elementAt(n10)).kind != 1 && floatText.kind != 3 && floatText.kind != 4) {
                floatText.render(this.graphics, this.scene.cameraX, this.scene.cameraY);
            }
        }
        for (int n11 = 0; n11 < FloatText.instances.size(); ++n11) {
            final FloatText floatText2;
            if ((floatText2 = (FloatText)FloatText.instances.elementAt(n11)).kind == 3) {
                floatText2.render(this.graphics, this.scene.cameraX, this.scene.cameraY);
            }
        }
        for (int n12 = 0; n12 < FloatText.instances.size(); ++n12) {
            final FloatText floatText3;
            if ((floatText3 = (FloatText)FloatText.instances.elementAt(n12)).kind == 4) {
                floatText3.render(this.graphics, this.scene.cameraX, this.scene.cameraY);
            }
        }
        for (int n13 = 0; n13 < FloatText.instances.size(); ++n13) {
            final FloatText floatText4;
            if ((floatText4 = (FloatText)FloatText.instances.elementAt(n13)).kind == 1) {
                floatText4.render(this.graphics, this.scene.cameraX, this.scene.cameraY);
            }
        }

        // pick the first dropped item near the hero's feet
        final int pickX = this.scene.getHero().getX() + this.scene.getHero().getWidth() / 2 - 24;
        final int pickY = this.scene.getHero().getY() + this.scene.getHero().getHeight() - 24;
        this.selectedItemIndex = -1;
        for (int n14 = 0; n14 < GameScreen.items.size(); ++n14) {
            final short[] array = (short[])GameScreen.itemCoords.elementAt(n14);
            if (ImageLoader.intersects(pickX, pickY, 48, 30, array[0], array[1], 16, 16)) {
                this.selectedItemIndex = n14;
                break;
            }
        }
        if (this.selectedItemIndex != -1) {
            final Animation data = this.scene.getHero().getPosition();
            this.pickMarker.update(BaseCanvas.frameTime);
            // The marker advances only while an item is in reach, and sits just above the hero's
            // animation position.
            this.pickMarker.setPosition(data.x, data.y - this.pickMarker.getHeight());
            this.pickMarker.paint(this.graphics, this.scene.cameraX, this.scene.cameraY);
        }
        // Each actor's sprite layer is drawn after the sorted pass, with no on-screen test.
        for (int n15 = 0; n15 < MobileActor.sharedQueue.size(); ++n15) {
            ((MobileActor)MobileActor.sharedQueue.elementAt(n15)).paintSprite(this.graphics, this.scene.cameraX, this.scene.cameraY);
        }
        final ResourceCache resources = GameScene.resources;
        // Entries with the same key share the Animation that loadEffect returns. Position and
        // frame are set from each entry just before it is painted.
        for (int n16 = 0; n16 < resources.drawQueue.size(); n16 += 2) {
            final String s = (String)resources.drawQueue.elementAt(n16);
            final short[] array2 = (short[])resources.drawQueue.elementAt(n16 + 1);
            final Animation effect;
            (effect = resources.loadEffect(s)).setPosition(array2[0], array2[1]);
            effect.frameIndex = array2[2];
            effect.paint(this.graphics, this.scene.cameraX, this.scene.cameraY);
        }
        // The status bar and HUD buttons are drawn last, so they cover the map.
        this.scene.statusBar.paint(this.graphics);
        GameScreen.inputHandler.drawButtons(0, 0);
    }
    
    /**
     * When ready, returns keyEvent, with 2 mapped to 1. Otherwise it tracks one press across
     * frames. lastState 0 arms the press and returns -1. While armed, 2 marks a long press and
     * returns 2. A following 1 clears the flags and returns 0 after a short press, -1 after a long
     * one. So the states 0, 1 yield -1, 0, while 0, 2, 1 yield -1, 2, -1.
     */
    private byte readInput() {
        if (GameCanvas2.ready) {
            if (GameCanvas2.keyEvent == 2) {
                return 1;
            }
            return GameCanvas2.keyEvent;
        }
        else {
            if (GameCanvas2.lastState == 0) {
                this.keyHeld[0] = true;
            }
            if (this.keyHeld[0]) {
                if (GameCanvas2.lastState == 2) {
                    this.keyHeld[1] = true;
                    return 2;
                }
                if (GameCanvas2.lastState == 1) {
                    final boolean longPress = this.keyHeld[1];
                    for (int i = 0; i < this.keyHeld.length; ++i) {
                        this.keyHeld[i] = false;
                    }
                    if (!longPress) {
                        return 0;
                    }
                }
            }
            else {
                for (int j = 0; j < this.keyHeld.length; ++j) {
                    this.keyHeld[j] = false;
                }
            }
            return -1;
        }
    }
    
    /**
     * Writes record 1 with the scene name, the hero's x and y, fixedCamera and the hero's own
     * data, and record 2 with the serialized scene. writeShort keeps the low 16 bits, so positions
     * must fit in a short to come back intact. Returns true only if both writes finish without an
     * IOException.
     */
    public final boolean saveGame(final String s) {
        boolean b = false;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeUTF(GameScene.sceneName2);
            dataOutputStream.writeShort(this.scene.playerScreen.getX());
            dataOutputStream.writeShort(this.scene.playerScreen.getY());
            dataOutputStream.writeBoolean(this.scene.fixedCamera);
            this.scene.playerScreen.save(dataOutputStream);
            // Record numbers 1 and 2 must match the getRecord calls in loadGame.
            ImageLoader.writeRecord(s, byteArrayOutputStream.toByteArray(), 1);
            ImageLoader.writeRecord(s, this.scene.serialize(), 2);
            b = true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        System.gc();
        return b;
    }
    
    /**
     * Reads the saved fields in the same order saveGame wrote them and rebuilds the scene from
     * record 2, always with 16x16 tiles and player id -1. The hero is placed and made the camera
     * target, and a new HUD is made. The hero is not added to the actor queue here; the
     * constructor does that after a true result.
     */
    private boolean loadGame(final String s) {
        boolean b = false;
        RecordStore recordStore = null;
        try {
            // The store is opened with create set, so a missing store becomes an empty one. With
            // no records nothing is loaded and false is returned.
            if ((recordStore = RecordStore.openRecordStore(s, true)) != null && recordStore.getNumRecords() > 0) {
                final byte[] record = recordStore.getRecord(1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // The restored scene name stays in GameScene.sceneName2, which is what the next
                // saveGame writes.
                GameScene.sceneName2 = dataInputStream.readUTF();
                final short x = dataInputStream.readShort();
                final short y = dataInputStream.readShort();
                final boolean fixedCamera = dataInputStream.readBoolean();
                final Hero hero = Hero.load(dataInputStream, this.initialSceneId);
                dataInputStream.close();
                final byte[] stageRecord = recordStore.getRecord(2);
                this.scene = GameScene.createFromBytes(GameMIDlet.instance.display, "/file/scene/", GameScene.sceneName2, this.canvas, this.graphics, -1, x, y, fixedCamera, (byte)16, (byte)16, stageRecord);
                this.scene.playerScreen = hero;
                this.scene.player = this.scene.playerScreen;
                this.scene.playerScreen.setPosition(x, y);
                this.scene.cameraTarget = this.scene.playerScreen;
                // The loaded auto-mode value is passed back through the setter.
                this.scene.playerScreen.setAutoMode(this.scene.playerScreen.autoMode);
                GameScreen.inputHandler = new GameHud(this.graphics, this.scene.getHero());
                b = true;
            }
        }
        catch (IOException ex) {
            // Read and store errors are only printed, leaving the result false.
            System.out.println(ex);
        }
        catch (RecordStoreException ex2) {
            System.out.println(ex2);
        }
        finally {
            try {
                // The store is closed on every path where it was opened.
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
            catch (RecordStoreException ex3) {
            }
        }
        System.gc();
        return b;
    }
    
    /**
     * Returns the first object, in array order, whose rectangle overlaps the given one and that
     * has at least one cell whose matches(stage, object) is true; cells are checked from last to
     * first. An object with no cells is never returned, and null means no hit.
     */
    private static EventScript findHit(final Stage stage, final int x, final int y, final int width, final int height) {
        for (int i = 0; i < stage.objects.length; ++i) {
            final EventScript eventScript = stage.objects[i];
            for (int j = eventScript.cells.length - 1; j >= 0; --j) {
                if (ImageLoader.intersects(x, y, width, height, eventScript.originX, eventScript.originY, eventScript.width, eventScript.height) && eventScript.cells[j].matches(stage, eventScript)) {
                    return eventScript;
                }
            }
        }
        return null;
    }
    
    /**
     * Runs its own loop until fire is pressed. The first pass switches the scene music to the
     * game-over tune. Each pass draws the over image centred on black, loading it once. The method
     * then sets GameCanvas2.state to 2, clears deadTime and calls finish, which ends gameLoop.
     */
    private void showGameOver() {
        boolean started = false;
        Sprite loadSprite = null;
        while (true) {
            if (!started) {
                started = true;
                this.scene.stopMusic();
                this.scene.music = new MusicPlayer("/music/sys_gameover.mid");
                if (this.scene.music != null) {
                    this.scene.music.play(-1);
                    this.scene.music.start();
                }
                System.gc();
            }
            this.graphics.setColor(0, 0, 0);
            this.graphics.fillRect(0, 0, GameCanvas2.instance.getWidth(), GameCanvas2.instance.getHeight());
            if (loadSprite == null) {
                loadSprite = ImageLoader.loadSprite("/images/over.png");
            }
            loadSprite.setPosition((GameCanvas2.instance.getWidth() - loadSprite.getWidth()) / 2, (GameCanvas2.instance.getHeight() - loadSprite.getHeight()) / 2);
            loadSprite.paint(this.graphics);
            // The fire check comes before flushGraphics, so the pass that sees the press is never
            // shown.
            if ((((BaseCanvas)this.canvas).pollGameKey() & 0x100) != 0x0) {
                break;
            }
            ((BaseCanvas)this.canvas).flushGraphics();
        }
        ((BaseCanvas)this.canvas).waitForKeyRelease(); // or the title takes the same press
        GameCanvas2.state = 2;
        this.scene.deadTime = 0;
        this.finish();
    }
    
    /**
     * Stops the scene music and sets finished. gameLoop ends after its current pass without
     * flushing that frame.
     */
    public final void finish() {
        this.scene.stopMusic();
        this.finished = true;
    }
    
    static {
        // Both item lists start empty with capacity 15 and grow as needed. Tick and message flags
        // start on.
        GameScreen.items = new Vector(15);
        GameScreen.itemCoords = new Vector(15);
        GameScreen.savedGameLoaded = false;
        GameScreen.tickEnabled = true;
        GameScreen.showMessages = true;
    }

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy lookup of gameClass
	 * needs no checked exception handling.
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
