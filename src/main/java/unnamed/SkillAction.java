package unnamed;

import core.GameCanvas2;

/**
 * The weapon action for weapon kinds without one of their own: one swing of skill 1701001 per
 * direction press, with the weapon drawn over the body.
 */
final class SkillAction extends Actor {

	SkillAction(Hero owner, String bodyName, String firstFrameName, String secondFrameName, int x, int y) {
		super(owner, bodyName, firstFrameName, secondFrameName, x, y);
		weaponSkill = GameScene.resources.loadSkill(1701001, true);
		idleSprite = Animation.load(weaponSkill.animationName, GameCanvas2.animationPath);
		idleSprite.setAttachment(firstFrame, 0);
		idleSprite.setAttachment(secondFrame, 1);
	}

	public final void startAction(SkillData skill, int direction) {
		super.startAction(skill, direction);
		currentSprite.setAttachment(firstFrame, 0);
		currentSprite.setAttachment(secondFrame, 1);
	}

	/** Any direction starts a swing, unless pushed back or down. */
	public final boolean onDirection(byte dir) {
		if (mode2 != 2 && mode2 != 3) {
			currentSkill = weaponSkill;
			mode2 = 8;
			setStateAnim(1, getFacing());
		}
		return false;
	}

	public final boolean onTick(GameScene scene) {
		pauseTime = (short) Math.max(pauseTime - BaseCanvas.frameTime, 0);
		if (mode2 == 1) {
			boolean cycle = currentSprite.update(BaseCanvas.frameTime);
			if (!hasVelocity()) {
				return true;
			}
			if (toFacing(GeoMath.getDirection(velocityX, velocityY, 0, 0)) != getFacing() || cycle) {
				startWalking(scene);
			}
			moveByVelocity(scene, adjustSpeed);
			return false;
		}
		if (mode2 == 2) {
			return updateMovement(scene);
		}
		if (mode2 == 8) {
			// The swing hits while it plays and ends with its animation.
			boolean done = currentSprite.update(BaseCanvas.frameTime) && changeState(0);
			if (!done) {
				owner.redraw = false;
				hitMonsters(scene, weaponSkill, 0);
			}
			return done;
		}
		if (mode2 == 4) {
			defaultAngle = GeoMath.getDirection(velocityX, velocityY, 0, 0);
			return updateAction(scene);
		}
		if (mode2 == 0 && hasVelocity()) {
			startWalking(scene);
			return false;
		}
		return (mode2 == 0 || mode2 == 3) && currentSprite.update(BaseCanvas.frameTime);
	}

	public final void moveTo(int knockback, int direction, boolean critical) {
		if (mode2 == 2 || canAct()) {
			return;
		}
		this.direction = (byte) direction;
		state = 0;
		reset();
		mode2 = 2;
		startKnockback(critical ? toAnimCode(knockback) : knockback, direction);
	}
}
