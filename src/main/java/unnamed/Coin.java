package unnamed;

/**
 * Gold left on the map by an event: a monster without an AI or a health bar (template 1400001,
 * difficulty 4) that gives its coins when struck.
 */
final class Coin extends Monster {
	Coin() {
		this.template = GameScene.resources.loadMonster(1400001);
		this.walker = new Animation(GameScene.resources.loadMonsterEffect(this.template.description));
	}
}
