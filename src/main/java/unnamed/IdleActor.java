package unnamed;

/**
 * Actor without the two extra names. It never attacks: direction input is ignored and mode 8 does
 * nothing.
 */
final class IdleActor extends Actor
{

    public IdleActor(Hero owner, String name, int i, int j)
    {
        super(owner, name, null, null, i, j);
    }

    public final boolean onTick(GameScene gamescene)
    {
        // The pause countdown is clamped so it never goes below 0.
        pauseTicks = (short)(pauseTicks - BaseCanvas.frameTime);
        if(pauseTicks < 0)
        {
            pauseTicks = 0;
        }
        if(mode == 1){
        	boolean flag = currentSprite.step(BaseCanvas.frameTime);
        	byte i;        	
        	if(hasVelocity()){
        		// Walking restarts when the movement angle maps to another facing or when step
        		// returns true.
        		if((i = Actor.facingFromAngle(MathUtil.getDirection(velocityX, velocityY, 0, 0))) != getFacing() || flag){
                    startWalking(gamescene);
                }
                moveByVelocity(gamescene, moveSpeed);
                return false;
            }
        	return true;
        }
        if(mode == 5){
        	return false;
        }
        if(mode == 2){
        	return updateMovement(gamescene);
        }
        if(mode == 8){
        	return false;
        }
        if(mode == 4){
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
        {
                return currentSprite.step(BaseCanvas.frameTime);
        }
        return false;
    }

    public final boolean onDirection(byte byte0) {
        return false;
    }

    public final void moveTo(int i, int j, boolean flag)
    {
        // The call is ignored while already moving or while canAct() is true.
        if(mode == 2 || canAct())
        {
            return;
        }
        int k = i;
        direction = (byte)j;
        if(flag)
        {
            k = toAnimCode(i);
        }
        state = 0;
        reset();
        mode = 2;
        setAnimation(k, j);
    }
}
