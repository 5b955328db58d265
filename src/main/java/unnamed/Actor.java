/*
 * Animates and moves one character sprite through idle, walking, attack, knockback or jump, and
 * skill actions, and applies hits, rewards and loot when its attacks reach monsters in
 * MobileActor.sharedQueue. currentSprite is the only drawn body sprite; setSprite swaps it between
 * charSprite, idleSprite and the per-skill sprites while keeping its position. startKnockback
 * stores step parameters, originPos and lastCommand, and each later updateMovement call advances
 * them until it returns true. startAction likewise prepares moveTicks, angleIndex, frameIndex and
 * originPos for updateAction. targetedItems stops one attack from hitting a monster twice until
 * changeState or reset clears it.
 */
package unnamed;

import core.FrameAnimator;
import core.GameCanvas2;
import core.PlaybackController;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for a character that walks, attacks, plays skill actions and gets pushed back. mode2 holds
 * the activity: 0 idle, 1 walking, 2 pushed by startKnockback, 3 attack, 4 skill action. Subclasses
 * drive it through onTick, onDirection and moveTo.
 */
abstract class Actor {
    /**
     * changeState applies its requested state only while this is true; otherwise it falls back to
     * state 0, and every changeState clears the flag again.
     */
    protected boolean hasNextState;
    /**
     * Set by setVelocity; resetVelocity puts -1 here.
     */
    protected byte facing;
    /**
     * Only the direction of (velocityX, velocityY) matters to moveByVelocity, which normalises the
     * pair. setVelocity leaves both unchanged while mode2 is 2.
     */
    protected byte velocityX;
    protected byte velocityY;
    /**
     * Monsters already struck since the last changeState or reset; hitMonsters skips them. Hits of
     * targetType 5 skills are not recorded here.
     */
    private Vector targetedItems;
    protected short waitTime;
    /**
     * Assigned through setSprite, except in the constructor, so a swap keeps the on-screen
     * position.
     */
    public Animation currentSprite;
    /**
     * Like backSprite and sideSprite, loaded only when GameCanvas2.ready is false; updateCharge
     * and resetSprites toggle them.
     */
    Animation frontSprite;
    Animation backSprite;
    Animation sideSprite;
    /**
     * Attached to charSprite at slot 0 by the constructor; left null when its name is empty.
     */
    public Animation firstFrame;
    public Animation secondFrame;

    /**
     * Set by startAction and read each frame by updateAction and by canAct while mode2 is 4.
     */
    public SkillData currentSkill;
    public SkillData weaponSkill;
    /**
     * Body used by setStateAnim, and source of the attachments copied onto a skill sprite in
     * startAction.
     */
    public Animation idleSprite;
    /**
     * Loaded by startAction for targetType 5 skills and handed to a projectile slot as its model
     * when the cast finishes.
     */
    private Animation highlightSprite;
    Animation auraSprite;
    /**
     * Ten projectile players: updateAction launches into them for targetType 5, and hitMonsters
     * tests each active one against monsters.
     */
    public core.PlaybackController[] attackSlots;
    /**
     * Skill sprites keyed by SkillData.animationName; spriteByName below is keyed by
     * SkillData.description.
     */
    public Hashtable spriteByKey;
    public Hashtable spriteByName;
    /**
     * Body sprite for idle, walk, attack and most knockbacks.
     */
    private Animation charSprite;
    public Hero owner;
    /**
     * Sequence group selector for setStateAnim; changeState replaces it.
     */
    public byte state;
    /**
     * The mode last passed to startKnockback; its tens digit picks the branch in updateMovement.
     */
    private byte lastCommand;
    /**
     * Distance passed to moveByVelocity by startWalking.
     */
    protected byte adjustSpeed;
    /**
     * Step counter shared by the movers: moveAlongPath counts steps taken, updateJump counts 50 ms
     * ticks within a launch or bounce.
     */
    private byte adjustCount;

    /**
     * Milliseconds since startKnockback, built from BaseCanvas.frameTime.
     */
    private short elapsedTime;
    /**
     * Eight-way push direction from startKnockback; code 7x pushes move the opposite way.
     */
    protected byte direction;
    /**
     * Set once updateJump leaves the launch and starts bouncing from the landing point.
     */
    private boolean rampStarted;
    protected short pauseTime;

    /**
     * Anchor x and y: the start point for updateJump and updateAction offsets, reset at
     * startKnockback, startAction and the first bounce.
     */
    private short[] originPos;
    /**
     * Current step length of a push, shrunk by stepStrength per step; in a jump it is the bounce
     * height, starting at 7 and halved per bounce. startKnockback keeps a leftover value when it
     * exceeds the mode's minimum.
     */
    private byte baseStep;

    /**
     * Amount baseStep loses per push step; in a jump it also sets launch length, 100 *
     * stepStrength / 3 ms.
     */
    private byte stepStrength;

    /**
     * Written only by idle (0), startWalking (1), startKnockback (2), startAttack (3) and
     * startAction (4); canAct also tests for 8.
     */
    protected byte mode2;
    /**
     * Length of a push in units of 100 ms.
     */
    private byte duration;
    /**
     * For targetType 4 the index of the four-sequence group being played.
     */
    private int frameIndex;
    /**
     * Speed carried between frames by the targetType 2 movement.
     */
    private float lastSlope;
    /**
     * Milliseconds since startAction, advanced at the end of every updateAction call.
     */
    private int moveTicks;
    /**
     * Eight-way direction used with GeoMath.scaleByDirectionX and Y to turn a distance into an
     * offset.
     */
    private byte angleIndex;
    /**
     * Direction restored after a targetType 2 loop and for each new targetType 4 group.
     */
    protected byte defaultAngle;

