/*
 * An actor with no attached frames and no combo: onDirection ignores input and mode2 8 ticks do
 * nothing. onTick still runs walking, knockback movement, actions and plain animation according to
 * mode2. moveTo starts a knockback by setting mode2 2, which later ticks pass to updateMovement.
 */
package unnamed;

final class IdleActor extends Actor
{

    public IdleActor(Hero owner, String name, int i, int j)
    {
        super(owner, name, null, null, i, j);
    }

    public final boolean onTick(GameScene gamescene)
    {
        // pauseTime drops by the frame time and is reset to 0 if it goes negative.
        pauseTime = (short)(pauseTime - BaseCanvas.frameTime);
        if(pauseTime < 0)
        {
            pauseTime = 0;
        }
        if(mode2 == 1){
        	boolean flag = currentSprite.update(BaseCanvas.frameTime);
        	byte i;        	
        	if(hasVelocity()){
        		// A new walk starts when the facing taken from the velocity differs from the
        		// current one or the walk animation ended; with no velocity the tick returns true.
        		if((i = Actor.toFacing(GeoMath.getDirection(velocityX, velocityY, 0, 0))) != getFacing() || flag){
                    startWalking(gamescene);
                }
                moveByVelocity(gamescene, adjustSpeed);
                return false;
            }
        	return true;
        }
        if(mode2 == 5){
        	return false;
        }
        if(mode2 == 2){
        	return updateMovement(gamescene);
        }
        if(mode2 == 8){
        	return false;
        }
        if(mode2 == 4){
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
        {
                return currentSprite.update(BaseCanvas.frameTime);
        }
        return false;
    }

    public final boolean onDirection(byte byte0) {
        return false;
    }

    public final void moveTo(int i, int j, boolean flag)
    {
        // Skipped in mode2 2 or when canAct() is true; with flag set, i is mapped through
        // toAnimCode.
        if(mode2 == 2 || canAct())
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
        mode2 = 2;
        startKnockback(k, j);
    }
}
