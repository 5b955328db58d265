package unnamed;

import core.GameCanvas2;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads and caches game resources including effects, skills, items,
 * equipment, monsters, AI scripts, and mission data.
 * Keeps caches of loaded resources to avoid redundant resource reads,
 * and maintains a draw queue for particle effects.
 */
public final class ResourceCache {

	// ================================================================
	// Fields
	// ================================================================

	/** Cached visual effect animations keyed by resource name */
	private Hashtable effectCache;

	/** Cached skill definitions keyed by skill ID */
	private Hashtable skillCache;

	/** Cached AI scripts keyed by script ID */
	private Hashtable aiCache;

	/** Cached item definitions keyed by item ID */
	private Hashtable itemCache;

	/** Cached equipment definitions keyed by equipment ID */
	private Hashtable equipmentCache;

	/** Cached monster effect animations keyed by resource name */
	private Hashtable monsterEffectCache;

	/** Monster data lookup table keyed by monster ID (only read, never filled here) */
	private Hashtable monsterCache;

	/** Vector that is only cleared together with the caches */
	private Vector pendingSpawns;

	/** Particle effects pending render */
	public Vector drawQueue;

	/** Slot pool for managing particle effect instances */
	private short[][] drawSlots;

	// ================================================================
	// Constructor
	// ================================================================

	/**
	 * Creates a resource cache with all hashtables initialized.
	 * Allocates a 20x5 slot pool for particle effect management.
	 */
	public ResourceCache() {
		new Vector();
		// Each row is one effect slot: x, y, two fields reset to 0 on use, and an in-use flag at
		// index 4. The 20 rows cap how many effects run at once.
		drawSlots = new short[20][5];
		drawQueue = new Vector();
		effectCache = new Hashtable();
		skillCache = new Hashtable();
		aiCache = new Hashtable();
		itemCache = new Hashtable();
		equipmentCache = new Hashtable();
		monsterEffectCache = new Hashtable();
		monsterCache = new Hashtable();
		pendingSpawns = new Vector();
		// The tables are still empty here, so this call mainly triggers System.gc.
		clearCaches();
	}

	// ================================================================
	// Cache management
	// ================================================================

	/**
	 * Clears all cached resources and forces garbage collection.
	 * Resets all hashtables and removes all pending spawns and draw queue entries.
	 */
	public final void clearCaches() {
		// aiCache is emptied too, so the empty AI fallback is rebuilt on the next loadAi.
		this.effectCache.clear();
		this.skillCache.clear();
		this.itemCache.clear();
		this.equipmentCache.clear();
		this.aiCache.clear();
		this.monsterEffectCache.clear();
		this.monsterCache.clear();
		this.pendingSpawns.removeAllElements();
		this.drawQueue.removeAllElements();
		// Requests collection so released animations and definitions can be reclaimed before new
		// loads.
		System.gc();
	}

	// ================================================================
	// Effect loading
	// ================================================================

	/**
	 * Loads (or retrieves cached) a visual effect animation by resource name.
	 * Caches the loaded animation for future lookups.
	 *
	 * @param resourceName the effect resource identifier
	 * @return the loaded or cached animation, or null if not found
	 */
	public final Animation loadEffect(String resourceName) {
		// A failed load is never cached, so a missing effect is looked up and reported again on
		// every call.
		if (effectCache.containsKey(resourceName))
			return (Animation) effectCache.get(resourceName);

		Animation animation;
		if ((animation = Animation.load(resourceName,
				GameCanvas2.animationPath)) != null) {
			this.effectCache.put(resourceName, (Object) animation);
			return animation;
		}

		// Prints the name on a miss and returns null, so callers must handle null.
		System.out.println(new StringBuffer().append("特效")
				.append(resourceName).append("沒有資料").toString());
		return null;
	}

	// ================================================================
	// Particle effect display
	// ================================================================

	/**
	 * Displays a particle effect centered in the given area.
	 * Finds an available slot in the draw slot pool and queues it for
	 * rendering.
	 *
	 * @param resourceName the effect resource identifier
	 * @param x             the area's x coordinate
	 * @param y             the area's y coordinate
	 * @param offsetX       width of the area to center in
	 * @param offsetY       height of the area to center in
	 */
	public final void showEffect(String resourceName, int x, int y,
			int offsetX, int offsetY) {
		Animation animation = loadEffect(resourceName);
		// An effect with no resource is not shown.
		if (animation == null)
			return;
		// Centers the animation inside the area. For example, x 10, width 40 and an animation 20
		// wide give newX 20. A wider animation gives a negative offset.
		int newX = x + (offsetX - animation.getWidth()) / 2;
		int newY = y + (offsetY - animation.getHeight()) / 2;

		// ===== 找到一個沒有被用過的陣列position，並且參數
		for (int i = 0; i < this.drawSlots.length; i++) {
			// A nonzero index 4 marks a busy slot. If all 20 slots are busy, the effect is dropped
			// without notice.
			if (this.drawSlots[i][4] != 0)
				continue;

			// Coordinates are narrowed to short, so values outside -32768..32767 wrap.
			this.drawSlots[i][0] = (short) newX;
			this.drawSlots[i][1] = (short) newY;
			// Fields 2 and 3 restart at 0 every time the slot is reused.
			this.drawSlots[i][2] = (short) 0;
			this.drawSlots[i][3] = (short) 0;
			this.drawSlots[i][4] = (short) 1;
			// Queue entries come in pairs, the name then the slot array, and readers must consume
			// both. The array is the pool row itself, so changes made through the queue reach the
			// slot.
			this.drawQueue.addElement(resourceName);
			this.drawQueue.addElement(this.drawSlots[i]);
			return;
		}
	}