    public Actor(Hero owner, String bodyName, String firstFrameName, String secondFrameName, int startX, int startY) {
        this.hasNextState = false;
        this.elapsedTime = 0;
        this.direction = 0;
        this.rampStarted = false;
        this.pauseTime = 0;
        this.mode2 = 0;
        this.frameIndex = 0;
        this.moveTicks = 0;
        this.angleIndex = 0;
        this.defaultAngle = 0;
        this.currentSkill = null;
        this.waitTime = 0;
        this.adjustSpeed = 5;
        this.lastCommand = 0;
        this.baseStep = 0;
        this.stepStrength = 0;
        // Aura and charge sprites are loaded and hidden only when GameCanvas2.ready is false;
        // otherwise they stay null.
        if (!GameCanvas2.ready) {
            this.auraSprite = Animation.load("21", GameCanvas2.animationPath);
            if (this.frontSprite == null) {
                this.frontSprite = Animation.load("22", GameCanvas2.animationPath);
            }
            if (this.backSprite == null) {
                this.backSprite = Animation.load("23", GameCanvas2.animationPath);
            }
            if (this.sideSprite == null) {
                this.sideSprite = Animation.load("24", GameCanvas2.animationPath);
            }
            this.resetSprites();
        }
        this.owner = owner;
        this.originPos = new short[2];
        this.targetedItems = new Vector();
        this.spriteByKey = new Hashtable();
        this.spriteByName = new Hashtable();
        // Every slot starts with an animator that has no model; updateAction supplies
        // highlightSprite as model before starting one.
        this.attackSlots = new PlaybackController[10];
        for (int i = 0; i < this.attackSlots.length; ++i) {
            this.attackSlots[i] = new PlaybackController(new FrameAnimator(null, false));
        }
        this.charSprite = Animation.load(bodyName, GameCanvas2.animationPath);
        // The attachment frames are optional; an empty name leaves firstFrame or secondFrame
        // null, and a null firstFrame is still passed to setAttachment.
        if (!ImageLoader.isEmpty(firstFrameName)) {
            this.firstFrame = Animation.load(firstFrameName, GameCanvas2.animationPath);
        }
        if (!ImageLoader.isEmpty(secondFrameName)) {
            this.secondFrame = Animation.load(secondFrameName, GameCanvas2.animationPath);
        }
        // The body starts at the given position on sequence 0, which getFacing reads as facing 0.
        this.charSprite.setAttachment(this.firstFrame, 0);
        this.charSprite.setPosition(startX, startY);
        this.currentSprite = this.charSprite;
        this.currentSprite.setSequence(0);
    }

    /**
     * Hides the aura and the three charge sprites and rewinds each to frame 0; they must have been
     * loaded in the constructor.
     */
    public final void resetSprites() {
        this.auraSprite.visible = false;
        this.auraSprite.frameIndex = 0;
        this.frontSprite.visible = false;
        this.frontSprite.frameIndex = 0;
        this.backSprite.visible = false;
        this.backSprite.frameIndex = 0;
        this.sideSprite.visible = false;
        this.sideSprite.frameIndex = 0;
    }

    /**
     * Maps a code to the matching push mode of startKnockback: 20 gives 71, 30 gives 72, anything
     * else gives 70.
     */
    public static byte toAnimCode(final int anim) {
        if (anim == 20) {
            return 71;
        }
        if (anim == 30) {
            return 72;
        }
        return 70;
    }

    /**
     * Starts a push, hop or hit reaction; updateMovement then runs it each frame until it returns
     * true. The mode's tens digit picks the movement: 0 waits, 1 and 2 slide along direction, 3
     * jumps, 7 slides the opposite way.
     */
    public final void startKnockback(final int mode, final int direction) {
        this.mode2 = 2;
        this.direction = (byte) direction;
        // Facing is read before any sprite swap, from the sequence of the sprite shown until now.
        final byte dir = this.getFacing();
        this.originPos[0] = (short) this.currentSprite.x;
        this.originPos[1] = (short) this.currentSprite.y;
        // Codes 70 to 72 keep the current sprite, such as a skill sprite; every other mode
        // switches back to the body.
        if (mode / 10 != 7) {
            this.setSprite(this.charSprite);
        }
        this.adjustCount = 0;
        this.elapsedTime = 0;
        this.rampStarted = false;
        // Each branch sets baseStep, stepStrength, duration and a sequence at facing plus 4, 8, 14
        // or 20. Example: mode 10 with no leftover gives baseStep 7, stepStrength 2 and duration
        // 5, so moveAlongPath takes steps of 7, 5, 3 and 1 at about 0, 75, 150 and 225 ms and ends
        // after 800 ms.
        if (mode == 0) {
            this.setStepParams(Math.max(0, this.baseStep), 0, 3);
            this.currentSprite.setSequence(dir + 8);
        } else if (mode == 10) {
            this.setStepParams(Math.max(7, this.baseStep), 2, 5);
            this.currentSprite.setSequence(dir + 4);
        } else if (mode == 20) {
            this.setStepParams(Math.max(15, this.baseStep), 2, 10);
            this.currentSprite.setSequence(dir + 8);
        } else if (mode == 30) {
            this.setStepParams(0, 12, 15);
            this.currentSprite.setSequence(dir + 8);
        } else if (mode == 40) {
            this.setStepParams(0, 15, 10);
            this.currentSprite.setSequence(dir + 14);
        } else if (mode == 50) {
            this.setStepParams(0, 15, 15);
            this.currentSprite.setSequence(dir + 14);
        } else if (mode == 41) {
            this.setStepParams(0, 15, 10);
            this.currentSprite.setSequence(dir + 14);
        } else if (mode == 51) {
            this.setStepParams(0, 15, 15);
            this.currentSprite.setSequence(dir + 14);
        } else if (mode == 70) {
            this.setStepParams(Math.max(0, this.baseStep), 0, 3);
            this.currentSprite.setSequence(dir + 20);
        } else if (mode == 71) {
            this.setStepParams(Math.max(7, this.baseStep), 2, 5);
            this.currentSprite.setSequence(dir + 20);
        } else if (mode == 72) {
            this.setStepParams(Math.max(15, this.baseStep), 2, 10);
            this.currentSprite.setSequence(dir + 20);
        }
        // Stored last; updateMovement reads only this value's tens digit.
        this.lastCommand = (byte) mode;
    }

