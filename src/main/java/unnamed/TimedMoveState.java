/*
 * A hero-owned Actor whose direction input starts a multi-stage attack with weapon skill 1702001.
 * The constructor builds idleSprite from that skill's animation with firstFrame and secondFrame as
 * attachments 0 and 1, and startAction reapplies them to currentSprite. onDirection enters mode2 8
 * and picks an opening state; onTick is the per-frame update, dispatching on mode2 and, inside
 * mode 8, on state. moveTo switches to mode2 2, which onTick hands to updateMovement.
 */
package unnamed;

import core.GameCanvas2;

final class TimedMoveState extends Actor {

   public TimedMoveState(
     Hero owner,
     String bodyName,
     String firstFrameName,
     String secondFrameName,
     int x,
     int y) {
      super(
        owner,
        bodyName,
        firstFrameName,
        secondFrameName,
        x,
        y);
      // Loaded once here; onDirection puts this same object back into currentSkill.
      this.weaponSkill =
        GameScene.resources.loadSkill(
          1702001,
          true);
      this.idleSprite =
        Animation.load(
          this.weaponSkill
            .animationName,
          GameCanvas2.animationPath);
      this.idleSprite.setAttachment(this.firstFrame, 0);
      this.idleSprite.setAttachment(
        this.secondFrame,
        1);
   }

   public final void startAction(
     SkillData skill,
     int targetDirection) {
      super.startAction(
        skill,
        targetDirection);
      // Done after super.startAction so the sprite it leaves in currentSprite carries both frames.
      this.currentSprite.setAttachment(
        this.firstFrame,
        0);
      this.currentSprite.setAttachment(
        this.secondFrame,
        1);
   }

   /**
    * Every path returns false; the effects are on facing, mode2, currentSkill, state and the state
    * animation.
    */
   public final boolean onDirection(byte dir) {
      // While GameCanvas2.ready is set the direction is ignored and not stored; the actor enters
      // mode 8 with state animation 1.
      if (GameCanvas2.ready) {
         this.currentSkill = this.weaponSkill;
         this.mode2 = 8;
         this.setStateAnim(
           1,
           this.getFacing());
         return false;
      }
      this.facing = dir;
      // In modes 2 and 3 the new facing is recorded but nothing starts.
      if (
        this.mode2 != 2 && this.mode2 != 3) {
         // Only facing 0 or 2 opens an attack, and not while mode 8 is running; facing 0 opens
         // with state animation 1 and facing 2 with 7, each only from state 0.
         if (
           (
             this.facing == 0
               || this.facing == 2)
               && this.mode2 != 8) {
            this.currentSkill = this.weaponSkill;
            this.mode2 = 8;
            if (this.facing == 0) {
               if (this.state == 0) {
                  this.setStateAnim(
                    1,
                    this.getFacing());
               }
            } else if (this.facing == 2) {
               if (this.state == 0) {
                  this.setStateAnim(
                    7,
                    this.getFacing());
               }
            } else {
               this.state = 0;
            }
         }
         return false;
      }
      return false;
   }

