/*
 * Holds one map scene: its tileset, event objects, flag and variable arrays, player, camera and
 * music. A stage is built fresh with sized flag and variable arrays, or restored from bytes
 * written by serialize, after which it loads the map stream and fires the mode -2 trigger.
 * activateInRegion walks the objects' triggers and can resume where it stopped, render draws the
 * map and objects with the eased camera offset, and getCell and findPath give the grid for path
 * search.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import core.GameCanvas2;

public class Stage implements Drawable {

	public String sceneName;
	public SpriteSet tileset;
	public String musicName = "";
	public EventScript[] objects;
	public static boolean musicLoop;
	public byte tileWidth = 16, tileHeight = 16;
	public boolean[] flags;
	public short[] variables;
	public Graphics graphics;
	public GameCanvas canvas;
	private short playerId = -1;
	public short originX, originY;
	public boolean fixedCamera;
	public Vector entities = new Vector(), pendingEvents = new Vector();
	public int pendingCount;
	private int currentIndex = -1;
	public int lastIndex = -1, activeCount = -1, resumeIndex = -1;
	public int cameraX, cameraY;
	public Identifiable cameraTarget;
	public boolean cameraSettled;	
	public Identifiable player;
	public MusicPlayer music;
	public Display display;
	private PathFinder pathFinder;
	private GridNode[][] cells;
	public String tilesetPath;
	public Hashtable properties;
	public short layerCount;

	public Stage(Display display, GameCanvas canvas, Graphics graphics, int playerId, short originX, short originY,
			boolean fixedCamera, int flagCount, int variableCount, byte width, byte height) {
		this.display = display;
		this.canvas = canvas;
		this.graphics = graphics;
		this.originX = originX; this.originY = originY;
		this.fixedCamera = fixedCamera;
		// A width of 0 keeps the 16 by 16 default tile size.
		if (width != 0) {
			tileWidth = width;
			tileHeight = height;
		}
		this.playerId = (short)playerId;
		player = Unit.loadFile(String.valueOf(this.playerId));
		Animation sprite;
		if (player != null && (sprite = player.getData()) != null) {
			// The sprite is centered horizontally in the origin tile with its bottom on the tile's
			// bottom edge: origin x 32, tile 16 and sprite width 10 give x 35.
			sprite.setPosition(originX + (tileWidth - sprite.getWidth()) / 2, originY + tileHeight - sprite.getHeight());
			sprite.visible = fixedCamera;
		}
		
		cameraTarget = player;
		if (cameraTarget != null) {
			clampX(cameraTarget.getX()); clampY(cameraTarget.getY());
		}
		
		flags = new boolean[flagCount];
		variables = new short[variableCount];
	}
	
	public Stage(Display display, GameCanvas canvas, Graphics graphics, int playerId, short originX, short originY,
			boolean fixedCamera, byte width, byte height, byte[] mapData, String sceneName, DataInputStream stream) {
		// Flag and variable counts of 0 are passed because the arrays are replaced by those read
		// below.
		this(display, canvas, graphics, playerId, originX, originY, fixedCamera, 0, 0, width, height);
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(mapData);
			DataInputStream data = new DataInputStream(in);
			// Field order must match serialize(). The two shorts and the boolean after playerId are
			// read and discarded.
			String mapPath = data.readUTF(); musicName = data.readUTF();
			currentIndex = data.readInt(); lastIndex = data.readInt();
			activeCount = data.readInt(); this.playerId = data.readShort();
			data.readShort(); data.readShort();
			data.readBoolean();
			flags = new boolean[data.readShort()];
			for (int i = 0; i < flags.length; i++)
				flags[i] = data.readBoolean();
			variables = new short[data.readShort()];
			for (int i = 0; i < variables.length; i++)
				variables[i] = data.readShort();
			load(mapPath, stream);
			data.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The mode -2 trigger scan runs even when reading failed.
		activateAt(-2, 0, 0);
	}
	
	/**
	 * Reads the map stream in this order: tileset path, music name, a skipped boolean, the object
	 * count and each object, layer count, the loop flag and a skipped string, then closes the
	 * stream. An empty tileset path leaves no tileset.
	 */
	public void load(String path, DataInputStream stream) {
		EventScript.enabled = true;
		this.sceneName = path;
		try {
			tilesetPath = stream.readUTF();
			if (!tilesetPath.equals(""))
				tileset = SpriteSet.load(tilesetPath, "/animation/map/", 0, 0);
			
			musicName = stream.readUTF();
			stream.readBoolean();
			objects = new EventScript[stream.readShort()];
			for (int i = 0; i < objects.length; i++)
				objects[i] = new EventScript(stream);
			layerCount = stream.readShort();
			musicLoop = stream.readBoolean();
			stream.readUTF();
			// Dropping the path finder and cell grid makes getCell and findPath rebuild them for
			// the new map's size.
			pathFinder = null;
			cells = null;
			currentIndex = -1;
			lastIndex = -1; activeCount = -1; resumeIndex = -1;
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		musicName = musicName;
		if (music != null) {
			// A running player is kept when the new name is empty or names the same track, so the
			// music carries on across maps.
			if (musicName.equals("") || music.path.equals("/music/" + this.musicName)) {
				System.gc();
				System.gc();
				return;
			}
			music.release();
		}
		if (!musicName.equals("")) {
			music = new MusicPlayer("/music/" + musicName);
			if (music != null) {
				music.play(-1);
				music.start();
			}
		}
		System.gc();
	}
	
	/**
	 * Returns null if writing fails, which includes player being null.
	 */
	public final byte[] serialize() {
		ByteArrayOutputStream mapData = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(mapData);
		try {
			data.writeUTF(sceneName); data.writeUTF(musicName);
			data.writeInt(currentIndex); data.writeInt(lastIndex);
			data.writeInt(activeCount); data.writeShort(playerId);
			data.writeShort(player.getX()); data.writeShort(player.getY());
			data.writeBoolean(fixedCamera);
			short flagCount, i;
			// Flags are written as a short count and one boolean each; the variables follow the
			// same way, reusing flagCount for their count.
			for (data.writeShort(flagCount = (short)flags.length), i = 0; i < flags.length; i++)
				data.writeBoolean(flags[i]);
			for (data.writeShort(flagCount = (short)variables.length), i = 0; i < variables.length; i++)
				data.writeShort(variables[i]);
			byte[] serialized = mapData.toByteArray();
			data.close();
			return serialized;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final void activateAt(int mode, int x, int y) {
		activateInRegion(mode, x, y, 1, 1);
	}
	
	public final void activateInRegion(int mode, int x, int y, int width, int height) {
		EventScript.enabled = true;
		int i = 0;
		if (currentIndex != -1)
			i = currentIndex;
		// currentIndex is stored before each trigger, so when one fires the next call resumes at
		// that same object; a full pass with no trigger sets it back to -1.
		for (; i < objects.length; i++) {
			currentIndex = i;
			if (objects[i].trigger(this, mode, x, y, width, height)) {
				SceneLoadEvent.sceneLoaded = false;
				return ;
			}
		}
		currentIndex = -1;
	}
	
	public final void runQueue() {
		while (pendingEvents.size() > 0) {
			render(BaseCanvas.graphics, BaseCanvas.frameTime);
			// Walking backward lets finished runners be removed without skipping the next one. The
			// outer loop blocks the caller, repainting the stage each frame until every runner is
			// done.
			for (int i = pendingEvents.size() - 1; i >= 0; i--) {
				EventRunner event = (EventRunner) pendingEvents.elementAt(i);
				event.update(BaseCanvas.frameTime);
				event.paint(BaseCanvas.graphics);
				if (event.isDone()) pendingEvents.removeElementAt(i);
			}
			((BaseCanvas)GameCanvas2.instance).flushGraphics();
		}
	}
	
	public final void setCameraTarget(Identifiable target) {
		cameraTarget = target;
	}
	
	public void render(Graphics g, long deltaTime) {
		g.setColor(0); // black
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		if (cameraTarget != null)
			updateCamera();
		if (tileset != null)
			tileset.paint(g, cameraX, cameraY, deltaTime);
		if (objects != null) {
			for (int i = 0; i < objects.length; i++)
				objects[i].paint(g, this, cameraX, cameraY, deltaTime);
		}
	}
	
	public final void paint(Graphics g) {
		render(g, 30);
	}
	
	public final void restartMusic() {
		if (music != null) {
			music.release();
			music = null;
		}
		if (!musicName.equals("")) {
			// A new player is always built, even for the track already playing.
			music = new MusicPlayer("/music/" + musicName);
			music.play(-1); music.start();
		}
	}
	
	/**
	 * True starts the music and false stops it; with no player nothing happens.
	 */
	public final void setMusicPaused(boolean resume) {
		if (music != null) {
			if (resume)
				music.start();
			else
				music.stop();
		}
	}
	
	public final void setMusicVolume(int level) {
		if (music != null)
			music.setVolume(level);
		else
			MusicPlayer.volume = level;
	}
	
	public final void stopMusic() {
		if (music != null)
			music.release();
		music = null;
	}
	
	public final void updateCamera() {
		int targetX = clampX(cameraTarget.getX()),
			targetY = clampY(cameraTarget.getY());
		// Each frame moves the camera a tenth of the remaining gap, rounding toward zero: from 0
		// toward -100 it goes -10, -19, -27. Once a step would round to 0, within 10 pixels, the
		// camera counts as settled and snaps to the target from then on.
		if (cameraSettled) {
			cameraX = targetX; cameraY = targetY;
		} else {
			cameraX += (targetX - cameraX) / 10;
			cameraY += (targetY - cameraY) / 10;
			cameraSettled = (targetX - cameraX) / 10 == 0 && (targetY - cameraY) / 10 == 0;
		}
	}
	
	private int clampX(int rawX) {
		// The offset puts rawX at screen center, limited to between 0 and screenWidth minus stage
		// width: a 240 screen and 640 stage give 0 for x 100 and -400 for x 600.
		return Math.max(Math.min(BaseCanvas.screenWidth / 2 - rawX, 0), BaseCanvas.screenWidth - stageWidth());
	}
	
	private int clampY(int rawY) {
		return Math.max(Math.min(BaseCanvas.screenHeight / 2 - rawY, 0), BaseCanvas.screenHeight - stageHeight());
	}
	
	public final int motionOffsetX() {
		int offset = 0;
		// Every entry in entities must be a Motion; the result is the sum of their velocities.
		for (int i = 0; i < entities.size(); i++)
			offset += ((Motion)entities.elementAt(i)).velocityX;
		return offset;
	}
	
	public final int motionOffsetY() {
		int offset = 0;
		for (int i = 0; i < entities.size(); i++)
			offset += ((Motion)entities.elementAt(i)).velocityY;
		return offset;
	}
	
	private int stageWidth() {
		if (tileset != null)
			return tileset.root.getWidth();
		return BaseCanvas.screenWidth;
	}
	
	private int stageHeight() {
		if (tileset != null)
			return tileset.root.getHeight();
		return BaseCanvas.screenHeight;
	}
	
	private static boolean isPastHalf(int size, int pos) {
		// True when the coordinate lies in the back half of its tile: 25 with 16-pixel tiles
		// leaves 9, not under 8, so true.
		if (size % pos < pos / 2)
			return false;
		return true;
	}
	
	public final GridNode getCell(int x, int y) {
		if (cells == null) {
			int width = stageWidth();
			int height = stageHeight();
			int cols = width / tileWidth;
			int rows = height / tileHeight;
			// Cells are indexed [row][col] and built on first call, each holding its tile's
			// top-left pixel.
			cells = new GridNode[rows][cols];
			for (int col = 0; col < cols; col++) {
				for (int row = 0; row < rows; row++)
					cells[row][col] = new GridNode(this, (short)(col * tileWidth), (short)(row * tileHeight));
			}
		}
		// Coordinates round to the nearest tile: x 25 with 16-pixel tiles gives column 1 and then
		// 2. A row or column outside the grid returns null.
		int col = x / tileWidth, row = y / tileHeight;
		if (isPastHalf(x, tileWidth)) col++;
		if (isPastHalf(y, tileHeight)) row++;
		if (row < 0 || row >= cells.length) return null;
		if (col < 0 || col >= cells[0].length) return null;
		if ((tileset.root.getCell(cells[row][col].x, cells[row][col].y)) == 0) {
			return cells[row][col];
		}
		return cells[row][col];
	}
	
	public final Vector findPath(GridNode from, GridNode to) {
		if (pathFinder == null)
			pathFinder = new PathFinder();
		Vector path = pathFinder.findPath(from, to);
		// A found path starts with the start node; null means there is none.
		if (path != null)
			path.insertElementAt(from, 0);
		return path;
	}
}
