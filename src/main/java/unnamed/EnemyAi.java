/*
 * Static helpers steer monsters. pickRandomSlot and distanceToTarget read a monster's template
 * spawn refs and walker animation. findNearestTarget looks for the hero within sight range, and
 * stepChase moves an actor one map tile at a time toward a target. Instances only hold per-entry
 * byte tables, read from a stream or set to one default entry. The static random, buffer, targets
 * and visited fields are shared by all calls; random is assigned only in a constructor, so an
 * EnemyAi must exist before pickRandomSlot runs.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

public final class EnemyAi {
    /**
     * Holds the actors found by findNearestTarget; it is cleared at the start of each search, so
     * its contents only reflect the latest call.
     */
    private static Vector targets = new Vector();
    /**
     * Entry count read from the stream; each of the five arrays below holds one byte per entry at
     * the same index. A negative count makes the allocation throw, which readState catches,
     * leaving the arrays null.
     */
    private byte size;
    private byte[] types;
    private byte[] levels;
    private byte[] angles;
    private byte[] speeds;
    private byte[] timers;
    /**
     * Shared by every instance; each constructor replaces it with a new Random.
     */
    private static Random random;
    /**
     * 3x3 grid of the tiles around the actor in stepChase, indexed [dx+1][dy+1]; true marks a tile
     * that must not be stepped onto. It is cleared at the start of each stepChase.
     */
    private static boolean[][] visited = new boolean[][]{{false, false, false}, {false, false, false}, {false, false, false}};
    /**
     * Scratch list shared by pickRandomSlot and findNearestTarget; each call clears it first.
     */
    private static Vector buffer = new Vector();

    static {
        (new byte[1][])[0] = new byte[]{1, 1};
    }

    /**
     * Reads the entry tables from aiStream; a read failure is printed and keeps whatever was
     * filled so far.
     */
    public EnemyAi(int skillRef, DataInputStream aiStream) {
        random = new Random();
        this.readState(aiStream);
    }

    /**
     * Builds the single default entry instead of reading a stream.
     */
    public EnemyAi() {
        random = new Random();
        this.initDefault();
    }

    /**
     * Layout: one count byte, then five bytes per entry in the order type, level, angle, speed,
     * timer. If the stream ends early, the exception is printed and the later entries stay zero.
     */
    private void readState(DataInputStream aiStream) {
        try {
            this.size = aiStream.readByte();
            this.types = new byte[this.size];
            this.levels = new byte[this.size];
            this.angles = new byte[this.size];
            this.speeds = new byte[this.size];
            this.timers = new byte[this.size];
            int i = 0;

            // i and entry advance together, so entry k fills index k of every array.
            for (int entry = 0; entry < this.size; ++entry) {
                this.types[i] = aiStream.readByte();
                this.levels[i] = aiStream.readByte();
                this.angles[i] = aiStream.readByte();
                this.speeds[i] = aiStream.readByte();
                this.timers[i] = aiStream.readByte();
                ++i;
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One entry with type 3, level 1 and the other fields zero.
     */
    private void initDefault() {
        this.size = 1;
        this.types = new byte[this.size];
        this.levels = new byte[this.size];
        this.angles = new byte[this.size];
        this.speeds = new byte[this.size];
        this.timers = new byte[this.size];

        for (int i = 0; i < this.size; ++i) {
            this.types[i] = 3;
            this.levels[i] = 1;
            this.angles[i] = 0;
            this.speeds[i] = 0;
            this.timers[i] = 0;
        }

    }

    /**
     * Returns the slot of a random non-null spawn ref of a Monster, or -1 for a non-Monster, a
     * template with no refs, or a pick that is not SkillData. Example: refs {null, A, B} with A a
     * SkillData; buffer holds A and B, nextInt(2) gives 0, A equals spawnRefs[1], so 1 is
     * returned.
     */
    public static byte pickRandomSlot(MobileActor self) {
        buffer.removeAllElements();
        if (self instanceof Monster) {
            Monster monster = (Monster) self;

            for (int i = 0; i < monster.template.spawnRefs.length; ++i) {
                if (monster.template.spawnRefs[i] != null) {
                    buffer.addElement(monster.template.spawnRefs[i]);
                }
            }

            if (buffer.size() > 0) {
                int pick = random.nextInt(buffer.size());
                if (buffer.elementAt(pick) instanceof SkillData) {
                    // If the same ref sits in two slots, the first matching slot is returned.
                    for (byte slot = 0; slot < monster.template.spawnRefs.length; ++slot) {
                        if (buffer.elementAt(pick).equals(monster.template.spawnRefs[slot])) {
                            return slot;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first collected target, or null. Range is the sum of the getX and getY
     * differences, compared with getSightRange.
     */
    public static MobileActor findNearestTarget(MobileActor self, int speed) {
        // Non-Monster actors get null without any search.
        buffer.removeAllElements();
        if (self instanceof Monster) {
            Monster monster = (Monster) self;
            for (int i = 0; i < monster.template.spawnRefs.length; ++i) {
                if (monster.template.spawnRefs[i] != null) {
                    buffer.addElement(monster.template.spawnRefs[i]);
                }
            }

            targets.removeAllElements();
            // the search mode is fixed: only the hero within range is picked
            int mode = 3;
            switch (mode) {
                case 0:
                    for (int i = 0; i < targets.size(); ++i) {
                        MobileActor candidate = (MobileActor) MobileActor.sharedQueue.elementAt(i);
                        if (candidate.getState() != 3 && !self.equals(candidate) && Math.abs(self.getX() - candidate.getX()) + Math.abs(self.getY() - candidate.getY()) < self.getSightRange()) {
                            targets.addElement(candidate);
                        }
                    }
                    break;
                case 1:
                    if (self.getState() != 3) {
                        targets.addElement(self);
                    }
                    break;
                case 2:
                    for (int i = 0; i < MobileActor.sharedQueue.size(); ++i) {
                        MobileActor candidate = (MobileActor) MobileActor.sharedQueue.elementAt(i);
                        if (self.getState() != 3) {
                            self.equals(candidate);
                        }
                    }
                    break;
                case 3:
                    // A monster with health 0 or less finds nothing.
                    if (self.health > 0) {
                        // Stops at the first Hero in the shared queue whether or not it is in
                        // range, so only one hero is ever considered. Example: self at (100,100),
                        // hero at (130,90) gives 30+10=40, which is added if the sight range
                        // exceeds 40.
                        for (int i = 0; i < MobileActor.sharedQueue.size(); ++i) {
                            MobileActor candidate = (MobileActor) MobileActor.sharedQueue.elementAt(i);
                            if (candidate instanceof Hero) {
                                Hero hero = (Hero) candidate;
                                if (hero.getState() != 3 && Math.abs(self.getX() - candidate.getX()) + Math.abs(self.getY() - candidate.getY()) < self.getSightRange()) {
                                    targets.addElement(candidate);
                                }
                                break;
                            }
                        }
                    }
                    break;
                case 4:
                    for (int i = 0; i < MobileActor.sharedQueue.size(); ++i) {
                        MobileActor candidate = (MobileActor) MobileActor.sharedQueue.elementAt(i);
                        if (self.getState() != 3 && !self.equals(candidate) && candidate instanceof Monster && Math.abs(self.getX() - candidate.getX()) + Math.abs(self.getY() - candidate.getY()) < self.getSightRange() && ((Monster) candidate).template.stageId == 0) {
                            targets.addElement(candidate);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Only the first collected actor is returned; in mode 3 that is the hero or nothing.
            if (targets.size() > 0) {
                targets.elementAt(0);
                return (MobileActor) targets.elementAt(0);
            }
        }
        return null;
    }

    /**
     * Returns a reach in pixels for spawn slot 0 to 2 of a Monster: the ref's cost when its
     * targetType is 3 or 5, otherwise the half-diagonal of the walker's frame bounds. Any other
     * actor or slot gets 24. The slot's spawn ref must be non-null.
     */
    public static int distanceToTarget(MobileActor actor, int slotIndex) {
        switch (slotIndex) {
            case 0:
            case 1:
            case 2: {
                if (!(actor instanceof Monster)) {
                    break;
                }
                Monster m = (Monster) actor;
                if (m.template.spawnRefs[slotIndex].targetType == 3 || m.template.spawnRefs[slotIndex].targetType == 5) {
                    return m.template.spawnRefs[slotIndex].cost;
                }
                // reach is the distance from the sprite centre to the farthest edge of all frame parts
                Animation anim = m.walker;
                int cx = anim.getWidth() / 2;
                int cy = anim.getHeight() / 2;
                // These starting bounds are replaced by the first part found.
                int minX = 9999;
                int minY = 9999;
                int maxX = -9999;
                int maxY = -9999;
                for (int fi = 0; fi < anim.frames.length; ++fi) {
                    if (anim.frames[fi].parts == null) {
                        continue;
                    }
                    for (int pi = 0; pi < anim.frames[fi].parts.length; ++pi) {
                        if (anim.frames[fi].parts[pi].offsetX < minX) {
                            minX = anim.frames[fi].parts[pi].offsetX;
                        }
                        if (anim.frames[fi].parts[pi].offsetY < minY) {
                            minY = anim.frames[fi].parts[pi].offsetY;
                        }
                        if (anim.frames[fi].parts[pi].offsetX + anim.frames[fi].parts[pi].sizeW > maxX) {
                            maxX = anim.frames[fi].parts[pi].offsetX + anim.frames[fi].parts[pi].sizeW;
                        }
                        // maxY only grows when a part's bottom edge is strictly greater than the
                        // current bound.
                        if (anim.frames[fi].parts[pi].offsetY + anim.frames[fi].parts[pi].sizeH <= maxY) {
                            continue;
                        }
                        maxY = anim.frames[fi].parts[pi].offsetY + anim.frames[fi].parts[pi].sizeH;
                    }
                }
                // No frame had parts, so the bounds never moved and the reach is 0.
                if (minX == 9999 || maxX == -9999) {
                    return 0;
                }
                int hw = 0;
                int hh = 0;
                // For each axis, takes the larger distance from the centre to either bound.
                if (Math.abs(cx - minX) > Math.abs(cx - maxX)) {
                    hw = Math.abs(cx - minX);
                } else {
                    hw = Math.abs(cx - maxX);
                }
                if (Math.abs(cy - minY) > Math.abs(cy - maxY)) {
                    hh = Math.abs(cy - minY);
                } else {
                    hh = Math.abs(cy - maxY);
                }
                // Example: a 32x48 walker has centre (16,24); parts spanning x 0..40 and y -10..48
                // give hw = max(16,24) = 24 and hh = max(34,24) = 34, so sqrt(576+1156) = 41.6
                // truncates to 41.
                return (int) Math.sqrt(hw * hw + hh * hh);
            }
        }
        return 24;
    }

    /**
     * Advances npc one step of a tile-by-tile chase and returns true only when the bottom-centre
     * points of npc and target are more than 24 pixels apart is false, i.e. within 24; it returns
     * false while moving, while hidden, and when npc is in state 3. scrollX/Y is the chosen next
     * tile, screenWidth/Height takes the previous screenX/Y, and collisionMap keeps four earlier
     * screenWidth/Height pairs.
     */
    public static boolean stepChase(MobileActor npc, MobileActor target, Vector mobs, GameScene map, int speed) {
        boolean blend = false;
        // visited is static, so it is cleared before every call.
        for (int ox = 0; ox < 3; ++ox) {
            for (int oy = 0; oy < 3; ++oy) {
                visited[ox][oy] = false;
            }
        }
        if (npc.getState() != 3) {
            if (GeoMath.distanceBetween((float) (npc.getX() + npc.getWidth() / 2), (float) (npc.getY() + npc.getHeight()), (float) (target.getX() + target.getWidth() / 2), (float) (target.getY() + target.getHeight())) > 24) {
                if (npc.visible) {
                    // The npc is on the tile it chose: the trail shifts down one row, dropping the
                    // oldest, row 0 takes screenWidth/Height, and a new tile is chosen.
                    if (npc.screenX == npc.scrollX && npc.screenY == npc.scrollY) {
                        for (int i = 3; i > 0; --i) {
                            npc.collisionMap[i][0] = npc.collisionMap[i - 1][0];
                            npc.collisionMap[i][1] = npc.collisionMap[i - 1][1];
                        }
                        npc.collisionMap[0][0] = npc.screenWidth;
                        npc.collisionMap[0][1] = npc.screenHeight;
                        blend = true;
                    } else if (npc.scrollX >= Math.min(npc.screenX, npc.screenWidth) && npc.scrollX <= Math.max(npc.screenX, npc.screenWidth) && npc.scrollY >= Math.min(npc.screenY, npc.screenHeight) && npc.scrollY <= Math.max(npc.screenY, npc.screenHeight)) {
                        for (int i = 3; i > 0; --i) {
                            npc.collisionMap[i][0] = npc.collisionMap[i - 1][0];
                            npc.collisionMap[i][1] = npc.collisionMap[i - 1][1];
                        }
                        npc.collisionMap[0][0] = npc.screenWidth;
                        npc.collisionMap[0][1] = npc.screenHeight;
                        blend = true;
                    } else if (Math.abs(npc.screenX - npc.scrollX) < 2 && Math.abs(npc.screenY - npc.scrollY) < 2) {
                        npc.updateScreenPosition(false, npc.tickCount, npc.frameIndex, map);
                        if (npc.checkCollision(map) != 0) {
                            npc.spawnTime = 0;
                            npc.visible = false;
                            npc.updateScreenPosition(false, -npc.tickCount, -npc.frameIndex, map);
                        } else if (npc.waiting && npc.slot >= 0) {
                            // an actor bound to a region is pushed back once it leaves it
                            for (int i = 0; i < map.sceneData.entries.size(); ++i) {
                                // In the region whose type equals npc.slot, footX must stay within
                                // [width, width+x] and footY within [height, height+y]; otherwise
                                // the step is undone as above.
                                SpeakData region = (SpeakData) map.sceneData.entries.elementAt(i);
                                if (region.type == npc.slot) {
                                    int footX = npc.getX() + npc.getWidth() / 2;
                                    int footY = npc.getY() + npc.getHeight();
                                    if (footX < region.width || footX > region.width + region.x || footY < region.height || footY > region.height + region.y) {
                                        npc.spawnTime = 0;
                                        npc.visible = false;
                                        npc.updateScreenPosition(false, -npc.tickCount, -npc.frameIndex, map);
                                    }
                                    break;
                                }
                            }
                        }
                        // Action 1 and the facing from GeoMath.getDirection are set even after a
                        // rollback.
                        npc.setAction((byte) 1);
                        npc.direction = GeoMath.getDirection(npc.scrollX, npc.scrollY, npc.screenWidth, npc.screenHeight);
                    } else {
                        // Any other position also forces a new tile choice.
                        blend = true;
                    }
                    if (blend) {
                        // choose the free neighbouring tile with the shortest path to the target
                        for (int i = 0; i < mobs.size(); ++i) {
                            MobileActor other = (MobileActor) mobs.elementAt(i);
                            // Offsets are range-checked first, so each index is 0, 1 or 2; for
                            // example, npc at tile (5,7) and another actor at (6,7) marks
                            // visited[2][1].
                            if (other.screenX >= npc.screenX - 1 && other.screenX <= npc.screenX + 1 && other.screenY >= npc.screenY - 1 && other.screenY <= npc.screenY + 1) {
                                visited[other.screenX - npc.screenX + 1][other.screenY - npc.screenY + 1] = true;
                            }
                            // Another actor's next tile also blocks, but only when its facing
                            // differs from the npc's.
                            if (other.facing != npc.facing && other.scrollX >= npc.screenX - 1 && other.scrollX <= npc.screenX + 1 && other.scrollY >= npc.screenY - 1 && other.scrollY <= npc.screenY + 1) {
                                visited[other.scrollX - npc.screenX + 1][other.scrollY - npc.screenY + 1] = true;
                            }
                            // Tiles on the npc's own trail are blocked so it does not step back
                            // onto them.
                            for (int k = 0; k < npc.collisionMap.length; ++k) {
                                short trailX = npc.collisionMap[k][0];
                                short trailY = npc.collisionMap[k][1];
                                if (trailX >= npc.screenX - 1 && trailX <= npc.screenX + 1 && trailY >= npc.screenY - 1 && trailY <= npc.screenY + 1) {
                                    visited[trailX - npc.screenX + 1][trailY - npc.screenY + 1] = true;
                                }
                            }
                            // The npc's own tile is never a candidate.
                            visited[1][1] = true;
                            // Sentinel above any real cost; if it is still unchanged after the
                            // scan, every neighbour was blocked.
                            float best = 2.14748365E9F;
                            short bestX = 0;
                            short bestY = 0;
                            for (int dx = 0; dx < 3; ++dx) {
                                for (int dy = 0; dy < 3; ++dy) {
                                    if (!visited[dx][dy]) {
                                        int cellX = map.tileset.getX() + (npc.screenX + dx - 1) * npc.tileSize;
                                        int cellY = map.tileset.getY() + (npc.screenY + dy - 1) * npc.tileSize;
                                        // Cost is the distance from the npc's feet to the cell's
                                        // top-left pixel plus the distance from there to the
                                        // target's top-left; on a tie, the first cell in
                                        // dx-then-dy order is kept.
                                        float cost = GeoMath.distanceBetween((float) (npc.getX() + npc.getWidth() / 2), (float) (npc.getY() + npc.getHeight()), (float) cellX, (float) cellY) + GeoMath.distanceBetween((float) cellX, (float) cellY, (float) target.getX(), (float) target.getY());
                                        if (best > cost) {
                                            best = cost;
                                            bestX = (short) (npc.screenX + dx - 1);
                                            bestY = (short) (npc.screenY + dy - 1);
                                        }
                                    }
                                }
                            }
                            // A tile was found: the current tile becomes the previous one, and
                            // tickCount/frameIndex become the pixel offset from the npc's feet to
                            // the chosen tile's origin on the map.
                            if (best < 2.14748365E9F) {
                                npc.scrollX = bestX;
                                npc.scrollY = bestY;
                                npc.screenWidth = npc.screenX;
                                npc.screenHeight = npc.screenY;
                                npc.tickCount = npc.scrollX - npc.screenX;
                                npc.frameIndex = npc.scrollY - npc.screenY;
                                npc.tickCount = map.tileset.getX() + npc.scrollX * npc.tileSize - (npc.getX() + npc.getWidth() / 2);
                                npc.frameIndex = map.tileset.getY() + npc.scrollY * npc.tileSize - (npc.getY() + npc.getHeight());
                            } else {
                                // Boxed in: all three positions collapse to the current tile and
                                // the step is zero, so the npc stays put this call.
                                npc.scrollX = npc.screenWidth = npc.screenX;
                                npc.scrollY = npc.screenHeight = npc.screenY;
                                npc.tickCount = 0;
                                npc.frameIndex = 0;
                            }
                        }
                    }
                } else {
                    // A hidden npc idles with action 0 and shows again once spawnTime passes 1500
                    // ms of summed frame time.
                    npc.spawnTime += BaseCanvas.frameTime;
                    npc.setAction((byte) 0);
                    if (npc.spawnTime > 1500L) {
                        npc.visible = true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