   public final boolean onTick(GameScene ctx) {
      // Counts pauseTime down by the frame time and clamps it at 0; e.g. 30 with a frame time of
      // 50 gives -20, then 0.
      this.pauseTime = (short) (this.pauseTime
        - BaseCanvas.frameTime);
      this.pauseTime = (short) Math.max(
        this.pauseTime,
        0);
      // Mode 1: the sprite advances; while velocity remains, a facing change derived from the
      // velocity, or the sprite reporting finished, restarts walking before the move. With no
      // velocity it returns true.
      if (this.mode2 == 1) {
         boolean finished =
           this.currentSprite.update(
             BaseCanvas.frameTime);
         if (this.hasVelocity()) {
            byte newDir =
              Actor.toFacing(
                GeoMath.getDirection(
                  this.velocityX,
                  this.velocityY,
                  0,
                  0));
            if (
              newDir != this.getFacing()
                || finished) {
               this.startWalking(ctx);
            }
            this.moveByVelocity(
              ctx,
              this.adjustSpeed);
            return false;
         }
         return true;
      } else if (this.mode2 != 5) {
         if (this.mode2 == 2) {
            return this.updateMovement(ctx);
         } else if (this.mode2 == 8) {
            Actor actor = this;
            boolean _flag = false;
            // States other than 1-4: state 7 charges or drops to 3, and state 5 moves to state 4
            // once facing is -1.
            if (
              actor.state != 1
                && actor.state != 2
                && actor.state != 3
                && actor.state != 4) {
               if (actor.state == 7) {
                  if (actor.facing == 2) {
                     actor.waitTime =
                       (short) (actor.waitTime
                         + BaseCanvas.frameTime);
                     actor.currentSprite.update(
                       BaseCanvas.frameTime);
                     // In state 7 with facing 2, waitTime accumulates until updateCharge(waitTime,
                     // 1500) passes, then the counter resets and state 5 starts. Any other facing
                     // drops to state 3.
                     if (
                       actor.updateCharge(
                         actor.waitTime,
                         1500)) {
                        actor.waitTime = 0;
                        actor.setStateAnim(
                          5,
                          actor.getFacing());
                     }
                  } else {
                     actor.resetSprites();
                     actor.setStateAnim(
                       3,
                       actor.getFacing());
                  }
               } else if (
                 actor.state == 5
                   && actor.facing == -1) {
                  actor.resetSprites();
                  actor.setStateAnim(
                    4,
                    actor.getFacing());
               }
            } else {
               // States 1-4 are the swing. When the sprite finishes, ready forces state 0;
               // otherwise, with facing not 0, the state steps 1 to 2 to 3 and then to 0 (4 also
               // goes to 0). With facing 0 nothing changes then.
               actor.waitTime =
                 (short) (actor.waitTime
                   + BaseCanvas.frameTime);
               if (
                 actor.currentSprite.update(
                   BaseCanvas.frameTime)) {
                  if (GameCanvas2.ready) {
                     _flag =
                       actor.changeState(0);
                  } else if (
                    actor.facing != 0) {
                     if (
                       actor.state + 1 <= 3) {
                        _flag =
                          actor.changeState(
                            actor.state
                              + 1);
                     } else {
                        _flag =
                          actor.changeState(0);
                     }
                     actor.resetSprites();
                  }
               } else {
                  // While the animation runs, the owner's redraw is cleared, and with facing 0
                  // hasNextState is set once waitTime reaches a quarter of the sprite duration,
                  // e.g. 200 of 800.
                  actor.owner.redraw = false;
                  if (
                    actor.waitTime
                      >= actor.currentSprite
                        .getDuration()
                        / 4
                      && actor.facing == 0) {
                     actor.hasNextState = true;
                  }
               }
               // Runs every tick until the swing ends, with index state-1 ranging over 0..3.
               if (!_flag)
                  actor.hitMonsters(
                 ctx,
                 actor.weaponSkill,
                 actor.state - 1);
            }
            // False unless a changeState call was made, in which case its result is passed on.
            return _flag;
         } else if (this.mode2 == 4) {
            // Mode 4 turns the velocity into defaultAngle before updateAction runs.
            this.defaultAngle =
              GeoMath.getDirection(
                this.velocityX,
                this.velocityY,
                0,
                0);
            return this.updateAction(ctx);
         } else if (this.mode2 == 0) {
            // Mode 0: any velocity starts walking and returns false; otherwise the result is
            // whether the sprite finished. Mode 3 returns that directly.
            if (this.hasVelocity()) {
               this.startWalking(ctx);
               return false;
            }
            return this.currentSprite.update(
              BaseCanvas.frameTime);
         } else if (this.mode2 == 3) {
            return this.currentSprite.update(
              BaseCanvas.frameTime);
         }
      }
      return false;
   }

   public final void moveTo(
     int knockback,
     int direction,
     boolean critical) {
      // Acts only when the actor is not already in mode 2 and canAct() is false. The direction
      // argument is stored in direction and passed as the second argument of startKnockback.
      if (
        this.mode2 != 2
          && !this.canAct()) {
         int mode = knockback;
         this.direction = (byte) direction;
         // With critical set the code is mapped through Actor.toAnimCode; otherwise it is passed
         // as given.
         if (critical) {
            mode =
              Actor.toAnimCode(
                mode);
         }
         // State is cleared and reset() runs before the switch to mode 2, so startKnockback is the
         // last step.
         this.state = 0;
         this.reset();
         this.mode2 = 2;
         this.startKnockback(
           mode,
           direction);
      }
   }
}