    /**
     * Applies skill to every living monster that overlaps the body, or for targetType 5 an active
     * projectile, and has not been struck yet. It rolls hit chance, then handles kills with
     * experience, gold and loot.
     */
    public final void hitMonsters(final GameScene gameScene, final SkillData skill, int step) {
        // One roll in 0 to 99 serves every monster tested in this call.
        final int roll = MobileActor.random.nextInt(100);
        for (int j = 0; j < MobileActor.sharedQueue.size(); ++j) {
            if (MobileActor.sharedQueue.elementAt(j) instanceof Monster) {
                final Monster monster = (Monster) MobileActor.sharedQueue.elementAt(j);
                boolean hit = false;
                // Monsters whose getState is 3 are skipped.
                if (monster.getState() != 3) {
                    if (this.currentSprite.intersects(monster.walker.x, monster.walker.y, monster.walker.getWidth(), monster.walker.getHeight(), this.currentSprite.x, this.currentSprite.y, 1)) {
                        hit = true;
                    }
                    // A targetType 5 skill also hits through any active projectile, whatever slot
                    // it was launched into.
                    if (!hit && skill.targetType == 5) {
                        if (this.attackSlots == null) {
                            return;
                        }
                        final int n = monster.getX();
                        final int n2 = monster.getY();
                        final int n3 = monster.getWidth();
                        final int n4 = monster.getHeight();
                        PlaybackController playbackController = null;
                        // Every projectile in flight is tested, whichever slot it was launched into.
                        for (int s = 0; s < this.attackSlots.length && !hit; ++s) {
                            playbackController = this.attackSlots[s];
                            if (!playbackController.active) {
                                continue;
                            }
                            final int slotX = playbackController.animator.offsetX;
                            final int slotY = playbackController.animator.offsetY;
                            final int n5 = playbackController.animator.model.getWidth();
                            final int n6 = playbackController.animator.model.getHeight();
                            // Box overlap with inclusive edges, so boxes that only touch still
                            // count.
                            if (n + n3 >= slotX && n2 + n4 >= slotY && slotX + n5 >= n && slotY + n6 >= n2) {
                                hit = true;
                            }
                        }
                    }
                    if (hit) {
                        boolean newHit = true;
                        for (int k = 0; k < this.targetedItems.size(); ++k) {
                            if (monster.equals(this.targetedItems.elementAt(k))) {
                                newHit = false;
                            }
                        }
                        if (newHit) {
                            // Projectile hits are not recorded, so a projectile can strike the
                            // same monster again on later calls.
                            if (skill.targetType != 5) {
                                this.targetedItems.addElement(monster);
                            }
                            short accuracy = 0;
                            // Accuracy is the sum over every filled slot of the current equipment
                            // set.
                            for (int l = 0; l < owner.equipment.equipSets[owner.equipment.currentSet].length; ++l) {
                                if (owner.equipment.equipSets[owner.equipment.currentSet][l] != null) {
                                    accuracy += owner.equipment.equipSets[owner.equipment.currentSet][l].resolveTarget(true).accuracy;
                                }
                            }
                            for (int l = 0; l < owner.projectiles.size(); ++l) {
                                owner.projectiles.elementAt(l);
                            }
                            short n = 0;
                            if (owner.activeSkill != null && owner.isCasting()) {
                                n = (short) (0 + owner.activeSkill.element);
                            }
                            // The hit lands when the roll is under speed + accuracy + the casting
                            // bonus − evasion. Example: speed 40, accuracy 20, no cast and evasion
                            // 10 give 50, so rolls 0 to 49 hit, a 50% chance.
                            if (roll < (short) (owner.speed + accuracy + n) - monster.getEvasion()) {
                                monster.attack(skill, step, this.owner);
                                if (monster.health <= 0) {
                                    gameScene.countKill(monster.template.stageId);
                                    int expBonus = 0;
                                    // Equipment flags add up to a percentage experience bonus.
                                    for (int i2 = 0; i2 < this.owner.equipment.equipSets[this.owner.equipment.currentSet].length; ++i2) {
                                        if (this.owner.equipment.equipSets[this.owner.equipment.currentSet][i2] != null) {
                                            expBonus += this.owner.equipment.equipSets[this.owner.equipment.currentSet][i2].resolveTarget(true).flags;
                                        }
                                    }
                                    // Integer percentage scaling: rewardScore 50 with a bonus of
                                    // 20 gives 50 * 120 / 100 = 60 experience; coins are scaled by
                                    // 100 / 100 and so stay unchanged.
                                    int n2 = monster.template.rewardScore * (expBonus + 100) / 100;
                                    int n3 = monster.template.coins * (0 + 100) / 100;
                                    this.owner.exp += n2;
                                    // exp is kept within 0 to maxExp.
                                    if (this.owner.exp > this.owner.maxExp) {
                                        this.owner.exp = this.owner.maxExp;
                                    }
                                    if (this.owner.exp < 0) {
                                        this.owner.exp = 0;
                                    }
                                    // Loot is dropped before the gold is added and the coin
                                    // message is posted.
                                    dropLoot(gameScene, monster, this.owner);
                                    this.owner.equipment.addGold(n3);
                                    MessageBox.add(null, 0, new StringBuffer().append("金幣 ").append(n3).toString());
                                    monster.setAction((byte) 3);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the push set up by startKnockback by one frame; true means it has ended.
     */
    protected final boolean updateMovement(final GameScene gameScene) {
        this.elapsedTime += (short) BaseCanvas.frameTime;
        // The reverse of direction; code 7x pushes slide this way. updateJump turns it back, so
        // jumps travel along direction itself.
        final byte facing = (byte) ((this.direction + 4) % 8);
        // Tens 0 does not move; mode 0 (duration 3) ends once more than 300 ms have passed.
        if (this.lastCommand / 10 == 0) {
            if (this.elapsedTime > this.duration * 100) {
                return true;
            }
        } else {
            if (this.lastCommand / 10 == 1 || this.lastCommand / 10 == 2) {
                return this.moveAlongPath(this.direction, gameScene);
            }
            if (this.lastCommand / 10 == 3) {
                final int x = this.currentSprite.x;
                final int y = this.currentSprite.y;
                final byte phase = this.updateJump(facing);
                // Any nonzero collision code puts the sprite back where it was before this frame's
                // jump step.
                if (MobileActor.probeCollision(gameScene, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight()) != 0) {
                    this.currentSprite.setPosition(x, y);
                }
                // Jump phases: 1 launch rising, 2 launch second half, 3 bouncing, 0 finished,
                // which also sets a 1000 ms pauseTime and ends the push.
                if (phase == 1) {
                    this.currentSprite.setSequence(this.getFacing() + 8);
                } else if (phase == 2) {
                    this.currentSprite.setSequence(this.getFacing() + 14);
                } else {
                    if (phase != 3) {
                        this.currentSprite.setSequence(this.getFacing() + 14);
                        this.pauseTime = 1000;
                        return true;
                    }
                    this.currentSprite.setSequence(this.getFacing() + 14);
                }
                return false;
            }
            if (this.lastCommand / 10 == 7) {
                return this.moveAlongPath(facing, gameScene);
            }
        }
        // Other tens digits return false, so the caller keeps calling.
        return false;
    }

    /**
     * Moves in stepDirection and stops once elapsedTime passes 300 + duration * 100 ms; mode 10
     * (duration 5) stops after 800 ms.
     */
    private boolean moveAlongPath(final byte stepDirection, final GameScene gameScene) {
        if (this.elapsedTime > 300 + this.duration * 100) {
            return true;
        }
        // The step length falls by stepStrength each step, giving ceil(baseStep / stepStrength)
        // steps spread evenly over 300 ms.
        if (this.baseStep > 0) {
            final int n = GeoMath.ceilDivide(this.baseStep, this.stepStrength);
            if (n > 0) {
                final int n2 = GeoMath.ceilDivide(300, n);
                if (this.elapsedTime / n2 >= this.adjustCount) {
                    // Before the first step baseStep is raised by one decrement, so that step
                    // moves the full starting length.
                    if (this.adjustCount == 0) {
                        this.baseStep += this.stepStrength;
                    }
                    ++this.adjustCount;
                    this.baseStep -= this.stepStrength;
                    MobileActor.moveBounds(this.currentSprite, stepDirection, this.baseStep, false);
                    final byte checkCollision = Unit.checkCollision(gameScene, null, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight());
                    // Collision codes 0 and 3 let the step stand; any other code moves the sprite
                    // back by the same length.
                    if (checkCollision != 0 && checkCollision != 3) {
                        MobileActor.moveBounds(this.currentSprite, (byte) ((stepDirection + 4) % 8), this.baseStep, false);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Moves a jump along the opposite of jumpDirection, which for updateMovement's argument is the
     * push direction. For the first 100 * stepStrength / 3 ms it follows a launch arc, 400 ms for
     * mode 30, then bounces from the landing point. It returns the phase that updateMovement maps
     * to a sequence.
     */
    private byte updateJump(final byte jumpDirection) {
        try {
            if (this.elapsedTime > 100 * this.stepStrength / 3) {
                if (!this.rampStarted) {
                    this.rampStarted = true;
                    this.originPos[0] = (short) this.currentSprite.x;
                    this.originPos[1] = (short) this.currentSprite.y;
                    this.baseStep = 7;
                    this.adjustCount = 0;
                }
                // Bounce height is baseStep * t − t * t, with t counted in 50 ms ticks. From 7 it
                // reads 0, 6, 10, 12, 12, 10, 6, 0; the return to zero halves baseStep to 3, then
                // to 1, then to 0, which ends the jump.
                final int n = this.baseStep * this.adjustCount - 2 * this.adjustCount * this.adjustCount / 2;
                final byte b2 = (byte) ((jumpDirection + 4) % 8);
                // While bouncing, the anchor creeps one pixel per call in the travel direction,
                // and the height is subtracted from its y.
                if (b2 == 4) {
                    this.currentSprite.setPosition(this.originPos[0], --this.originPos[1] - n);
                } else if (b2 == 0) {
                    this.currentSprite.setPosition(this.originPos[0], ++this.originPos[1] - n);
                } else if (b2 == 6) {
                    this.currentSprite.setPosition(--this.originPos[0], this.originPos[1] - n);
                } else if (b2 == 2) {
                    this.currentSprite.setPosition(++this.originPos[0], this.originPos[1] - n);
                } else if (b2 == 5) {
                    this.currentSprite.setPosition(--this.originPos[0], --this.originPos[1] - n);
                } else if (b2 == 3) {
                    this.currentSprite.setPosition(++this.originPos[0], --this.originPos[1] - n);
                } else if (b2 == 7) {
                    this.currentSprite.setPosition(--this.originPos[0], ++this.originPos[1] - n);
                } else if (b2 == 1) {
                    this.currentSprite.setPosition(++this.originPos[0], ++this.originPos[1] - n);
                }
                if (n <= 0 && this.adjustCount > 0) {
                    this.baseStep /= 2;
                    this.adjustCount = 0;
                }
                if (this.elapsedTime / 50 >= this.adjustCount) {
                    ++this.adjustCount;
                }
                if (this.baseStep <= 0) {
                    return 0;
                }
                return 3;
            } else {
                if (this.elapsedTime > 100 * this.stepStrength / 3) {
                    return 0;
                }
                boolean b3 = false;
                if (this.elapsedTime > 50 * this.stepStrength / 3) {
                    b3 = true;
                    this.currentSprite.setPosition(this.currentSprite.x, this.currentSprite.y + this.currentSprite.getHeight() / 2);
                }
                // Launch arc in 50 ms ticks c: ground distance n2 = 2 * stepStrength * c / 3 and
                // height n3 = stepStrength * c − 1.5 * c * c. With stepStrength 12 and c = 4 this
                // gives n2 = 32 and n3 = 24; at c = 8 the height is back to 0.
                final int n2 = (this.stepStrength * this.adjustCount << 1) / 3;
                final int n3 = this.stepStrength * this.adjustCount - 3 * this.adjustCount * this.adjustCount / 2;
                if (this.elapsedTime / 50 >= this.adjustCount) {
                    ++this.adjustCount;
                }
                // Directions 0 and 4 move only vertically; 2 and 6 move sideways while lifting y
                // by the height. The diagonals blend distance and height by cos 30° (0.866) and
                // sin 30° (0.5).
                switch ((byte) ((jumpDirection + 4) % 8)) {
                    case 0: {
                        this.currentSprite.setPosition(this.originPos[0], this.originPos[1] + n2);
                        break;
                    }
                    case 1: {
                        this.currentSprite.setPosition(this.originPos[0] + (int) (n2 * 0.866 + n3 * 0.5), this.originPos[1] - (int) (-n2 * 0.5 + n3 * 0.866));
                        break;
                    }
                    case 2: {
                        this.currentSprite.setPosition(this.originPos[0] + n2, this.originPos[1] - n3);
                        break;
                    }
                    case 3: {
                        this.currentSprite.setPosition(this.originPos[0] + (int) (n2 * 0.866 - n3 * 0.5), this.originPos[1] - (int) (n2 * 0.5 + n3 * 0.866));
                        break;
                    }
                    case 4: {
                        this.currentSprite.setPosition(this.originPos[0], this.originPos[1] - n2);
                        break;
                    }
                    case 5: {
                        this.currentSprite.setPosition(this.originPos[0] - (int) (n2 * 0.866 - n3 * 0.5), this.originPos[1] - (int) (n2 * 0.5 + n3 * 0.866));
                        break;
                    }
                    case 6: {
                        this.currentSprite.setPosition(this.originPos[0] - n2, this.originPos[1] - n3);
                        break;
                    }
                    case 7: {
                        this.currentSprite.setPosition(this.originPos[0] - (int) (n2 * 0.866 + n3 * 0.5), this.originPos[1] - (int) (-n2 * 0.5 + n3 * 0.866));
                        break;
                    }
                }
                if (!b3) {
                    return 1;
                }
                return 2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Shows charge stages by held milliseconds: up to 1125 the aura, above that front and side,
     * above 1500 only the back sprite. It returns true once the last stage is reached.
     */
    public final boolean updateCharge(final int heldTime, final int unused) {
        if (heldTime > 1500) {
            this.frontSprite.visible = false;
            this.sideSprite.visible = false;
            if (!this.backSprite.visible) {
                this.backSprite.visible = true;
            }
            return true;
        }
        if (heldTime > 1125) {
            this.auraSprite.visible = false;
            if (!this.frontSprite.visible) {
                this.frontSprite.visible = true;
            }
            if (!this.sideSprite.visible) {
                this.sideSprite.visible = true;
            }
        } else if (!this.auraSprite.visible) {
            this.auraSprite.visible = true;
        }
        return false;
    }

    public final void resetVelocity() {
        this.facing = -1;
        this.velocityX = 0;
        this.velocityY = 0;
    }

    /**
     * Moves n units along the velocity direction whatever its length. Example: velocity (3, 4)
     * with n = 5 has length 5 and translates by (3, 4). hasVelocity keeps the length from being
     * zero.
     */
    public final void moveByVelocity(final GameScene gameScene, final int n) {
        if (this.hasVelocity()) {
            final float distanceBetween = GeoMath.distanceBetween(this.velocityX, this.velocityY, 0.0f, 0.0f);
            final int n2 = (int) (n * this.velocityX / distanceBetween);
            final int n3 = (int) (n * this.velocityY / distanceBetween);
            this.currentSprite.translate(n2, n3);
            final byte probeCollision = MobileActor.probeCollision(gameScene, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight());
            // Collision codes 1 and 2 undo the move; other codes let it stand.
            if (probeCollision == 1 || probeCollision == 2) {
                this.currentSprite.translate(-n2, -n3);
            }
        }
    }

    public final boolean hasVelocity() {
        return this.velocityX != 0 || this.velocityY != 0;
    }

    public final byte getMode() {
        return this.mode2;
    }

    /**
     * Reduces an eight-way direction to one of four facings: 0 gives 3, 1 to 3 give 1, 4 gives 2,
     * and 5 to 7 or anything else give 0. Facings are used as sequence offsets.
     */
    public static byte toFacing(final int n) {
        switch (n) {
            case 0: {
                return 3;
            }
            case 1:
            case 2:
            case 3: {
                return 1;
            }
            case 4: {
                return 2;
            }
            case 5:
            case 6:
            case 7: {
                return 0;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * The facing is the sequence number modulo 4, so every block of four sequences is one per
     * facing.
     */
    public final byte getFacing() {
        if (GameCanvas2.ready) {
            return (byte) (this.currentSprite.sequence % 4);
        }
        final byte sequence = this.currentSprite.sequence;
        byte b;
        // When the sequence count is not a multiple of 4, the attack sequences 12 and 13 read as
        // facings 0 and 1, and later sequences are counted from 14. Example: sequence 17 gives (17
        // − 14) % 4 = 3.
        if (this.currentSprite.sequences.length % 4 != 0) {
            b = 0;
            if (sequence == 12) {
                b = 0;
            }
            if (sequence == 13) {
                b = 1;
            }
            if (sequence < 12) {
                b = (byte) (sequence % 4);
            }
            if (sequence > 13) {
                b = (byte) ((sequence - 14) % 4);
            }
        } else {
            b = (byte) (sequence % 4);
        }
        return b;
    }

    public final void setVelocity(final int facing, final int velocityX, final int velocityY) {
        this.facing = (byte) facing;
        // During a push only the facing is updated; the velocity stays as it was.
        if (this.mode2 != 2) {
            this.velocityX = (byte) velocityX;
            this.velocityY = (byte) velocityY;
        }
    }

    public final void idle() {
        this.mode2 = 0;
        this.setSprite(this.charSprite);
        this.currentSprite.setSequence(this.getFacing());
    }

    public final void startWalking(final GameScene gameScene) {
        this.mode2 = 1;
        this.setSprite(this.charSprite);
        // Walk sequences sit at facing + 4, with the facing taken from the velocity's direction;
        // each call also moves one adjustSpeed step.
        this.currentSprite.setSequence(toFacing(GeoMath.getDirection(this.velocityX, this.velocityY, 0, 0)) + 4);
        this.moveByVelocity(gameScene, this.adjustSpeed);
    }

    public final void startAttack() {
        this.mode2 = 3;
        this.setSprite(this.charSprite);
        final byte facing = this.getFacing();
        int n = 0;
        // Facings 0 and 2 use attack sequence 12, facings 1 and 3 use 13.
        if (facing == 1 || facing == 3) {
            n = 1;
        }
        this.currentSprite.setSequence(n + 12);
    }

    private void setStepParams(final int baseStep, final int stepStrength, final int duration) {
        this.baseStep = (byte) baseStep;
        this.stepStrength = (byte) stepStrength;
        this.duration = (byte) duration;
    }

    /**
     * Plays the idleSprite group for state n and facing b: state 2 adds 4, 3 adds 8, 4 adds 12, 7
     * adds 16, 5 adds 20, any other adds 0. Example: state 3 facing 2 gives sequence 10.
     */
    final void setStateAnim(final int n, final byte b) {
        this.state = (byte) n;
        int n2 = b;
        this.setSprite(this.idleSprite);
        switch (this.state) {
            case 2:
                n2 += 4;
                break;
            case 3:
                n2 += 8;
                break;
            case 4:
                n2 += 12;
                break;
            case 5:
                n2 += 20;
                break;
            case 7:
                n2 += 16;
                break;
        }
        this.currentSprite.setSequence(n2);
    }

    /**
     * Moves to state n only if hasNextState was set, else to 0, then restarts the animation and
     * clears the struck-monster list. It returns true when the result is state 0.
     */
    public final boolean changeState(final int n) {
        if (this.hasNextState) {
            this.state = (byte) n;
        } else {
            this.state = 0;
        }
        this.waitTime = 0;
        this.hasNextState = false;
        this.setStateAnim(this.state, this.getFacing());
        this.targetedItems.removeAllElements();
        return this.state == 0;
    }

    /**
     * Only the position carries over; the new sprite keeps its own sequence until the caller sets
     * one.
     */
    private void setSprite(final Animation sprite2) {
        final int x = this.currentSprite.x;
        final int y = this.currentSprite.y;
        this.currentSprite = sprite2;
        this.currentSprite.setPosition(x, y);
    }

    public final void reset() {
        this.waitTime = 0;
        this.targetedItems.removeAllElements();
        this.state = 0;
        this.idle();
    }

    /**
     * spriteByKey must hold a sprite for currentSkill.animationName. For targetType 5,
     * spriteByName must also hold one for description, because updateAction uses it.
     */
    public void startAction(final SkillData currentSkill, final int n) {
        // The skill sprite comes from spriteByKey and inherits as many of idleSprite's attachments
        // as both arrays hold.
        this.mode2 = 4;
        this.currentSkill = currentSkill;
        this.setSprite((Animation) this.spriteByKey.get(currentSkill.animationName));
        if (this.idleSprite != null && this.idleSprite.attachments != null && this.currentSprite.attachments != null) {
            for (int min = Math.min(this.idleSprite.attachments.length, this.currentSprite.attachments.length), i = 0; i < min; ++i) {
                this.currentSprite.setAttachment(this.idleSprite.attachments[i], i);
            }
        }
        this.highlightSprite = null;
        // A targetType 5 skill loads a fresh projectile sprite on every call.
        if (currentSkill.targetType == 5) {
            this.highlightSprite = Animation.load(currentSkill.description, GameCanvas2.animationPath);
        }
        // TargetType 3 starts on the facing's moving sequence (facing + 4), which updateAction
        // later drops back to the plain facing.
        if (currentSkill.targetType == 3) {
            this.currentSprite.setSequence(toFacing(n) + 4);
        } else {
            this.currentSprite.setSequence(toFacing(n));
        }
        this.originPos[0] = (short) this.currentSprite.x;
        this.originPos[1] = (short) this.currentSprite.y;
        this.moveTicks = 0;
        // n stays in its eight-way form for movement and is reduced to a facing only for the
        // sequence.
        this.angleIndex = (byte) n;
        this.frameIndex = 0;
    }

    /**
     * Runs one frame of the current skill by its targetType and returns true when the action has
     * finished. Types 0, 4 and 5 play in place, 1 and 3 move along angleIndex from originPos, and
     * 2 moves in loops; type 5 launches a projectile when its cast ends.
     */
    public final boolean updateAction(final GameScene gameScene) {
        final byte targetType = this.currentSkill.targetType;
        boolean c = false;
        if (targetType == 0) {
            c = this.currentSprite.update(BaseCanvas.frameTime);
        } else if (targetType == 1) {
            final int frameCount = this.currentSprite.getFrameCount();
            final float n = this.currentSkill.range * 2.0f / frameCount;
            final float a2 = GeoMath.scaledInverseSquare((float) this.currentSkill.range, (float) frameCount);
            this.moveTicks = Math.min(this.moveTicks, frameCount);
            final float n2 = n * this.moveTicks + a2 * this.moveTicks * this.moveTicks / 2.0f;
            final int x = this.currentSprite.x;
            final int y = this.currentSprite.y;
            final int a3 = GeoMath.scaleByDirectionX(n2, this.angleIndex);
            final int b3 = GeoMath.scaleByDirectionY(n2, this.angleIndex);
            this.currentSprite.setPosition(this.originPos[0] + a3, this.originPos[1] + b3);
            // Any collision restores the position from before this frame.
            if (MobileActor.probeCollision(gameScene, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight()) != 0) {
                this.currentSprite.setPosition(x, y);
            }
            c = this.currentSprite.update(BaseCanvas.frameTime);
        } else if (targetType == 2) {
            // Uses four times the frame count as the span. Once isBeyondLimit reports moveTicks
            // past it, the sprite plays out and the action ends with moveTicks reset to 0.
            final int n3 = this.currentSprite.getFrameCount() << 2;
            if (GeoMath.isBeyondLimit(this.moveTicks, this.currentSkill.range, n3)) {
                if (this.currentSprite.update(BaseCanvas.frameTime)) {
                    c = true;
                    this.moveTicks = 0;
                }
            } else if (this.moveTicks == 0) {
                this.lastSlope = this.currentSkill.range * 2.0f / n3;
            } else {
                final float n4 = this.currentSkill.range * 2.0f / n3;
                final float a4 = GeoMath.scaledInverseSquare((float) this.currentSkill.range, (float) n3);
                // Moves by a step computed from the speed carried from the last frame, then stores
                // the speed for the next one. Each completed loop rewinds the sprite and restores
                // defaultAngle.
                final int n5 = this.moveTicks - (int) ((this.lastSlope - n4) / a4);
                if (n5 >= 0) {
                    final float n6 = this.lastSlope * n5 + a4 * n5 * n5 / 2.0f;
                    final int a5 = GeoMath.scaleByDirectionX(n6, this.angleIndex);
                    final int b4 = GeoMath.scaleByDirectionY(n6, this.angleIndex);
                    this.currentSprite.translate(a5, b4);
                    if (MobileActor.probeCollision(gameScene, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight()) != 0) {
                        this.currentSprite.translate(-a5, -b4);
                    }
                }
                this.lastSlope = n4 + a4 * this.moveTicks;
                if (this.currentSprite.update(BaseCanvas.frameTime)) {
                    this.currentSprite.reset();
                    this.angleIndex = this.defaultAngle;
                }
            }
        } else if (targetType == 3) {
            // Sequences 4 and above are the moving part, using the same curve as type 1. When that
            // sequence ends the sprite drops to its plain facing sequence, and only the end of
            // that one finishes the action.
            if (this.currentSprite.sequence >= 4) {
                final int frameCount = this.currentSprite.getFrameCount();
                final float n7 = this.currentSkill.range * 2.0f / frameCount;
                final float a7 = GeoMath.scaledInverseSquare((float) this.currentSkill.range, (float) frameCount);
                this.moveTicks = Math.min(this.moveTicks, frameCount);
                final float n8 = n7 * this.moveTicks + a7 * this.moveTicks * this.moveTicks / 2.0f;
                final int x = this.currentSprite.x;
                final int y = this.currentSprite.y;
                final int a8 = GeoMath.scaleByDirectionX(n8, this.angleIndex);
                final int b6 = GeoMath.scaleByDirectionY(n8, this.angleIndex);
                this.currentSprite.setPosition(this.originPos[0] + a8, this.originPos[1] + b6);
                if (MobileActor.probeCollision(gameScene, this.currentSprite.x, this.currentSprite.y, this.currentSprite.getWidth(), this.currentSprite.getHeight()) != 0) {
                    this.currentSprite.setPosition(x, y);
                }
                if (this.currentSprite.update(BaseCanvas.frameTime)) {
                    this.currentSprite.setSequence(this.currentSprite.sequence % 4);
                }
            } else if (this.currentSprite.update(BaseCanvas.frameTime)) {
                c = true;
            }
        } else if (targetType == 4) {
            // Each finished sequence moves to the next group of four, picking group * 4 + facing
            // of defaultAngle. Example: 12 sequences make 3 groups, and the end of the third
            // finishes the action.
            if (this.currentSprite.update(BaseCanvas.frameTime)) {
                ++this.frameIndex;
                if (this.frameIndex < this.currentSprite.sequences.length / 4) {
                    this.angleIndex = this.defaultAngle;
                    this.currentSprite.setSequence((this.frameIndex << 2) + toFacing(this.angleIndex));
                } else {
                    c = true;
                }
            }
        } else if (targetType == 5) {
            // The end of the cast cycle both finishes the action and launches one projectile.
            if (c = this.currentSprite.update(BaseCanvas.frameTime)) {
                final SkillData currentSkill = this.currentSkill;
                if (currentSkill != null && currentSkill.targetType == 5) {
                    final Animation sprite2 = (Animation) this.spriteByName.get(currentSkill.description);
                    PlaybackController playbackController = null;
                    int x = this.currentSprite.x;
                    int y = this.currentSprite.y;
                    // The projectile starts beside the body on the faced side: facing 0 at smaller
                    // x, 1 past the right edge, 2 at smaller y, 3 below, centred along the other
                    // axis for 0 and 1.
                    switch (this.getFacing()) {
                        case 0: {
                            x -= sprite2.getWidth();
                            y += (this.currentSprite.getHeight() - sprite2.getHeight()) / 2;
                            break;
                        }
                        case 1: {
                            x += this.currentSprite.getWidth();
                            y += (this.currentSprite.getHeight() - sprite2.getHeight()) / 2;
                            break;
                        }
                        case 2: {
                            y -= sprite2.getHeight();
                            break;
                        }
                        case 3: {
                            y += this.currentSprite.getHeight();
                            break;
                        }
                    }
                    int i;
                    for (i = 0; i < this.attackSlots.length; ++i) {
                        if (!this.attackSlots[i].active) {
                            playbackController = this.attackSlots[i];
                            break;
                        }
                    }
                    // With all ten slots busy, the slot with the highest ticks is reused and its
                    // projectile replaced.
                    if (playbackController == null) {
                        // reuse the slot with the highest tick count
                        int n9 = 0;
                        int n10 = -999999999;
                        for (int j = 0; j < this.attackSlots.length; ++j) {
                            if (this.attackSlots[j].ticks > n10) {
                                n9 = j;
                                n10 = this.attackSlots[j].ticks;
                            }
                        }
                        playbackController = this.attackSlots[n9];
                    }
                    playbackController.animator.model = this.highlightSprite;
                    playbackController.range = (short) currentSkill.range;
                    playbackController.step = (short) currentSkill.cooldown;
                    // Facings 0 to 3 launch in eight-way directions 6, 2, 4 and 0, and the
                    // projectile sequence equals the facing.
                    switch (this.getFacing()) {
                        case 0: {
                            playbackController.start(currentSkill, 6, x, y);
                            playbackController.animator.sequence = 0;
                            break;
                        }
                        case 1: {
                            playbackController.start(currentSkill, 2, x, y);
                            playbackController.animator.sequence = 1;
                            break;
                        }
                        case 2: {
                            playbackController.start(currentSkill, 4, x, y);
                            playbackController.animator.sequence = 2;
                            break;
                        }
                        case 3: {
                            playbackController.start(currentSkill, 0, x, y);
                            playbackController.animator.sequence = 3;
                            break;
                        }
                    }
                }
            }
        } else if (targetType == 5) {
            final byte facing = this.getFacing();
            if (this.currentSprite.update(BaseCanvas.frameTime)) {
                this.setSprite(this.idleSprite);
                this.currentSprite.setSequence(facing);
            }
            this.highlightSprite.visible = true;
            if (this.frameIndex < 10) {
                float n11 = this.currentSkill.range / 300;
                if (this.moveTicks > 30) {
                    ++this.frameIndex;
                    final int a9 = GeoMath.scaleByDirectionX(n11 * 30, this.angleIndex);
                    final int b8 = GeoMath.scaleByDirectionY(n11 * 30, this.angleIndex);
                    this.highlightSprite.translate(a9, b8);
                    this.moveTicks = 0;
                }
            }
            final boolean b = this.highlightSprite.update(BaseCanvas.frameTime);
            if (this.frameIndex >= 10 && b && !this.currentSprite.equals(this.idleSprite)) {
                this.highlightSprite.visible = false;
                c = true;
            }
        }
        // Added after the branches, so the first frame after startAction sees moveTicks 0.
        this.moveTicks += BaseCanvas.frameTime;
        return c;
    }

    /**
     * Each tileLinks entry pairs a code with a percent chance; the entry passes when its chance is
     * at least a 0 to 99 roll, so 100 always passes. Only codes whose decimal text begins with 11
     * or 12 are looked up.
     */
    private static void dropLoot(GameScene gameScene, Monster monster, Hero hero) {
        Object loot_i = null;
        int slot = 0;
        if (monster.template.tileLinks != null) {
            for (int i = 0; i < monster.template.tileLinks.length; ++i) {
                loot_i = null;
                if (monster.template.tileLinks[i][1] >= MobileActor.random.nextInt(100)) {
                    String s = String.valueOf(monster.template.tileLinks[i][0]);
                    boolean flag = s.startsWith("12");
                    if (flag || s.startsWith("11")) {
                        loot_i = GameScene.resources.loadByCode(monster.template.tileLinks[i][0], true);
                        if (loot_i != null) {
                            // When GameCanvas2.ready is set, the first item loaded goes into the
                            // hero's equipment and the break ends the whole loop.
                            if (GameCanvas2.ready) {
                                //直接加入行囊
                                ItemData itemData = (ItemData) loot_i;
                                String message = "獲得" + itemData.name;
                                MessageBox.add(ItemData.getItemSprite(), itemData.type, message);
                                hero.equipment.addItem(loot_i, 1);
                                break;
                            }
                            boolean flag2 = false;
                            // Otherwise items go on the ground in a 4 by 4 grid of 16-pixel cells
                            // below the monster, scanned from slot. Columns start 48 left of the
                            // centre: a monster at x 100 and width 32 gives cells at x 68, 84, 100
                            // and 116. A blocked cell is skipped; with none free, the item is not
                            // dropped.
                            for (int n3 = 0; n3 < 4 && !flag2; ++n3) {
                                for (int n4 = 0; n4 < 4 && !flag2; ++n4) {
                                    if (slot <= (n3 << 2) + n4) {
                                        int x = monster.getX() + monster.getWidth() / 2 - 48 + (n4 << 4);
                                        int y = monster.getY() + monster.getHeight() + n3 * 16;
                                        if (MobileActor.probeCollision(gameScene, x, y, 16, 16) == 0) {
                                            gameScene.dropItem(loot_i, x, y);
                                            flag2 = true;
                                            // The next item starts its search after the cell just
                                            // used.
                                            slot = (n3 << 2) + n4 + 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    System.gc();
                }
            }
        }
    }

    /**
     * Never true while idle (0) or walking (1). In mode 4 only a passive skill allows it. In mode
     * 8 it is false in state 7, and in states 1 to 4 unless weaponSkill is passive.
     */
    public final boolean canAct() {
        // Push (2) and attack (3) always allow acting.
        return (this.mode2 != 8 || (this.state != 7 && (this.weaponSkill.passive || (this.state != 1 && this.state != 2 && this.state != 3 && this.state != 4)))) && (this.mode2 != 4 || this.currentSkill.passive) && this.mode2 != 1 && this.mode2 != 0;
    }

    public abstract boolean onTick(
        final GameScene p0);

    public abstract boolean onDirection(
        final byte p0);

    public abstract void moveTo(
        final int p0,
        final int p1,
        final boolean p2);
}