	// ================================================================
	// Skill loading
	// ================================================================

	/**
	 * Loads (or retrieves cached) a skill definition by ID.
	 * Optionally caches the loaded skill for reuse.
	 *
	 * @param skillId the skill identifier (which is the file name)
	 * @param cache   whether to cache the loaded skill
	 * @return the loaded or cached skill data, or null if not found
	 */
	public final SkillData loadSkill(int skillId, boolean cache) {
		String cacheKey = String.valueOf(skillId);

		// A cached entry is returned even when cache is false; the flag only controls whether a
		// new load is stored.
		if (skillCache.containsKey(cacheKey))
			return (SkillData) skillCache.get(cacheKey);

		InputStream skillFile;
		// The file name is the decimal id; e.g. skill 7 reads /battlefile/skill/7.
		if ((skillFile = this.getClass()
				.getResourceAsStream(
						new StringBuffer()
								.append("/battlefile/skill/")
								.append(skillId)
								.toString())) != null) {
			DataInputStream skillStream = new DataInputStream(
					(InputStream) skillFile);

			SkillData skillData = new SkillData(skillId, skillStream);
			if (cache)
				skillCache.put(cacheKey, (Object) skillData);
			return skillData;
		}

		System.out.println(new StringBuffer().append("技能編號")
				.append(skillId).append("沒有資料").toString());
		return null;
	}

	// ================================================================
	// Equipment loading
	// ================================================================

	/**
	 * Loads (or retrieves cached) an equipment item by ID.
	 * Only loads equipment with valid IDs greater than zero.
	 *
	 * @param equipId the equipment identifier (which is the file name)
	 * @param cache   whether to cache the loaded equipment
	 * @return the loaded or cached equipment data, or null if not found
	 */
	public final Equipment loadEquipment(int equipId, boolean cache) {
		// Ids of 0 or below return null without a lookup or a message.
		if (equipId > 0) {
			String cacheKey = String.valueOf(equipId);

			if (equipmentCache.containsKey(cacheKey))
				return (Equipment) equipmentCache.get(cacheKey);

			InputStream equipFile;
			if ((equipFile = this.getClass().getResourceAsStream(
					new StringBuffer()
							.append("/battlefile/equipment/")
							.append(equipId)
							.toString())) != null) {
				DataInputStream equipStream = new DataInputStream(
						(InputStream) equipFile);

				Equipment equipment = new Equipment(equipId, equipStream);
				if (cache)
					equipmentCache.put(cacheKey, (Object) equipment);
				return equipment;
			}

			System.out.println(new StringBuffer().append("裝備編號")
					.append(equipId).append("沒有資料").toString());
		}

		return null;
	}

	/**
	 * Loads a monster definition by ID, returning a cached instance if one
	 * is present. Newly loaded monsters are not added to the cache.
	 *
	 * @param monsterId the monster identifier (which is the file name)
	 * @return the loaded or cached monster data, or null if not found
	 */
	public final StageData loadMonster(int monsterId) {
		String cacheKey = String.valueOf(monsterId);

		// This method never stores into monsterCache, so each miss parses the file again.
		if (monsterCache.containsKey(cacheKey))
			return (StageData) monsterCache.get(cacheKey);

		InputStream monFile;
		if ((monFile = this.getClass()
				.getResourceAsStream(
						new StringBuffer()
								.append("/battlefile/monster/")
								.append(monsterId).toString())) != null) {
			DataInputStream monStream = new DataInputStream(monFile);
			StageData monData = new StageData(monsterId, monStream);
			try {
				// The stream is closed right after parsing. A close failure is printed, and the
				// parsed data is still returned.
				monStream.close();
			} catch (Exception monEx) {
				monEx.printStackTrace();
			}

			return monData;
		}
		System.out.println(new StringBuffer().append("怪物編號")
				.append(monsterId).append("沒有資料").toString());
		return null;
	}

	// ================================================================
	// Monster effects and AI
	// ================================================================

	/**
	 * Loads (or retrieves cached) a monster visual effect animation by resource name.
	 *
	 * @param resourceName the monster effect resource identifier
	 * @return the loaded or cached animation, or null if not found
	 */
	public final Animation loadMonsterEffect(String resourceName) {
		// This uses the same animation path as loadEffect but a separate cache, so the same name
		// can be held twice.
		if (monsterEffectCache.containsKey(resourceName))
			return (Animation) monsterEffectCache.get(resourceName);

		Animation animation;
		if ((animation = Animation.load(resourceName,
				GameCanvas2.animationPath)) != null) {
			monsterEffectCache.put(resourceName, (Object) animation);
			return animation;
		}

		System.out.println(new StringBuffer().append("怪物")
				.append(resourceName).append("沒有資料").toString());
		return null;
	}

