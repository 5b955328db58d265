/*
 * An actor owned by a Hero that fights with a weapon combo. The constructor loads a skill and
 * builds idleSprite from its animation, with firstFrame and secondFrame in slots 0 and 1.
 * onDirection puts the actor into mode2 8 with animation 1 or 7, and onTick then advances that
 * combo by BaseCanvas.frameTime and calls hitMonsters. moveTo sets mode2 2, which onTick hands to
 * updateMovement. onDirection, onTick and moveTo share the inherited fields mode2, state, facing,
 * waitTime and pauseTime.
 */
package unnamed;

import core.GameCanvas2;

final class ChaseActor extends Actor
{

  public ChaseActor(Hero owner, String bodyName, String firstFrameName, String secondFrameName, int x, int y)
  {
    super(owner, bodyName, firstFrameName, secondFrameName, x, y);
    // weaponSkill keeps the loaded resource. Its data builds idleSprite, and it is later passed to
    // hitMonsters as the skill.
    weaponSkill = GameScene.resources.loadSkill(0x1a0041, true);
    idleSprite = Animation.load(weaponSkill.animationName, GameCanvas2.animationPath);
    idleSprite.setAttachment(firstFrame, 0);
    idleSprite.setAttachment(secondFrame, 1);
  }

  public final void startAction(SkillData skilldata, int i)
  {
    // After the base action starts, slots 0 and 1 of currentSprite get the two frames again, so
    // action animations carry the same attachments as idleSprite.
    super.startAction(skilldata, i);
    currentSprite.setAttachment(firstFrame, 0);
    currentSprite.setAttachment(secondFrame, 1);
  }

  public final boolean onDirection(byte byte0)
  {
    // With GameCanvas2.ready set, the input is ignored and facing is not stored; the actor goes
    // straight to mode2 8 with animation 1.
    if(GameCanvas2.ready)
    {
      currentSkill = weaponSkill;
      mode2 = 8;
      setStateAnim(1, getFacing());
      return false;
    }
    facing = byte0;
    if(mode2 == 2 || mode2 == 3)
      return false;
    // Only inputs 0 and 2 start the combo, and only when mode2 is not already 8. The animation (1
    // for input 0, 7 for input 2) is set only from state 0.
    if((byte0 == 0 || byte0 == 2) && mode2 != 8)
    {
      currentSkill = weaponSkill;
      mode2 = 8;
      if(facing == 0)
      {
        if(state == 0)
          setStateAnim(1, getFacing());
      } else
        if(facing == 2)
        {
          if(state == 0)
          {
            setStateAnim(7, getFacing());
          }
        } else
        {
          state = 0;
        }
    }
    return false;
  }

  public final boolean onTick(GameScene gamescene)
  {
    pauseTime = (short)(pauseTime - BaseCanvas.frameTime);
    pauseTime = (short)Math.max(pauseTime, 0);
    if(mode2 == 1)
    {
      boolean flag = currentSprite.update(BaseCanvas.frameTime);
      if(hasVelocity())
      {
        byte i;
        if((i = Actor.toFacing(GeoMath.getDirection(velocityX, velocityY, 0, 0))) != getFacing() || flag)
          startWalking(gamescene);
        moveByVelocity(gamescene, adjustSpeed);
        return false;
      } else
      {
        return true;
      }
    }
    if(mode2 == 5)
      return false;
    if(mode2 == 2)
      return updateMovement(gamescene);
    if(mode2 == 8)
    {
      // attack combo handling
      boolean done = false;
      if(state != 1 && state != 2 && state != 3 && state != 4)
      {
        if(state == 7)
        {
          if(facing == 2)
          {
            waitTime = (short)(waitTime + BaseCanvas.frameTime);
            currentSprite.update(BaseCanvas.frameTime);
            // Holding direction 2 until updateCharge(waitTime, 1500) holds switches to animation
            // 5 and resets the timer.
            if(updateCharge(waitTime, 1500))
            {
              waitTime = 0;
              setStateAnim(5, getFacing());
            }
          } else
          {
            resetSprites();
            setStateAnim(3, getFacing());
          }
        } else
          if(state == 5 && facing == -1)
          {
            resetSprites();
            setStateAnim(4, getFacing());
          }
      } else
      {
        waitTime = (short)(waitTime + BaseCanvas.frameTime);
        if(currentSprite.update(BaseCanvas.frameTime))
        {
          if(GameCanvas2.ready)
          {
            done = changeState(0);
          } else
            if(facing != 0)
            {
              // With facing not 0, an ended hit moves states 1 and 2 on to the next state and
              // resets states 3 and 4 to 0; e.g. state 3 ends, 3 + 1 > 3, so changeState(0).
              if(state + 1 <= 3)
                done = changeState(state + 1);
              else
                done = changeState(0);
              resetSprites();
            }
        } else
        {
          owner.redraw = false;
          // Example: with a duration of 400 and facing 0, hasNextState is set once waitTime
          // reaches 100.
          if(waitTime >= currentSprite.getDuration() / 4 && facing == 0)
            hasNextState = true;
        }
        if(!done)
          hitMonsters(gamescene, weaponSkill, state - 1);
      }
      return done;
    }
    if(mode2 == 4)
    {
      defaultAngle = GeoMath.getDirection(velocityX, velocityY, 0, 0);
      return updateAction(gamescene);
    }
    if(mode2 == 0)
    {
      if(hasVelocity())
      {
        startWalking(gamescene);
        return false;
      } else
      {
        return currentSprite.update(BaseCanvas.frameTime);
      }
    }
    if(mode2 == 3)
      return currentSprite.update(BaseCanvas.frameTime);
    else
      return false;
  }

  /**
   * Does nothing in mode2 2 or when canAct() is true; with flag set, i goes through toAnimCode
   * before startKnockback.
   */
  public final void moveTo(int i, int j, boolean flag)
  {
    if(mode2 == 2 || canAct())
      return;
    int k = i;
    direction = (byte)j;
    if(flag)
      k = toAnimCode(i);
    state = 0;
    reset();
    mode2 = 2;
    startKnockback(k, j);
  }
}
