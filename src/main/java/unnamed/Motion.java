/*
 * Holds one movement step given by a direction code and a speed, built directly or read from a
 * stream as a direction byte then a speed short. advance adds elapsed time to a timer and sets
 * each velocity to the time-scaled share of the step, capped at the full step. checkInterval
 * reports and restarts the timer once a step's time is used, and update clears timer and
 * velocities.
 */
package unnamed;

import java.io.DataInputStream;

public final class Motion
  extends Command
{
  public byte direction;
  private int speed;
  public float velocityX;
  public float velocityY;
  private long timer;
  
  public Motion(int speed, byte direction)
  {
    this.speed = speed;
    this.direction = direction;
  }
  
  public Motion(DataInputStream stream)
  {
    try
    {
      this.direction = stream.readByte();
      this.speed = stream.readShort();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void update()
  {
    this.timer = 0L;
    this.velocityX = 0.0F;
    this.velocityY = 0.0F;
  }
  
  public final void advance(int factor, long elapsedTime)
  {
    this.timer += elapsedTime;
    // The division is done in long arithmetic and truncates: factor 1, speed 4, direction 1 and
    // timer 1500 give 6000/4000 = 1.
    float f1 = factor * getDeltaX() * this.timer / (1000 * this.speed);
    float f2 = factor * getDeltaY() * this.timer / (1000 * this.speed);
    int i = getDeltaX();
    // Directions 4 and up cap each axis at speed divided by √2, cut to int: speed 4 gives 2.
    int j = isDiagonal() ? (int)(i / Math.sqrt(2.0D)) : i;
    i = getDeltaY();
    int k = isDiagonal() ? (int)(i / Math.sqrt(2.0D)) : i;
    if (Math.abs(f1) >= Math.abs(j)) {
      this.velocityX = j;
    } else {
      this.velocityX = f1;
    }
    if (Math.abs(f2) >= Math.abs(k)) {
      this.velocityY = k;
    } else {
      this.velocityY = f2;
    }
  }
  
  public final boolean checkInterval(int factor)
  {
    boolean bool;
    if (bool = factor * this.timer >= 1000 * this.speed) {
      this.timer = 0L;
    }
    return bool;
  }
  
  private boolean isDiagonal()
  {
    if (this.direction >= 4) {
      return true;
    }
    return false;
  }
  
  public final int getDeltaX()
  {
    switch (this.direction)
    {
    case 4: 
    case 0: 
      return -this.speed;
    case 5: 
    case 1: 
      return this.speed;
    }
    return 0;
  }
  
  public final int getDeltaY()
  {
    switch (this.direction)
    {
    case 6: 
    case 2: 
      return -this.speed;
    case 7: 
    case 3: 
      return this.speed;
    }
    return 0;
  }
}