	/**
	 * Loads (or retrieves cached) an AI script by ID.
	 * Attempts to load from resource file. If file not found and no cache exists,
	 * returns an empty AI instance.
	 * <p>Note: Always loads ID -1 regardless of provided parameter.</p>
	 *
	 * @param scriptId the AI script identifier (unused, always -1)
	 * @return the loaded AI script, cached instance, or empty instance
	 */
	public final EnemyAi loadAi(int scriptId) {
		// !!! loadAi(int)的參數完全沒用到

		String cacheKey = String.valueOf(-1);

		// The key is always "-1" and scriptId is never read, so every caller gets the same
		// instance.
		if (aiCache.containsKey(cacheKey))
			return (EnemyAi) aiCache.get(cacheKey);

		InputStream aiFile;
		if ((aiFile = this.getClass().getResourceAsStream(
				new StringBuffer().append("/battlefile/ai/")
						.append(-1).toString())) != null) {
			DataInputStream aiStream = new DataInputStream(aiFile);

			EnemyAi aiData = new EnemyAi(-1, aiStream);
			// Always cached, with no flag to skip it.
			aiCache.put(cacheKey, (Object) aiData);
			return aiData;
		}

		// This is the same key as the first lookup.
		String fallbackKey = String.valueOf(-1);

		if (aiCache.containsKey(fallbackKey))
			return (EnemyAi) aiCache.get(fallbackKey);

		// The empty AI is cached, so later calls skip the resource lookup until clearCaches runs.
		EnemyAi emptyAi = new EnemyAi();
		aiCache.put(fallbackKey, (Object) emptyAi);
		return emptyAi;
	}

	// ================================================================
	// Item and equipment loading
	// ================================================================

	/**
	 * Loads an item or equipment by ID based on its ID prefix pattern.
	 * IDs starting with "11" are treated as items; IDs starting with "12"
	 * are treated as equipment. Returns null for invalid IDs.
	 *
	 * @param id      the item or equipment identifier
	 * @param cache   whether to cache the loaded resource
	 * @return the loaded or cached item/equipment, null if not found or invalid format
	 */
	public final Object loadByCode(int id, boolean cache) {
		String idString = String.valueOf(id);
		// Dispatch uses the decimal text: 1105 goes to loadItem and 1203 to loadEquipment.
		// Negative ids start with "-" and return null.
		if (idString.startsWith("11"))
			return (Object) this.loadItem(id, cache);

		if (idString.startsWith("12"))
			return (Object) this.loadEquipment(id, cache);

		return null;
	}

	/**
	 * Loads (or retrieves cached) an item definition by ID.
	 *
	 * @param itemId the item identifier (which is the file name)
	 * @param cache  whether to cache the loaded item
	 * @return the loaded or cached item data, or null if not found
	 */
	public final ItemData loadItem(int itemId, boolean cache) {
		String cacheKey = String.valueOf(itemId);
		if (itemCache.containsKey(cacheKey)) {
			ItemData itemData = (ItemData) itemCache.get(cacheKey);
			return itemData;
		}

		InputStream itemFile;
		// Item files are read from /battlefile/thing/.
		if ((itemFile = this.getClass().getResourceAsStream(
				new StringBuffer().append("/battlefile/thing/")
						.append(itemId).toString())) != null) {
			DataInputStream itemStream = new DataInputStream(itemFile);

			ItemData itemData = new ItemData(itemId, itemStream);
			if (cache)
				itemCache.put(cacheKey, (Object) itemData);
			return itemData;
		}

		System.out.println(new StringBuffer().append("道具編號")
				.append(itemId).append("沒有資料").toString());
		return null;
	}

	// ================================================================
	// Mission loading
	// ================================================================

	/**
	 * Loads a mission entry info by ID. Missions are not cached.
	 *
	 * @param missionId the mission identifier (which is the file name)
	 * @return the loaded mission entry info, or null if not found
	 */
	public final EntryInfo loadMission(int missionId) {
		InputStream missionFile;
		// Each call parses the file again, because nothing is cached.
		if ((missionFile = this.getClass().getResourceAsStream(
				new StringBuffer().append("/battlefile/mission/")
						.append(missionId).toString())) != null) {
			DataInputStream missionStream = new DataInputStream(missionFile);
			EntryInfo missionData = new EntryInfo(missionId,
					missionStream);
			// Collects right after parsing, before the stream is closed.
			System.gc();
			try {
				missionStream.close();
			} catch (Exception iostreamEx) {
				iostreamEx.printStackTrace();
			}
			return missionData;
		}

		System.out.println(new StringBuffer().append("任務編號")
				.append(missionId).append("沒有資料").toString());
		return null;
	}
}
