package unnamed;

import java.util.Vector;

/**
 * The hero's belongings: money, carried weapons and armour, the item bag, two equip sets and the
 * quick slots. Ids starting with 12 are equipment, carried as Handles; others are bag items.
 */
public final class Inventory {
	public int money;
	public Handle[] weapons = new Handle[10];
	public Handle[] armors = new Handle[10];
	/** Row 0 holds item ids (0 for a free slot), row 1 their counts. */
	public int[][] itemGrid = new int[2][24];
	public int[][] skillGrid = new int[2][4];
	public byte currentSet;
	/** Per equip set, columns 2 to 7 hold the ids in quick slots 0 to 5. */
	public int[][] setGrid = new int[2][8];
	/** Per equip set: slots 0 and 1 weapons, 2 to 5 armour. */
	public Handle[][] equipSets = new Handle[2][6];
	/** Item cooldowns, each {item id, ms left}; id -1 marks a free entry. */
	public Vector timers = new Vector();
	/** Quick slots: skills in 0 to 3, items in 4 and 5 (the * and # keys). */
	public Object[] slots = new Object[6];

	public Inventory() {
		for (int i = 0; i < 4; i++) {
			timers.addElement(new int[] {-1, 0});
		}
	}

	private static boolean isEquipment(int id) {
		return String.valueOf(id).startsWith("12");
	}

	private static int idOf(Object o) {
		if (o instanceof ItemData) {
			return ((ItemData) o).itemId;
		}
		if (o instanceof Equipment) {
			return ((Equipment) o).id;
		}
		return ((Handle) o).typeId;
	}

	/** The list a handle of that equipment goes to: weapons for equippable kinds, else armour. */
	private Handle[] listFor(int id) {
		return GameScene.resources.loadEquipment(id, true).isEquippable() ? weapons : armors;
	}

	private static int free(Object[] list) {
		int n = 0;
		for (int i = 0; i < list.length; i++) {
			if (list[i] == null) {
				n++;
			}
		}
		return n;
	}

	/** Whether n of the thing fit; a null thing asks for one free bag slot. */
	public final boolean canAdd(Object o, int n) {
		if (o == null) {
			return free(itemGrid[0]) > 0;
		}
		int id = idOf(o);
		if (isEquipment(id)) {
			return free(listFor(id)) >= n;
		}
		int limit = Math.max(1, GameScene.resources.loadItem(id, true).stackLimit);
		int room = 0;
		for (int i = 0; i < itemGrid[0].length; i++) {
			if (itemGrid[0][i] == id) {
				room += Math.max(0, limit - itemGrid[1][i]);
			} else if (itemGrid[0][i] <= 0) {
				room += limit;
			}
		}
		return room >= n;
	}

	private static int free(int[] ids) {
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] <= 0) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Adds n of an ItemData or Equipment, or the Handle itself. Items stack up to their limit,
	 * equipment takes free weapon or armour slots. Nothing is added and false is returned when
	 * they don't all fit.
	 */
	public final boolean addItem(Object o, int n) {
		if (o instanceof Handle) {
			Handle h = (Handle) o;
			Handle[] list = listFor(h.typeId);
			for (int i = 0; i < list.length; i++) {
				if (list[i] == null) {
					list[i] = h;
					return true;
				}
			}
			return false;
		}
		return o != null && addItem(idOf(o), n);
	}

	public final boolean addItem(int id, int n) {
		if (n <= 0) {
			return n == 0;
		}
		if (isEquipment(id)) {
			Handle[] list = listFor(id);
			if (free(list) < n) {
				return false;
			}
			for (int i = 0; i < list.length && n > 0; i++) {
				if (list[i] == null) {
					list[i] = new Handle(id);
					n--;
				}
			}
			return true;
		}
		ItemData item = GameScene.resources.loadItem(id, true);
		if (item == null || !canAdd(item, n)) {
			return false;
		}
		int limit = Math.max(1, item.stackLimit);
		for (int pass = 0; pass < 2; pass++) {
			// Existing stacks fill first, then free slots.
			for (int i = 0; i < itemGrid[0].length && n > 0; i++) {
				if (pass == 0 ? itemGrid[0][i] == id : itemGrid[0][i] <= 0) {
					int put = Math.min(n, limit - (pass == 0 ? itemGrid[1][i] : 0));
					if (put > 0) {
						itemGrid[0][i] = id;
						itemGrid[1][i] = (pass == 0 ? itemGrid[1][i] : 0) + put;
						n -= put;
					}
				}
			}
		}
		return true;
	}

	/** Removes that handle, or n of the thing's id; false, removing nothing, when fewer are held. */
	public final boolean removeItem(Object o, int n) {
		if (o instanceof Handle) {
			return take((Handle) o);
		}
		return o != null && removeItem(idOf(o), n);
	}

	public final boolean removeItem(int id, int n) {
		if (n <= 0 || countOf(id) < n) {
			return false;
		}
		for (int i = itemGrid[0].length - 1; i >= 0 && n > 0; i--) {
			if (itemGrid[0][i] == id) {
				int taken = Math.min(n, itemGrid[1][i]);
				itemGrid[1][i] -= taken;
				n -= taken;
				if (itemGrid[1][i] == 0) {
					itemGrid[0][i] = 0;
				}
			}
		}
		for (int k = 0; k < 2; k++) {
			Handle[] list = k == 0 ? weapons : armors;
			for (int i = 0; i < list.length && n > 0; i++) {
				if (list[i] != null && list[i].typeId == id && take(list[i])) {
					n--;
				}
			}
		}
		return true;
	}

	/** Takes a handle out of the carried lists and off both equip sets. */
	private boolean take(Handle h) {
		boolean found = false;
		for (int k = 0; k < 2; k++) {
			Handle[] list = k == 0 ? weapons : armors;
			for (int i = 0; i < list.length; i++) {
				if (list[i] == h) {
					list[i] = null;
					found = true;
				}
			}
			for (int i = 0; i < equipSets[k].length; i++) {
				if (equipSets[k][i] == h) {
					equipSets[k][i] = null;
				}
			}
		}
		return found;
	}

	public final int countOf(Object o) {
		return o == null ? 0 : countOf(idOf(o));
	}

	private int countOf(int id) {
		int n = 0;
		for (int i = 0; i < itemGrid[0].length; i++) {
			if (itemGrid[0][i] == id) {
				n += itemGrid[1][i];
			}
		}
		for (int k = 0; k < 2; k++) {
			Handle[] list = k == 0 ? weapons : armors;
			for (int i = 0; i < list.length; i++) {
				if (list[i] != null && list[i].typeId == id) {
					n++;
				}
			}
		}
		return n;
	}

	public final boolean hasItem(int id, int n) {
		return countOf(id) >= n;
	}

	public final void addGold(int amount) {
		money += amount;
	}

	/** Rebuilds the quick slots from the current equip set's ids. */
	public final void refresh() {
		for (int s = 0; s < slots.length; s++) {
			int id = setGrid[currentSet][s + 2];
			if (id <= 0) {
				slots[s] = null;
			} else if (s < 4) {
				slots[s] = GameScene.resources.loadSkill(id, true);
			} else {
				slots[s] = GameScene.resources.loadItem(id, true);
			}
		}
	}

	/** Ends every item cooldown; the bag and equipment stay as they are. */
	public final void clear() {
		for (int i = 0; i < timers.size(); i++) {
			int[] t = (int[]) timers.elementAt(i);
			t[0] = -1;
			t[1] = 0;
		}
	}
}
