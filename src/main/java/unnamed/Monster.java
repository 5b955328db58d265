/*
 * A stage enemy built from a StageData template. It registers in the shared actor queue, runs a
 * small timed AI, uses template skills against heroes, reacts to hits and dies with a
 * blink-and-dissolve effect. interact is the per-frame update: the aiState switch picks a target
 * and chases it, then the state value selects hit reaction (2), skill execution (4) or plain
 * animation. Drawing is split between paintOverlay (body, health bar, death effect) and paintBase
 * (the travelling skill sprite held in bounds). getStateOffset and getDirection turn state and
 * eight-way direction into a sequence index of the walker animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas2;

public class Monster extends MobileActor {

    /**
     * Body animation; its position is the monster's position, and sequence % 4 of its current
     * sequence encodes the facing.
     */
    public Animation walker;
    public StageData template;
    /**
     * Gates the AI switch in interact. It is set to !template.hasTimer at construction and forced
     * false when cooldown is negative on a template with hasTimer.
     */
    private boolean mirrored;
    /**
     * Dissolve step of the death effect, counted from 0 until it passes 6.
     */
    private byte blinkStep= 0;
    /**
     * Advanced by 50 on each paintOverlay call while dead, not by frame time.
     */
    private short blinkTimer= 0;
    /**
     * True during the blink phase of the death effect, false during the dissolve.
     */
    private boolean startBlink= true;
    private MobileActor target;
    /**
     * Distance at which the chase stops and the attack begins.
     */
    private short chaseRange;
    /**
     * Slot from pickRandomSlot; it also indexes the skill in template.spawnRefs that state 3 uses.
     */
    private byte targetIndex;
    /**
     * AI phase: 0 idle, 1 pick target, 2 chase, 3 attack.
     */
    private byte aiState;
    /**
     * Milliseconds spent in the current AI phase, summed from BaseCanvas.frameTime.
     */
    private long stateTimer;
    /**
     * Set when the chase reaches range; state 3 consumes it once.
     */
    private boolean attackPending= false;

    public Monster() {
        super(false);
    }

    /**
     * collisionMap gets four two-element entries, waiting copies isLocked, and the effect named by
     * template.description becomes the walker animation. Adding to sharedQueue before reading its
     * size makes facing the 1-based queue position, e.g. 3 when two actors were already queued.
     */
    public Monster(StageData data, int x, int y) {
        super(false);
        this.collisionMap= new short[4][2];
        this.template= data;
        this.waiting= data.isLocked;
        this.mirrored= !data.hasTimer;
        this.walker= new Animation(GameScene.resources.loadMonsterEffect(data.description));
        this.moveTo(x, y);
        sharedQueue.addElement(this);
        this.facing= (byte) sharedQueue.size();
        this.setAction((byte) 0);
        System.gc();
    }

    /**
     * Restores health to template.timeLimit, the same value getMaxHealth returns, and state to 0
     * before placing the walker.
     */
    public void moveTo(int x, int y) {
        this.health= this.template.timeLimit;
        this.setAction((byte) 0);
        this.walker.setPosition(x, y);
    }

    public void setAction(byte action) {
        this.state= action;
    }

    /**
     * Runs once per frame. The AI runs only while the monster is not dead (state 3) and is
     * visible. After it, states 2 and 4 have their own branches, and every other state steps the
     * animation through isArrived. Any exception is caught and printed, ending this frame's
     * update.
     */
    public void interact(GameScene scene) {
        try {
            if(this.state != 3 && this.walker.visible) {
                if(this.cooldown < 0 && this.template.hasTimer) {
                    this.mirrored= false;
                }
                if(this.mirrored) {
                    // AI: idle -> pick target -> chase -> attack
                    switch(this.aiState) {
                        case (byte) 0:
                            // Idle waits 3000 ms of accumulated frame time before trying to pick a
                            // target.
                            this.stateTimer += BaseCanvas.frameTime;
                            if(this.stateTimer > 3000L) {
                                this.aiState= (byte) 1;
                                this.stateTimer= 0L;
                            }
                            break;
                        case (byte) 1:
                            // A null target, a slot of -1, or being in hit reaction sends the AI
                            // back to idle.
                            this.target= EnemyAi.findNearestTarget(this, 3);
                            this.targetIndex= EnemyAi.pickRandomSlot(this);
                            if(this.target != null && this.targetIndex != -1 && this.state != 2) {
                                this.chaseRange= (short) EnemyAi.distanceToTarget(this, this.targetIndex);
                                // Ranges above 80 are cut by a random 0..23, e.g. 100 becomes
                                // 77..100, so the monster closes in further before attacking.
                                if(this.chaseRange > 80) {
                                    this.chaseRange -= MobileActor.random.nextInt(24);
                                }
                                this.aiState= (byte) 2;
                            } else {
                                this.aiState= (byte) 0;
                            }
                            this.stateTimer= 0L;
                            break;
                        case (byte) 2:
                            this.stateTimer += BaseCanvas.frameTime;
                            // The chase gives up after 10000 ms. Distance is measured between the
                            // bottom-centre points of the two actors, and the stop threshold is
                            // chaseRange shifted by a random -5..+4.
                            if(this.stateTimer < 10000L) {
                                EnemyAi.stepChase(this, this.target, sharedQueue, scene, 24);
                                if(GeoMath.distanceBetween((float) (this.getX() + this.getWidth() / 2), (float) (this.getY() + this.getHeight()), (float) (this.target.getX() + this.target.getWidth() / 2), (float) (this.target.getY() + this.target.getHeight())) < this.chaseRange + MobileActor.random.nextInt(10) - 5) {
                                    this.stateTimer= 0L;
                                    this.aiState= (byte) 3;
                                    this.attackPending= true;
                                    this.direction= GeoMath.getDirection(this.target.getX(), this.target.getY(), this.getX(), this.getY());
                                }
                            } else {
                                this.aiState= (byte) 0;
                                this.stateTimer= 0L;
                            }
                            break;
                        case (byte) 3:
                            // The skill comes from spawnRefs at targetIndex, so the slot picked in
                            // phase 1 chooses the skill; nothing fires while a skill is already
                            // running (state 4).
                            this.stateTimer= 0L;
                            if(this.attackPending) {
                                byte skillIndex= this.targetIndex;
                                boolean usable= false;
                                if(this.template.spawnRefs[skillIndex] != null && this.state != 4) {
                                    usable= true;
                                }

                                if(usable) {
                                    SkillData skill= this.template.spawnRefs[skillIndex];
                                    // The skill fires only if its rarity can be paid from health
                                    // and its level from energy; both are then deducted.
                                    if(skill.rarity <= this.health && skill.level <= this.energy) {
                                        // bounds is reloaded only when the skill changes or none
                                        // is loaded, and only if the skill's description names an
                                        // animation.
                                        if((this.activeSkill == null || !this.activeSkill.equals(skill) || this.bounds == null) && skill.description != null && !skill.description.equals("")) {
                                            this.bounds= Animation.load(skill.description, GameCanvas2.animationPath);
                                        }
                                        this.priority= skill.targetType;
                                        this.adjustHealth(-skill.rarity);
                                        this.adjustEnergy(-skill.level);
                                        int frame= this.getDirection(this.direction) + getStateOffset(4);
                                        this.walker.setSequence(frame);
                                        // priority, the skill's targetType, sets frameSkip, the
                                        // duration state 4 runs against: 0 gives zero, 1 and 4 one
                                        // pass of the attack frames, 2 four passes, 3 the attack
                                        // sequence plus the sequence four rows further on, and 5 a
                                        // fixed 700 with bounds placed at the walker.
                                        if(this.priority == 0) {
                                            this.frameSkip= 0;
                                        } else if(this.priority == 1) {
                                            this.frameSkip= (short) this.walker.getFrameCount();
                                        } else if(this.priority == 2) {
                                            this.frameSkip= (short) (this.walker.getFrameCount() << 2);
                                        } else if(this.priority == 3) {
                                            this.frameSkip= (short) this.walker.getFrameCount();
                                            this.walker.setSequence(frame + 4);
                                            this.frameSkip += (short) this.walker.getFrameCount();
                                        } else if(this.priority == 4) {
                                            this.frameSkip= (short) this.walker.getFrameCount();
                                        } else if(this.priority == 5) {
                                            this.bounds.frameIndex= 0;
                                            this.bounds.setPosition(this.walker.x, this.walker.y);
                                            this.frameSkip= 700;
                                        }

                                        // opacity is reused as the dash speed. It starts at
                                        // cost*2/frameSkip, e.g. cost 35 over frameSkip 700 gives
                                        // 0.1 per unit of time.
                                        this.opacity= skill.cost * 2.0F / (float) this.frameSkip;
                                        this.activeSkill= skill;
                                        this.state= (byte) 4;
                                        this.animationStep= 0;
                                    }
                                }

                                this.attackPending= false;
                            } else if(this.state != 4 && this.state != 8) {
                                this.aiState= (byte) 0;
                            }
                            break;
                        default:
                            break;
                    }

                    // A hidden template forces the AI back to idle each frame.
                    if(this.template.isHidden) {
                        this.aiState= (byte) 0;
                    }
                }
            }

            // Each actionId case picks a reaction sequence from the current facing and decides
            // when the reaction ends. The walker position is saved first so a collision after this
            // frame's move can restore it.
            if(this.state == 2) {
                // hit reaction: play the reaction frames, then go back to idle or die
                int savedX= this.walker.x;
                int savedY= this.walker.y;
                boolean finished= false;
                // The facing survives sequence changes, e.g. sequence 6 gives facing 2 and
                // reaction sequence 6.
                int facing= this.walker.sequence % 4;
                switch(this.actionId) {
                    case 0: {
                        byte frame= (byte) (facing + 4);
                        // If the animation has no reaction row, the base facing sequence is used
                        // instead.
                        if(frame > this.walker.sequences.length - 1) {
                            frame= (byte) facing;
                        }
                        // Reaction 0 ends 1000 ms after actionStartTime.
                        if(System.currentTimeMillis() - this.actionStartTime > 1000L) {
                            finished= true;
                        }
                        // Same pattern in every case: an already-set sequence is stepped and kept;
                        // when it is a different sequence or has just finished, setSequence starts
                        // it again.
                        if(this.walker.sequence == frame && !this.walker.update(BaseCanvas.frameTime)) {
                            break;
                        }
                        this.walker.setSequence(frame);
                        break;
                    }
                    case 10:
                    case 20:
                    case 70:
                    case 71:
                    case 72: {
                        byte frame= (byte) (facing + 4);
                        if(this.stepAnimation(this.knockback)) {
                            finished= true;
                        }
                        if(this.walker.sequence == frame && !this.walker.update(BaseCanvas.frameTime)) {
                            break;
                        }
                        this.walker.setSequence(frame);
                        break;
                    }
                    case 30: {
                        int frame= 0;
                        // The updateMovement result picks the row: 1 and 2 use facing+8, 3 uses
                        // facing+12, and 0 ends the reaction and falls through to the facing+12
                        // row. Any other result leaves row 0.
                        switch(this.updateMovement(this.knockback)) {
                            case 0:
                                finished= true;
                            case 3:
                                frame= 0 + (facing + 12);
                                break;
                            case 1:
                                frame= 0 + (facing + 8);
                                break;
                            case 2:
                                frame= 0 + (facing + 8);
                                break;
                            default:
                                break;
                        }
                        if(this.walker.sequence == frame && !this.walker.update(BaseCanvas.frameTime)) {
                            break;
                        }
                        this.walker.setSequence(frame);
                        break;
                    }
                    case 40:
                    case 41:
                    case 50:
                    case 51: {
                        byte frame= (byte) (facing + 4);
                        if(this.isAnimationDone()) {
                            finished= true;
                        }
                        if(this.walker.sequence == frame && !this.walker.update(BaseCanvas.frameTime)) {
                            break;
                        }
                        this.walker.setSequence(frame);
                        break;
                    }
                    default:
                        break;
                }
                // A non-zero collision result undoes this frame's movement and ends the reaction.
                if(this.checkCollision((Stage) scene) != 0) {
                    this.walker.setPosition(savedX, savedY);
                    finished= true;
                }
                if(!finished) {
                    return;
                }
                // When the reaction ends, a monster with no health goes to death state 3;
                // otherwise it returns to 0.
                if(this.health <= 0) {
                    this.setAction((byte) 3);
                    return;
                }
                this.setAction((byte) 0);
            } else if(this.state == 4) {
                if(this.priority != 5) {
                    // Once isBeyondLimit reports the skill time spent, the skill waits for the
                    // walker animation to finish. Then it clears the hit list, sets engaged so
                    // isArrived restarts the sequence, and goes to idle or death.
                    if(GeoMath.isBeyondLimit(this.animationStep, this.activeSkill.cost, this.frameSkip)) {
                        if(this.walker.update(BaseCanvas.frameTime)) {
                            this.pendingEvents.removeAllElements();
                            this.engaged= true;
                            if(this.health > 0) {
                                this.setAction((byte) 0);
                            } else {
                                this.setAction((byte) 3);
                                this.actionStartTime= System.currentTimeMillis();
                            }

                            this.animationStep= 0;
                        }
                    } else if(this.animationStep == 0) {
                        // On the first frame only the speed is set; no movement happens.
                        this.opacity= this.activeSkill.cost * 2.0F / (float) this.frameSkip;
                    } else {
                        // decelerating dash along the current direction
                        float startSpeed= this.activeSkill.cost * 2.0F / (float) this.frameSkip;
                        // Speed follows startSpeed + decel*animationStep. elapsed recovers the
                        // time since opacity was last set, normally one frameTime, so distance is
                        // speed*t + decel*t²/2 for that step.
                        float decel= GeoMath.scaledInverseSquare(100.0F, (float) this.frameSkip);
                        int elapsed;
                        if((elapsed= this.animationStep - (int) ((this.opacity - startSpeed) / decel)) >= 0) {
                            float distance= this.opacity * elapsed + decel * elapsed * elapsed / 2.0F;
                            int dx= GeoMath.scaleByDirectionX(distance, this.direction);
                            int dy= GeoMath.scaleByDirectionY(distance, this.direction);
                            if(this.priority != 5) {
                                this.walker.translate(dx, dy);
                                // Collision results 1 and 2 undo the step; any other result lets
                                // it stand.
                                switch(this.checkCollision((Stage) scene)) {
                                    case 1:
                                    case 2:
                                        this.walker.translate(-dx, -dy);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                this.bounds.translate(dx, dy);
                                if(MobileActor.probeCollision(scene, this.bounds.x, this.bounds.y, this.bounds.getWidth(), this.bounds.getHeight()) != 0) {
                                    this.bounds.translate(-dx, -dy);
                                }
                            }
                        }

                        this.opacity= startSpeed + decel * this.animationStep;
                        // When the walker animation ends mid-dash, priorities 1 and 2 restart it
                        // so it loops for the whole duration.
                        if(this.walker.update(BaseCanvas.frameTime) && this.priority != 4) {
                            if(this.priority == 2) {
                                this.walker.reset();
                            } else if(this.priority == 1) {
                                this.walker.reset();
                            }
                        }
                    }

                    // animationStep counts frame time in the same units as frameSkip.
                    this.animationStep= (int) (this.animationStep + BaseCanvas.frameTime);
                } else {
                    this.walker.update(BaseCanvas.frameTime);
                    this.bounds.visible= true;
                    // After the travel time the sprite plays its remaining frames; when they end
                    // the hit list is cleared, the sprite hidden and the monster goes to idle or
                    // death.
                    if(this.animationStep > this.frameSkip) {
                        if(this.bounds.update(BaseCanvas.frameTime)) {
                            this.pendingEvents.removeAllElements();
                            this.bounds.visible= false;
                            if(this.health > 0) {
                                this.setAction((byte) 0);
                            } else {
                                this.setAction((byte) 3);
                                this.actionStartTime= System.currentTimeMillis();
                            }

                            this.animationStep= 0;
                        }
                    } else {
                        // The sprite moves out linearly along direction by
                        // cost*animationStep/frameSkip in integer steps, e.g. cost 120 at step 350
                        // of 700 puts it 60 pixels out.
                        int dx= GeoMath.scaleByDirectionX((float) (this.activeSkill.cost * this.animationStep / this.frameSkip), (int) this.direction);
                        int dy= GeoMath.scaleByDirectionY(this.activeSkill.cost * this.animationStep / this.frameSkip, this.direction);
                        this.bounds.setPosition(this.getX() + dx, this.getY() + dy);
                        this.bounds.update(BaseCanvas.frameTime);
                    }

                    this.animationStep= (int) (this.animationStep + BaseCanvas.frameTime);
                }

                // Hit test for walker skills: each living hero overlapping the walker is hit at
                // most once per skill, because pendingEvents records it until the skill ends.
                if(this.priority != 5) {
                    for(int i= 0; i < MobileActor.sharedQueue.size(); ++i) {
                        MobileActor other;
                        if((other= (MobileActor) MobileActor.sharedQueue.elementAt(i)) instanceof Hero && other.getState() != 3) {
                            if(this.walker.intersects(other.getPosition().x, other.getPosition().y, other.getPosition().getWidth(), other.getPosition().getHeight(), this.getX(), this.getY(), 1)) {
                                boolean fresh= true;

                                for(int j= 0; j < this.pendingEvents.size(); ++j) {
                                    if(this.pendingEvents.elementAt(j).equals(other)) {
                                        fresh= false;
                                        break;
                                    }
                                }

                                if(fresh) {
                                    this.pendingEvents.addElement(other);
                                    // Damage uses spawnRefs[0] whatever skill is active;
                                    // activeSkill only adds its element to the hit chance.
                                    SkillData skill= this.template.spawnRefs[0];
                                    // Hit chance in percent is bonusTime plus the pending skill's
                                    // element, minus the hero's evasion. For example, 70 + 10 - 20
                                    // hits on rolls 0..60, which is 61 of 100.
                                    int roll= MobileActor.random.nextInt(100);
                                    for(int j= 0; j < this.projectiles.size(); ++j) {
                                        this.projectiles.elementAt(j);
                                    }

                                    int bonus= 0;
                                    if(this.activeSkill != null) {
                                        bonus= 0 + this.activeSkill.element;
                                    }

                                    if(roll <= (short) (this.template.bonusTime + bonus) - other.getEvasion()) {
                                        other.attack(skill, 0, this);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }

                // The tail sprite is held at its first frame while it travels, before the hit test.
                if(this.animationStep <= this.frameSkip) {
                    this.bounds.reset();
                }

                // For priority 5, heroes are tested against the bounds sprite with an inclusive
                // box overlap, so touching edges count. There is no hit roll, and the damage skill
                // is spawnRefs[targetId + 1].
                for(int i= 0; i < MobileActor.sharedQueue.size(); ++i) {
                    MobileActor other;
                    if((other= (MobileActor) MobileActor.sharedQueue.elementAt(i)) instanceof Hero) {
                        int otherX= other.getX();
                        int otherY= other.getY();
                        int otherWidth= other.getWidth();
                        int otherHeight= other.getHeight();
                        int tailX= this.bounds.x;
                        int tailY= this.bounds.y;
                        int tailWidth= this.bounds.getWidth();
                        int tailHeight= this.bounds.getHeight();
                        if(otherX + otherWidth >= tailX && otherY + otherHeight >= tailY && tailX + tailWidth >= otherX && tailY + tailHeight >= otherY) {
                            boolean fresh= true;

                            for(int j= 0; j < this.pendingEvents.size(); ++j) {
                                if(this.pendingEvents.elementAt(j).equals(other)) {
                                    fresh= false;
                                    break;
                                }
                            }

                            if(fresh) {
                                this.pendingEvents.addElement(other);
                                SkillData skill= this.template.spawnRefs[this.targetId + 1];
                                other.attack(skill, 0, this);
                                // An effect is shown over the hero's box only when effectText is
                                // non-empty.
                                if(skill.effectText != null && !skill.effectText.equals("")) {
                                    GameScene.resources.showEffect(skill.effectText, otherX, otherY, otherWidth, otherHeight);
                                }
                            }
                        }
                    }
                }
            } else if(this.isArrived()) {
                switch(this.getState()) {
                    case 0:
                        this.engaged= true;
                        break;
                    case 1:
                    case 5:
                        this.engaged= true;
                        return;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the body and, unless difficulty is 4, a health bar (difficulty+1)*30 pixels wide,
     * offset by template originX and exitY. When dead it runs the death effect instead.
     */
    public void paintOverlay(Graphics g, int offsetX, int offsetY) {
        if(this.walker.visible) {
            if(this.getState() == 3) {
                // death: blink first, then dissolve in 12px tiles
                if(this.startBlink) {
                    // blinkTimer/150 counts periods and the body shows only on even ones. Once
                    // past period 7, at blinkTimer 1200 (24 calls), the dissolve starts.
                    if(this.blinkTimer / 150 > 7) {
                        this.blinkTimer= 0;
                        this.blinkStep= 0;
                        this.startBlink= false;
                    } else if(this.blinkTimer / 150 % 2 == 0) {
                        this.walker.paint(g, offsetX, offsetY);
                    }
                } else {
                    int x= this.walker.x;
                    int y= this.walker.y;
                    // The body is cut into 12-pixel tiles, and each tile's clip shrinks by
                    // blinkStep on every side, e.g. step 3 leaves a 6x6 centre. Partial tiles at
                    // the right and bottom edges are not drawn.
                    int columns= this.walker.getWidth() / 12;
                    int rows= this.walker.getHeight() / 12;
                    if(this.blinkStep <= 6) {
                        for(int col= 0; col < columns; ++col) {
                            for(int row= 0; row < rows; ++row) {
                                g.setClip(x + col * 12 + this.blinkStep + offsetX, y + row * 12 + this.blinkStep + offsetY, 12 - (this.blinkStep << 1), 12 - (this.blinkStep << 1));
                                this.walker.paint(g, offsetX, offsetY);
                            }
                        }
                    }

                    // blinkStep advances once blinkTimer passes 200, about every fifth call. Past
                    // 6 the walker is hidden, which stops both its painting and its AI.
                    if(this.blinkTimer > 200) {
                        ++this.blinkStep;
                        if(this.blinkStep > 6) {
                            this.walker.visible= false;
                        }

                        this.blinkTimer= 0;
                    }

                    // The clip is reset to the full screen so later drawing is not confined to the
                    // last tile.
                    g.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
                }

                this.blinkTimer= (short) (this.blinkTimer + 50);
                return;
            }

            this.walker.paint(g, offsetX, offsetY);
            int barX= offsetX + this.template.originX;
            int barY= offsetY + this.template.exitY;
            if(this.template.difficulty != 4) {
                ProgressBar.drawProgressBar(g, this.walker.x + barX, this.walker.y + barY, (this.template.difficulty + 1) * 30, 6, this.health, this.template.seed);
            }
        }
    }

    public final int getSightRange() {
        return 200;
    }

    public final int getMaxHealth() {
        return this.template.timeLimit;
    }

    public final int getMaxEnergy() {
        return this.template.enemySpeed;
    }

    /**
     * Selects the sequence for the current state and facing. If the animation lacks that state's
     * row it falls back to the plain facing row, and it restarts the sequence when it changed or
     * engaged was set. In hit reaction it returns true only for actionId 50 and does not step the
     * animation; otherwise it returns whether the walker animation just finished.
     */
    public boolean isArrived() {
        byte dir= this.getDirection(this.direction);
        int frame= dir + getStateOffset(this.state);
        if(frame > this.walker.sequences.length - 1) {
            frame -= getStateOffset(this.state);
        }

        if(this.walker.sequence != frame || this.engaged) {
            this.walker.setSequence(frame);
            this.engaged= false;
        }

        if(this.state == 2) {
            if(this.actionId == 50) {
                return true;
            }
            return false;
        } else {
            return this.walker.update(BaseCanvas.frameTime);
        }
    }

    /**
     * Row offset for a state. With GameCanvas2.ready it is 0 for state 0, 4 for states 1 to 3 and
     * 8 otherwise; without it state 2 gets 8 and states above 3 get 16. E.g. state 4 without
     * ready, facing row 2, selects sequence 18.
     */
    private static byte getStateOffset(int action) {
        if(GameCanvas2.ready) {
            if(action == 0) {
                return (byte) 0;
            }

            if(action == 1) {
                return (byte) 4;
            }

            if(action == 3) {
                return (byte) 4;
            }

            if(action == 2) {
                return (byte) 4;
            }

            return (byte) 8;
        } else {
            if(action == 0) {
                return (byte) 0;
            }

            if(action == 1) {
                return (byte) 4;
            }

            if(action == 3) {
                return (byte) 4;
            }

            if(action == 2) {
                return (byte) 8;
            }

            return (byte) 16;
        }
    }

    /**
     * With ready, direction pairs map straight to rows: 0-1 to 3, 2-3 to 1, 4-5 to 2, 6-7 to 0.
     * Otherwise, and for directions outside 0..7, odd directions map directly. Even ones keep the
     * current facing when it is one of their two neighbours, else take a fixed one, and unknown
     * values give row 3.
     */
    private byte getDirection(int dir) {
        if(GameCanvas2.ready) {
            if(dir < 2) {
                return (byte) 3;
            }

            if(dir < 4) {
                return (byte) 1;
            }

            if(dir < 6) {
                return (byte) 2;
            }

            if(dir < 8) {
                return (byte) 0;
            }
        }

        // map the eight-way direction onto four facings, keeping the current one on diagonals
        byte frame= this.walker.sequence;
        int facing;
        // Internal facing codes 7, 1, 3 and 5 stand for rows 0, 1, 2 and 3, as the mapping at the
        // end converts back.
        if(frame % 4 == 0) {
            facing= 7;
        } else if(frame % 4 == 1) {
            facing= 1;
        } else if(frame % 4 == 2) {
            facing= 3;
        } else {
            facing= 5;
        }

        int result;
        switch(dir) {
            case 0:
                if(facing == 7) {
                    result= 7;
                } else if(facing == 1) {
                    result= 1;
                } else if(facing == 3) {
                    result= 1;
                } else if(facing == 5) {
                    result= 7;
                } else {
                    result= 5;
                }
                break;
            case 1:
                result= 1;
                break;
            case 2:
                // E.g. direction 2 while sequence % 4 is 2 (code 3) keeps code 3 and returns row
                // 2.
                if(facing == 1) {
                    result= 1;
                } else if(facing == 3) {
                    result= 3;
                } else if(facing == 5) {
                    result= 3;
                } else if(facing == 7) {
                    result= 1;
                } else {
                    result= 5;
                }
                break;
            case 3:
                result= 3;
                break;
            case 4:
                if(facing == 3) {
                    result= 3;
                } else if(facing == 5) {
                    result= 5;
                } else if(facing == 1) {
                    result= 3;
                } else {
                    result= 5;
                }
                break;
            case 5:
                result= 5;
                break;
            case 6:
                if(facing == 7) {
                    result= 7;
                } else if(facing == 5) {
                    result= 5;
                } else if(facing == 3) {
                    result= 5;
                } else if(facing == 1) {
                    result= 7;
                } else {
                    result= 5;
                }
                break;
            case 7:
                result= 7;
                break;
            default:
                result= 5;
        }

        if(result == 7) {
            return (byte) 0;
        } else if(result == 1) {
            return (byte) 1;
        } else {
            return result == 3 ? (byte) 2 : (byte) 3;
        }
    }

    public final short getCritRate() {
        for(int i= 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }

        return (short) this.template.spawnDelay;
    }

    public final short getEvasion() {
        for(int i= 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }

        return (short) this.template.startY;
    }

    public final int getDefense() {
        for(int i= 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }

        return this.template.maxEnemies * 100 / 100;
    }

    /**
     * Attack is template.bossHp plus the active skill's range, or bossHp alone while no skill has
     * been set; with MobileActor.paused set both values are printed.
     */
    public final int getAttack() {
        for(int i= 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }

        short skillDamage= 0;
        if(this.activeSkill != null) {
            skillDamage= this.activeSkill.range;
            if((this.state == 4 || this.state == 8) && this.activeSkill != null) {
                skillDamage= this.activeSkill.range;
            }
        }

        if(MobileActor.paused) {
            System.out.println(new StringBuffer().append("怪物技能物理傷害-").append(skillDamage).append("怪物本身傷害值-").append(this.template.bossHp).toString());
        }

        return (this.template.bossHp + skillDamage) * 100 / 100;
    }

    /**
     * Returns 100 in every case.
     */
    public final int getSpeed() {
        int speed= 100;

        for(int i= 0; i < projectiles.size(); ++i) {
            projectiles.elementAt(i);
            speed= Math.max(speed, 0);
        }

        return speed;
    }

    public final Animation getData() {
        return this.walker;
    }

    /**
     * Parries when a 0..99 roll is below template.exitX, e.g. exitX 15 parries on 15 of 100 rolls.
     */
    public boolean rollParry() {
        int roll= MobileActor.random.nextInt(100);

        for(int i= 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }

        return roll < (short) this.template.exitX ? true : false;
    }

    /**
     * False while a hit reaction (state 2) is already running.
     */
    public boolean canFlinch() {
        return this.state == 2 ? false : true;
    }

    /**
     * Only priority-5 skills have a separate sprite, and it is drawn here only while the skill
     * runs.
     */
    public void paintBase(Graphics g, int offsetX, int offsetY) {
        if(this.state == 4 && this.priority == 5 && this.bounds != null) {
            this.bounds.paint(g, offsetX, offsetY);
        }

    }

    public void paintSprite(Graphics g, int offsetX, int offsetY) {
    }

    public final Animation getPosition() {
        return this.walker;
    }
}
