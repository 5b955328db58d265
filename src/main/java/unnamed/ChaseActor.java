package unnamed;

import core.GameCanvas2;

/**
 * Actor that enters attack mode 8 on direction 0 or 2. States 1 to 4 are attack swings, 7 is a
 * timed hold and 5 a release.
 */
final class ChaseActor extends Actor
{

  public ChaseActor(Hero owner, String name, String name0, String name1, int x, int y)
  {
    super(owner, name, name0, name1, x, y);
    // lastTarget keeps the loaded resource. Its data builds idleSprite, and it is later passed to
    // applyAttack as the target.
    lastTarget = GameScene.resources.load(0x1a0041, true);
    idleSprite = Animation.create(lastTarget.data, GameCanvas2.animationPath);
    // Frames 0 and 1 take firstFrame and secondFrame. startAction repeats this on currentSprite.
    idleSprite.setFrame(firstFrame, 0);
    idleSprite.setFrame(secondFrame, 1);
  }

  public final void startAction(SkillData skilldata, int i)
  {
    super.startAction(skilldata, i);
    // super.startAction sets a new currentSprite, so it needs the same two frames as idleSprite.
    currentSprite.setFrame(firstFrame, 0);
    currentSprite.setFrame(secondFrame, 1);
  }

  public final boolean onDirection(byte byte0)
  {
    // While GameCanvas2.ready is set, any direction starts attack animation 1 and facing is left
    // unchanged.
    if(GameCanvas2.ready)
    {
      currentTarget = lastTarget;
      mode = 8;
      setAnimation(1, getFacing());
      return false;
    }
    facing = byte0;
    // In modes 2 and 3 the new facing is stored but does not start an attack.
    if(mode == 2 || mode == 3)
      return false;
    if((byte0 == 0 || byte0 == 2) && mode != 8)
    {
      currentTarget = lastTarget;
      mode = 8;
      if(facing == 0)
      {
        if(state == 0)
          setAnimation(1, getFacing());
      } else
        if(facing == 2)
        {
          if(state == 0)
          {
            setAnimation(7, getFacing());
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
    // The result is cast back to short after subtracting frame time, then clamped so the pause
    // never goes below 0.
    pauseTicks = (short)(pauseTicks - BaseCanvas.frameTime);
    pauseTicks = (short)Math.max(pauseTicks, 0);
    if(mode == 1)
    {
      boolean flag = currentSprite.step(BaseCanvas.frameTime);
      if(hasVelocity())
      {
        byte i;
        // Walking restarts when the movement angle maps to another facing or when step returns
        // true.
        if((i = Actor.facingFromAngle(MathUtil.getDirection(velocityX, velocityY, 0, 0))) != getFacing() || flag)
          startWalking(gamescene);
        moveByVelocity(gamescene, moveSpeed);
        return false;
      } else
      {
        return true;
      }
    }
    if(mode == 5)
      return false;
    if(mode == 2)
      return updateMovement(gamescene);
    if(mode == 8)
    {
      // attack combo handling
      boolean done = false;
      if(state != 1 && state != 2 && state != 3 && state != 4)
      {
        if(state == 7)
        {
          if(facing == 2)
          {
            actionTimer = (short)(actionTimer + BaseCanvas.frameTime);
            currentSprite.step(BaseCanvas.frameTime);
            // Holding direction 2 until timeReached(actionTimer, 1500) holds switches to animation
            // 5 and resets the timer.
            if(timeReached(actionTimer, 1500))
            {
              actionTimer = 0;
              setAnimation(5, getFacing());
            }
          } else
          {
            finishAction();
            setAnimation(3, getFacing());
          }
        } else
          if(state == 5 && facing == -1)
          {
            finishAction();
            setAnimation(4, getFacing());
          }
      } else
      {
        actionTimer = (short)(actionTimer + BaseCanvas.frameTime);
        if(currentSprite.advance(BaseCanvas.frameTime))
        {
          if(GameCanvas2.ready)
          {
            done = performAttack(0);
          } else
            if(facing != 0)
            {
              // The next swing is state + 1, up to 3. From state 3 or 4 the chain restarts at 0.
              if(state + 1 <= 3)
                done = performAttack(state + 1);
              else
                done = performAttack(0);
              finishAction();
            }
        } else
        {
          hitArea.active = false;
          // comboReady is set once a quarter of the sprite duration has passed while direction 0
          // is held. For example, 100 of 400.
          if(actionTimer >= currentSprite.getDuration() / 4 && facing == 0)
            comboReady = true;
        }
        // State - 1 maps swing states 1 to 4 onto 0 to 3.
        applyAttack(gamescene, lastTarget, state - 1);
      }
      return done;
    }
    if(mode == 4)
    {
      defaultAngle = MathUtil.getDirection(velocityX, velocityY, 0, 0);
      return updateAction(gamescene);
    }
    if(mode == 0)
    {
      if(hasVelocity())
      {
        startWalking(gamescene);
        return false;
      } else
      {
        return currentSprite.step(BaseCanvas.frameTime);
      }
    }
    if(mode == 3)
      return currentSprite.step(BaseCanvas.frameTime);
    else
      return false;
  }

  public final void moveTo(int i, int j, boolean flag)
  {
    // The call is ignored while already moving or while canAct() is true.
    if(mode == 2 || canAct())
      return;
    int k = i;
    direction = (byte)j;
    if(flag)
      k = toAnimCode(i);
    state = 0;
    reset();
    mode = 2;
    setAnimation(k, j);
  }
}
