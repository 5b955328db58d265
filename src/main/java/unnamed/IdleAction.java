/*
 * An Actor passed null for two constructor arguments, whose direction, move and tick hooks do
 * nothing, with both boolean hooks returning false.
 */
package unnamed;

final class IdleAction extends Actor {
	IdleAction(Hero owner, String name, int x, int y) {
		super(owner, name, null, null, x, y);
	}

	public final boolean onDirection(byte direction) {
		return false;
	}

	public final void moveTo(int x, int y, boolean immediate) {
	}

	public final boolean onTick(GameScene scene) {
		return false;
	}
}
