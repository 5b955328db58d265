package core;

import java.util.Vector;

/**
 * List of value nodes with a wrapping cursor.
 */
public final class CircularList {
	public Vector items;
	public Object value;
	public byte cursor;

	public CircularList() {
		cursor = -1;
		items = new Vector();
	}

	/**
	 * Each value is wrapped in its own node, and adding resets the cursor to the first node.
	 */
	public final void add(Object o) {
		CircularList element = new CircularList();
		element.value = o;
		items.addElement(element);
		cursor = 0;
	}

	/**
	 * Steps forward with wrap-around and returns the node; returns null while the list is empty.
	 */
	public final CircularList next() {
		if (cursor >= 0) {
			cursor++;
			if (cursor > items.size() - 1) {
				cursor = 0;
			}
			return (CircularList) items.elementAt(cursor);
		} else {
			return null;
		}
	}

	/** The value at the cursor; null while the list is empty. */
	public final Object getValue() {
		return cursor >= 0 ? ((CircularList) items.elementAt(cursor)).value : null;
	}

	public final CircularList previous() {
		if (cursor >= 0) {
			cursor--;
			if (cursor < 0) {
				cursor = (byte) (items.size() - 1);
			}
			return (CircularList) items.elementAt(cursor);
		} else {
			return null;
		}
	}
}
