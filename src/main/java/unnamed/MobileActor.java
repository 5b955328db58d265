/*
 * Base class for actors that move on a tiled stage, take hits and play hit reactions. All position
 * and size reads go through the abstract getPosition() box. Subclasses supply that box, their
 * stats, parry and flinch rules and painting. attack() turns an attacker's stats into damage, and
 * on a flinch sets state 2 and calls beginAction(), which records an origin, a start time and the
 * momentum, stepSize and duration for the chosen action id. stepAnimation(), isAnimationDone() and
 * updateMovement() then move the box on each call from the milliseconds since actionStartTime and
 * those shared fields, so beginAction() has to run first. probeCollision() tests a foot point
 * against tile layers, blocking boxes and unfinished event scripts.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import core.GameScreen;
import javax.microedition.lcdui.Graphics;

public abstract class MobileActor implements Identifiable {

   public static Vector sharedQueue = new Vector();
   /**
    * Effect key shown on the defender for every critical hit in attack().
    */
   public static String sharedTag = "26";
   public byte facing;
   public boolean engaged = false;
   public Animation bounds;
   /**
    * Set to 2 by attack() when the actor flinches, and attack() ignores hits while it is 2.
    */
   protected byte state;
   /**
    * Length of one normalized step in updateScreenPosition().
    */
   public byte moveSpeed = 6;
   public int health;
   public int energy;
   public byte direction;
   public boolean visible;
   public short screenWidth;
   public short screenHeight;
   /**
    * Tile column and row of the actor's foot point, recomputed by updateScreenPosition().
    */
   public short screenX;
   public short screenY;
   public short scrollX;
   public short scrollY;
   public short[][] collisionMap;
   public int tickCount = 0;
   public int frameIndex = 0;
   public boolean waiting;
   public byte slot;
   public byte targetId = -1;
   public SkillData activeSkill = null;
   public byte priority;
   public Vector effects;
   /**
    * Holds StateIcon entries that updateEffects() ages and removes, and is emptied when health
    * reaches 0.
    */
   public Vector projectiles;
   public Vector pendingEvents;
   public byte actionId;
   /**
    * Divisor that turns stage coordinates into the tile indexes in screenX and screenY.
    */
   public byte tileSize;
   public long spawnTime;
   /**
    * Start of the current action, and every animation step measures elapsed milliseconds from
    * here.
    */
   public long actionStartTime;
   public int animationStep;
   public byte cooldown = -1;
   /**
    * Forces this attacker's next hit to count as critical, and attack() clears it after a critical
    * hit on a non-player.
    */
   public boolean critical = false;
   /**
    * Remaining push distance in stepAnimation(), while in isAnimationDone() it counts landings and
    * in updateMovement() it sets bounce height.
    */
   public byte momentum = 0;
   /**
    * Per-step decrement of momentum or height factor of an arc, chosen per action in
    * beginAction().
    */
   private byte stepSize = 0;
   /**
    * Steps taken in the current push, arc or bounce, reset to 0 at each landing.
    */
   private byte stepIndex;
   /**
    * Scales how long an action lasts before the animation methods report it finished.
    */
   private byte duration;
   /**
    * Anchor the arc formulas measure from, holding x then y, set in beginAction() and again for
    * the bounce phase in updateMovement().
    */
   private short[] origin;
   /**
    * Whether updateMovement() has captured its bounce anchor, and beginAction(30) clears it.
    */
   private boolean originSet = false;
   public short hitBoxX;
   public short hitBoxY;
   static Random random = new Random();
   /**
    * Direction from the attacker's foot point to this actor's, set when it flinches.
    */
   public byte knockback;
   public float opacity = 0.0F;
   public short frameSkip = 0;
   public static boolean debugMode = false;
   public static boolean paused = false;
   /**
    * Player actors skip the damage step of attack().
    */
   private boolean isPlayer;
   int layer;


   /**
    * Starts in state 0 with empty vectors and a tile size of 24.
    */
   public MobileActor(boolean isPlayer) {
      this.origin = new short[2];
      this.effects = new Vector();
      this.projectiles = new Vector();
      this.pendingEvents = new Vector();
      this.tileSize = 24;
      this.state = 0;
      this.isPlayer = isPlayer;
   }

   /**
    * Writes the unit step for one of eight directions, going from (0,1) at 0 through (1,0), (0,-1)
    * and (-1,0) at 2, 4 and 6, and a value outside 0..7 leaves the array unchanged.
    */
   public static void setDirectionVector(byte direction, int[] vector) {
      switch(direction) {
      case 0:
         vector[0] = 0;
         vector[1] = 1;
         return;
      case 1:
         vector[0] = 1;
         vector[1] = 1;
         return;
      case 2:
         vector[0] = 1;
         vector[1] = 0;
         return;
      case 3:
         vector[0] = 1;
         vector[1] = -1;
         break;
      case 4:
         vector[0] = 0;
         vector[1] = -1;
         return;
      case 5:
         vector[0] = -1;
         vector[1] = -1;
         return;
      case 6:
         vector[0] = -1;
         vector[1] = 0;
         return;
      case 7:
         vector[0] = -1;
         vector[1] = 1;
         return;
      default:
         break;
      }
   }

   /**
    * Each accessor reads the box from getPosition() on every call, so it reflects the latest
    * translate or setPosition.
    */
   public final int getX() {
      return this.getPosition().x;
   }

   public final int getY() {
      return this.getPosition().y;
   }

   public final int getWidth() {
      return this.getPosition().getWidth();
   }

   public final int getHeight() {
      return this.getPosition().getHeight();
   }

   public byte getState() {
      return this.state;
   }

   /**
    * Switches to action 2 through setAction(), anchors origin at the current position, resets the
    * step count and clock, then picks momentum, stepSize and duration by id. Ids 0, 10 and 20 and
    * their parry forms 70, 71 and 72 only raise momentum to a floor of 0, 7 or 15, so a stronger
    * push already running is kept. Ids 30 to 51 zero momentum for the arc and bounce animations.
    * Ids without a case, such as 60, keep the previous values.
    */
   private void beginAction(int action) {
      this.setAction((byte)2);
      this.actionId = (byte)action;
      this.origin[0] = (short)this.getPosition().x;
      this.origin[1] = (short)this.getPosition().y;
      this.stepIndex = 0;
      this.actionStartTime = System.currentTimeMillis();
      switch(this.actionId) {
      case 0:
      case 70:
         this.momentum = (byte)Math.max(0, this.momentum);
         this.stepSize = 0;
         this.duration = 3;
         return;
      case 10:
      case 71:
         this.momentum = (byte)Math.max(7, this.momentum);
         this.stepSize = 2;
         this.duration = 5;
         return;
      case 20:
      case 72:
         this.momentum = (byte)Math.max(15, this.momentum);
         this.stepSize = 2;
         this.duration = 10;
         return;
      case 30:
         this.originSet = false;
         this.stepSize = 12;
         this.momentum = 0;
         this.duration = 15;
         return;
      case 40:
         this.stepSize = 15;
         this.momentum = 0;
         this.duration = 10;
         return;
      case 41:
         this.stepSize = 15;
         this.momentum = 0;
         this.duration = 10;
         return;
      case 50:
         this.stepSize = 15;
         this.momentum = 0;
         this.duration = 15;
         return;
      case 51:
         this.stepSize = 15;
         this.momentum = 0;
         this.duration = 15;
         break;
      default:
         break;
      }

   }

   /**
    * Clamps health to 0..getMaxHealth(), and reaching 0 also drops every entry in projectiles. For
    * example 5 health and an amount of -8 gives 0.
    */
   public final void adjustHealth(int amount) {
      this.health += amount;
      if(this.health > this.getMaxHealth()) {
         this.health = this.getMaxHealth();
      }

      if(this.health <= 0) {
         this.health = 0;
         this.projectiles.removeAllElements();
      }

   }

   /**
    * Same clamping as adjustHealth() but for energy, with nothing else done at 0.
    */
   public final void adjustEnergy(int amount) {
      this.energy += amount;
      if(this.energy > this.getMaxEnergy()) {
         this.energy = this.getMaxEnergy();
      }

      if(this.energy < 0) {
         this.energy = 0;
      }

   }

   /**
    * Each entry's lastUpdate counts up by the frame time toward 0 and the entry goes once it
    * reaches 0, e.g. -300 with a frame time of 100 lasts three calls. The loop runs backwards so
    * removals do not shift entries still to visit.
    */
   public final void updateEffects(boolean unused) {
      for(int index = this.projectiles.size() - 1; index >= 0; --index) {
         StateIcon icon = (StateIcon)this.projectiles.elementAt(index);
         icon.lastUpdate += (long)BaseCanvas.frameTime;
         icon.visible = false;
         if(icon.lastUpdate >= 0L) {
            this.projectiles.removeElementAt(this.projectiles.indexOf(icon));
         }
      }

   }

   /**
    * Moves by moveSpeed times dx and dy divided by the distance GeoMath returns for (dx, dy), so
    * the step length follows moveSpeed rather than the size of dx and dy. The foot point,
    * horizontal center and bottom edge, then becomes tile indexes, e.g. x 100 and width 24 over a
    * stage at 0 give column (100 + 12) / 24 = 4.
    */
   public final void updateScreenPosition(boolean unused, int dx, int dy, Stage stage) {
      if(dx != 0 || dy != 0) {
         float distance = GeoMath.distanceBetween((float)dx, (float)dy, 0.0F, 0.0F);
         this.getPosition().translate((int)((float)(this.moveSpeed * dx) / distance), (int)((float)(this.moveSpeed * dy) / distance));
      }

      this.screenX = (short)((this.getPosition().x + this.getPosition().getWidth() / 2 - stage.tileset.getX()) / this.tileSize);
      this.screenY = (short)((this.getPosition().y + this.getPosition().getHeight() - stage.tileset.getY()) / this.tileSize);
   }

   public final byte checkCollision(Stage stage) {
      return probeCollision(stage, this.getX(), this.getY(), this.getPosition().getWidth(), this.getPosition().getHeight());
   }

   // Returns 0 when the spot is free, 1 when it lies outside the map, 2 when it is blocked.
   public static byte probeCollision(Stage stage, int x, int y, int width, int height) {
      try {
         int centerX = x + width / 2;
         int footY = y + height;
         // The foot point must lie between the tileset origin and the root size, otherwise the
         // spot counts as outside the map.
         if(centerX >= stage.tileset.getX() && footY >= stage.tileset.getY() && centerX <= stage.tileset.root.getWidth() && footY <= stage.tileset.root.getHeight()) {
            // Tests the last two layers of parts at four points, 4 units left and right of center,
            // at the foot and 8 units above it, and a cell value of 1 on either layer blocks.
            for(int depth = 0; depth < 2; ++depth) {
               if(stage.tileset.parts[stage.tileset.parts.length - 1 - depth].getCell(centerX + 4, footY) == 1
                     || stage.tileset.parts[stage.tileset.parts.length - 1 - depth].getCell(centerX - 4, footY - 8) == 1
                     || stage.tileset.parts[stage.tileset.parts.length - 1 - depth].getCell(centerX - 4, footY) == 1
                     || stage.tileset.parts[stage.tileset.parts.length - 1 - depth].getCell(centerX + 4, footY - 8) == 1) {
                  return 2;
               }
            }

            // Any root animation box containing the foot point also blocks.
            if(stage.tileset.root.animations != null) {
               for(int index = 0; index < stage.tileset.root.animations.length; ++index) {
                  Animation box;
                  if((box = stage.tileset.root.animations[index]) != null && centerX >= box.x && footY >= box.y && centerX <= box.x + box.getWidth() && footY <= box.y + box.getHeight()) {
                     return 2;
                  }
               }
            }

            // An unfinished event script blocks when it overlaps the 16 by 16 square centered on
            // the foot point horizontally and ending at it.
            for(int index = 0; index < stage.objects.length; ++index) {
               EventScript script;
               if(!(script = stage.objects[index]).isFinished() && script.overlaps(centerX - 8, footY - 16, 16, 16)) {
                  return 2;
               }
            }

            return 0;
         }

         return 1;
      } catch (Exception e) {
         System.out.println(e);
         return 0;
      }
   }

   /**
    * Returns false only when x and y lie strictly past the tileset origin and width and height lie
    * strictly below the origin plus the root size, so the last two arguments act as right and
    * bottom coordinates, not sizes.
    */
   public static boolean isOutOfBounds(GameScene scene, int x, int y, int width, int height) {
      if(x > ((Stage)scene).tileset.getX() && y > ((Stage)scene).tileset.getY() && width < ((Stage)scene).tileset.getX() + ((Stage)scene).tileset.root.getWidth() && height < ((Stage)scene).tileset.getY() + ((Stage)scene).tileset.root.getHeight()) {
         for(int depth = 0; depth < 2; ++depth) {
            ((Stage)scene).tileset.parts[((Stage)scene).tileset.parts.length - 1 - depth].getCell(x + width / 2, y + height / 2);
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Does nothing when either argument is null or this actor is already flinching in state 2.
    * Skill types 4, 5 and 6 become action ids 40, 50 and 60 for beginAction().
    */
   public void attack(SkillData skill, int index, MobileActor attacker) {
      if(skill != null && attacker != null) {
         if(this.getState() != 2) {
            int power = skill.getPower(index);
            byte type = skill.getType(index);
            if(4 == type) {
               type = 40;
            } else if(5 == type) {
               type = 50;
            } else if(6 == type) {
               type = 60;
            }

            boolean parried = false;
            // Base damage is attack minus defense and may be negative until it is clamped below.
            int damage = attacker.getAttack() - this.getDefense();
            // The critical chance is getCritRate() percent of the attacker, and a critical
            // raises damage to 150%, e.g. 20 becomes 30.
            if(random.nextInt(100) < attacker.getCritRate() || attacker.critical) {
               attacker.critical = true;
               damage = damage * 150 / 100;
            }

            // The critical effect replaces the skill's own effect text.
            if(attacker.critical) {
               GameScene.resources.showEffect(sharedTag, this.getX(), this.getY(), this.getPosition().getWidth(), this.getPosition().getHeight());
            } else if(skill.effectText != null && !skill.effectText.equals("")) {
               GameScene.resources.showEffect(skill.effectText, this.getX(), this.getY(), this.getPosition().getWidth(), this.getPosition().getHeight());
            }

            // Only non-player defenders lose health here, so parried stays false for players.
            if(!this.isPlayer) {
               int dealt;
               // A parrying defender takes only 20% of the damage. Otherwise the skill power is a
               // percentage, e.g. 40 damage at power 150 gives 60.
               if(parried = this.rollParry()) {
                  dealt = damage * 20 / 100;
                  FloatText.spawn(this, (short)0, (byte)4);
                  GameScene.resources.showEffect("5050", this.getX(), this.getY(), this.getPosition().getWidth(), this.getPosition().getHeight());
               } else {
                  dealt = damage * power / 100;
               }

               // Negative damage becomes 0, so a weak hit never heals.
               int clamped = Math.max(dealt, 0);
               // A critical shakes the screen and uses float style 1, then clears the flag so the
               // next hit rolls again.
               if(attacker.critical) {
                  GameScreen.inputHandler.shake(7, 2, (byte)0);
                  FloatText.spawn(this, (short)clamped, (byte)1);
                  attacker.critical = false;
               } else {
                  FloatText.spawn(this, (short)clamped, (byte)0);
               }

               this.adjustHealth(-clamped);
            }

            // Knockback is aimed from the attacker's foot point toward this actor's before any
            // reaction starts.
            if(this.canFlinch()) {
               this.state = 2;
               this.engaged = true;
               int attackerX = attacker.getX() + attacker.getPosition().getWidth() / 2;
               int attackerY = attacker.getY() + attacker.getPosition().getHeight();
               int ownX = this.getX() + this.getPosition().getWidth() / 2;
               this.knockback = GeoMath.getDirection(attackerX, attackerY, ownX, this.getY() + this.getPosition().getHeight());
               // Parried hits start lighter push ids, 71 for type 20, 72 for type 30 and 70 for
               // anything else.
               if(parried) {
                  if(type == 20) {
                     this.beginAction(71);
                     return;
                  }

                  if(type == 30) {
                     this.beginAction(72);
                     return;
                  }

                  this.beginAction(70);
                  return;
               }

               // An actor already in action 51 is not restarted by a normal hit. A parried hit still
               // restarts it through the branch above.
               if(this.actionId != 51) {
                  this.beginAction(type);
               }
            }
         }

      }
   }

   /**
    * Translates the box distance units along the same eight directions as setDirectionVector(),
    * and other values leave it in place.
    */
   public static void moveBounds(Animation bounds, byte direction, int distance, boolean unused) {
      switch(direction) {
      case 0:
         bounds.translate(0, distance);
         return;
      case 1:
         bounds.translate(distance, distance);
         return;
      case 2:
         bounds.translate(distance, 0);
         return;
      case 3:
         bounds.translate(distance, -distance);
         return;
      case 4:
         bounds.translate(0, -distance);
         return;
      case 5:
         bounds.translate(-distance, -distance);
         return;
      case 6:
         bounds.translate(-distance, 0);
         return;
      case 7:
         bounds.translate(-distance, distance);
         break;
      default:
         break;
      }
   }

   /**
    * Reports true once the action has run 300 + duration * 70 ms, e.g. 650 ms for duration 5.
    * Until then it spends momentum in shrinking pushes spread over 300 ms, where the step count is
    * momentum over stepSize rounded up and the interval is 300 over that count, both recomputed
    * each call from the remaining momentum.
    */
   public final boolean stepAnimation(byte direction) {
      if(System.currentTimeMillis() - this.actionStartTime > (long)(300 + this.duration * 70)) {
         return true;
      }

      int steps;
      if(this.momentum > 0 && (steps = GeoMath.ceilDivide(this.momentum, this.stepSize)) > 0) {
         int interval = GeoMath.ceilDivide(300, steps);
         if((System.currentTimeMillis() - this.actionStartTime) / interval >= this.stepIndex) {
            // The first step adds stepSize back so the opening push uses the full momentum, so
            // momentum 7 with stepSize 2 pushes 7, 5, 3 and then 1.
            if(this.stepIndex == 0) {
               this.momentum += this.stepSize;
            }

            ++this.stepIndex;
            this.momentum -= this.stepSize;
            // pushes the actor away from the given direction
            switch(direction) {
            case 0:
               this.getPosition().translate(0, -this.momentum);
               break;
            case 1:
               this.getPosition().translate(-this.momentum, -this.momentum);
               break;
            case 2:
               this.getPosition().translate(-this.momentum, 0);
               break;
            case 3:
               this.getPosition().translate(-this.momentum, this.momentum);
               break;
            case 4:
               this.getPosition().translate(0, this.momentum);
               break;
            case 5:
               this.getPosition().translate(this.momentum, this.momentum);
               break;
            case 6:
               this.getPosition().translate(this.momentum, 0);
               break;
            case 7:
               this.getPosition().translate(this.momentum, -this.momentum);
               break;
            default:
               break;
            }
         }
      }

      return false;
   }

   /**
    * Plays a hop with decaying bounces from origin, ending after two landings for actions 40 and
    * 41 or three for 50 and 51, while other ids get a limit of 0. Once the landings are done it
    * returns true after (stepIndex - 1) * 50 + duration * 100 ms have passed.
    */
   public final boolean isAnimationDone() {
      int bounceLimit = 0;
      switch(this.actionId) {
      case 40:
      case 41:
         bounceLimit = 2;
         break;
      case 50:
      case 51:
         bounceLimit = 3;
         break;
      default:
         break;
      }

      if(this.momentum < bounceLimit) {
         int rise;
         // Before any landing the hop rises as stepSize * i - 1.5 * i * i up to i = stepSize / 3,
         // climbs one unit per step for ten more steps, then follows the arc again shifted by ten,
         // e.g. stepSize 15 at i = 5 gives 75 - 37 = 38.
         if(this.momentum == 0) {
            if(this.stepSize / 3 >= this.stepIndex) {
               rise = this.stepSize * this.stepIndex - 3 * this.stepIndex * this.stepIndex / 2;
            } else if(this.stepSize / 3 < this.stepIndex && this.stepSize / 3 + 10 >= this.stepIndex) {
               rise = this.stepSize * (this.stepSize / 3) - 3 * (this.stepSize / 3) * (this.stepSize / 3) / 2 + this.stepIndex - this.stepSize / 3;
            } else {
               rise = this.stepSize * (this.stepIndex - 10) - 3 * (this.stepIndex - 10) * (this.stepIndex - 10) / 2 + this.stepIndex - this.stepSize / 3;
            }
         } else {
            // Later hops rise as stepSize * i - i * i, so stepSize 10 lands at i = 10.
            rise = this.stepSize * this.stepIndex - 2 * this.stepIndex * this.stepIndex / 2;
         }

         this.getPosition().setPosition(this.origin[0], this.origin[1] - rise);
         // each landing starts a smaller bounce
         if(rise <= 0 && this.stepIndex > 0) {
            // The height factor drops to two thirds at each landing, 15 then 10 then 6.
            this.stepSize = (byte)((this.stepSize << 1) / 3);
            this.stepIndex = 0;
            ++this.momentum;
         }

         // stepIndex advances at most once per call, whenever elapsed time over 50 ms has reached
         // it, so after a landing reset it catches up one step per call.
         if((System.currentTimeMillis() - this.actionStartTime) / 50L >= this.stepIndex) {
            ++this.stepIndex;
         }
      } else if(System.currentTimeMillis() - this.actionStartTime > (long)((this.stepIndex - 1) * 50 + this.duration * 100)) {
         return true;
      }

      return false;
   }

   public final boolean isIdle() {
      for(int index = 0; index < this.projectiles.size(); ++index) {
         this.projectiles.elementAt(index);
      }

      return true;
   }

   /**
    * Plays the launch for action 30. For 100 * stepSize / 3 ms, 400 ms at stepSize 12, the actor
    * follows an arc from origin opposite the given direction, returning 1 before the halfway mark
    * and 2 after it. Past that time it bounces from a fresh anchor, returning 3 while bouncing and
    * 0 once momentum is spent or on an exception.
    */
   public final byte updateMovement(byte direction) {
      this.getX();
      this.getY();

      try {
         if(System.currentTimeMillis() - this.actionStartTime > (long)(100 * this.stepSize / 3)) {
            // The anchor is taken at the first call after the launch, and the bounce starts with
            // momentum 7.
            if(!this.originSet) {
               this.originSet = true;
               this.origin[0] = (short)this.getX();
               this.origin[1] = (short)this.getY();
               this.momentum = 7;
               this.stepIndex = 0;
            }

            // Each bounce rises momentum * i - i * i while the anchor drifts one unit per call
            // along the reversed direction, with the same steps as setDirectionVector().
            int rise = this.momentum * this.stepIndex - 2 * this.stepIndex * this.stepIndex / 2;
            byte reversed;
            if((reversed = (byte)((direction + 4) % 8)) == 4) {
               this.getPosition().setPosition(this.origin[0], --this.origin[1] - rise);
            } else if(reversed == 0) {
               this.getPosition().setPosition(this.origin[0], ++this.origin[1] - rise);
            } else if(reversed == 6) {
               this.getPosition().setPosition(--this.origin[0], this.origin[1] - rise);
            } else if(reversed == 2) {
               this.getPosition().setPosition(++this.origin[0], this.origin[1] - rise);
            } else if(reversed == 5) {
               this.getPosition().setPosition(--this.origin[0], --this.origin[1] - rise);
            } else if(reversed == 3) {
               this.getPosition().setPosition(++this.origin[0], --this.origin[1] - rise);
            } else if(reversed == 7) {
               this.getPosition().setPosition(--this.origin[0], ++this.origin[1] - rise);
            } else if(reversed == 1) {
               this.getPosition().setPosition(++this.origin[0], ++this.origin[1] - rise);
            }

            // Each landing halves momentum, 7, 3, 1, then 0, which ends the animation.
            if(rise <= 0 && this.stepIndex > 0) {
               this.momentum = (byte)(this.momentum / 2);
               this.stepIndex = 0;
            }

            if((System.currentTimeMillis() - this.actionStartTime) / 50L >= this.stepIndex) {
               ++this.stepIndex;
            }

            if(this.momentum <= 0) {
               return 0;
            }

            return 3;
         }

         if(System.currentTimeMillis() - this.actionStartTime > (long)(100 * this.stepSize / 3)) {
            return 0;
         }

         int landed = 0;
         if(System.currentTimeMillis() - this.actionStartTime > (long)(50 * this.stepSize / 3)) {
            landed = 1;
            Animation position = this.getPosition();
            position.setPosition(this.getX(), this.getY() + this.getPosition().getHeight() / 2);
         }

         // forward grows by two thirds of stepSize per step while lift is the same parabola as the
         // first hop in isAnimationDone(), e.g. stepSize 12 at i = 2 gives forward 16 and lift 24
         // - 6 = 18.
         int forward = (this.stepSize * this.stepIndex << 1) / 3;
         int lift = this.stepSize * this.stepIndex - 3 * this.stepIndex * this.stepIndex / 2;
         if((System.currentTimeMillis() - this.actionStartTime) / 50L >= this.stepIndex) {
            ++this.stepIndex;
         }

         // diagonals use cos/sin of 30 degrees
         switch((byte)((direction + 4) % 8)) {
         case 0:
            this.getPosition().setPosition(this.origin[0], this.origin[1] + forward);
            break;
         case 1:
            // Diagonal cases blend forward and lift so the arc leans that way, while straight
            // cases move forward along one axis and, for 2 and 6, apply lift on y.
            this.getPosition().setPosition(this.origin[0] + (int)(forward * 0.866 + lift * 0.5), this.origin[1] - (int)(-forward * 0.5 + lift * 0.866));
            break;
         case 2:
            this.getPosition().setPosition(this.origin[0] + forward, this.origin[1] - lift);
            break;
         case 3:
            this.getPosition().setPosition(this.origin[0] + (int)(forward * 0.866 - lift * 0.5), this.origin[1] - (int)(forward * 0.5 + lift * 0.866));
            break;
         case 4:
            this.getPosition().setPosition(this.origin[0], this.origin[1] - forward);
            break;
         case 5:
            this.getPosition().setPosition(this.origin[0] - (int)(forward * 0.866 - lift * 0.5), this.origin[1] - (int)(forward * 0.5 + lift * 0.866));
            break;
         case 6:
            this.getPosition().setPosition(this.origin[0] - forward, this.origin[1] - lift);
            break;
         case 7:
            this.getPosition().setPosition(this.origin[0] - (int)(forward * 0.866 + lift * 0.5), this.origin[1] - (int)(-forward * 0.5 + lift * 0.866));
            break;
         default:
            break;
         }

         // 1 means the launch is in its first half, and 2 that it has passed 50 * stepSize / 3 ms.
         if(landed == 0) {
            return 1;
         }

         return 2;
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public abstract void paintBase(Graphics g, int x, int y);

   public abstract void paintSprite(Graphics g, int x, int y);

   /**
    * Every position read and move in this class goes through this box, so moves made here only
    * last if it returns the same object each call.
    */
   public abstract Animation getPosition();

   /**
    * Called by attack() only for non-player defenders, and true cuts damage to 20% and starts a
    * parry push.
    */
   public abstract boolean rollParry();

   /**
    * Decides whether a hit sets state 2 and starts a reaction action.
    */
   public abstract boolean canFlinch();

   public abstract void interact(GameScene scene);

   /**
    * beginAction() calls this with 2 before setting up any reaction.
    */
   public abstract void setAction(byte action);

   public abstract void paintOverlay(Graphics g, int x, int y);

   public abstract int getSightRange();

   /**
    * Upper bound that adjustHealth() clamps to.
    */
   public abstract int getMaxHealth();

   public abstract int getMaxEnergy();

   /**
    * Compared as a percentage with random.nextInt(100) in attack(), so 20 gives about a
    * one-in-five chance of a critical.
    */
   public abstract short getCritRate();

   public abstract short getEvasion();

   /**
    * attack() subtracts the defender's value from the attacker's getAttack() for base damage.
    */
   public abstract int getDefense();

   public abstract int getAttack();

   public abstract int getSpeed();

   public abstract Animation getData();
}
