package unnamed;

import core.GameCanvas2;

/**
 * A marker that an event drops on the map: a monster with no stats and no health bar.
 */
final class Coin extends Monster {
	Coin() {
		this.template = new StageData();
		this.template.difficulty = 4;
		this.walker = Animation.load("coin", GameCanvas2.animationPath);
	}
}
