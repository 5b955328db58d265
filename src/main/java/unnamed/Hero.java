/*
 * Represents the player's hero. It loads the hero from a binary stream, or builds a new one from
 * HeroData when there is no stream, and save writes the same fields back in the same order. Base
 * stats come from a LevelTable row for the class and level. Each stat getter adds bonuses from the
 * items in the current equip set every time it is called. Movement, animation and attack paths are
 * delegated to a replaceable Actor held in state2, which setupState picks from the weapon kind in
 * slot 0. Every frame, interact advances that actor and its attack slots and hit-tests them
 * against scene objects, and paintBase draws the actor's aura, front or back sprite and then the
 * transient effects. load finishes by calling setupState, so state2 exists before interact,
 * painting or the combat methods dereference it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas2;
import core.GameScreen;
import core.PlaybackController;

public class Hero extends MobileActor {
    public boolean paused2;
    /**
     * Name used for the idle actor. load sets it to the first non-empty of three HeroData names,
     * and setAutoMode(false) uses it directly.
     */
    private String fallbackName;
    private String defaultName;
    private String meleeName;
    private String bowName;
    private String spearName;
    /**
     * Slot index passed to HeroData.loadHero both in load and again in loadSkills.
     */
    public int stageIndex;
    /**
     * Selects the LevelTable row. It is -1 when HeroData fails to load, which makes load fall back
     * to flat 200 caps.
     */
    private int classId;
    private String heroName;
    /**
     * strength through baseParryRate are base values filled from the LevelTable for the current
     * level. The getters below add equipment bonuses to them on every call.
     */
    private short strength;
    private short physique;
    public short speed;
    private short baseCritRate;
    private short baseEvasion;
    private short baseParryRate;
    /**
     * Level-table HP cap. getMaxHealth returns it unchanged, and setPosition refills health to it.
     */
    private int maxHp;
    private short maxMp;
    public short maxExp;
    /**
     * Starts true. setAutoMode switches between a weapon-driven actor and an IdleActor.
     */
    public boolean autoMode;
    public short level2;
    public short exp;
    /**
     * Holds weapons, armors, grids, equip sets and item cooldown timers. Most of it is persisted
     * field by field by save and load.
     */
    public Inventory equipment;
    /**
     * Four skill entries. setupState overwrites entry 0 with the actor's weapon skill when
     * GameCanvas2.ready is set and the actor is not idle.
     */
    public SkillData[] skills;
    /**
     * Current behaviour object. setupState and setAutoMode replace it, and most methods here call
     * it without a null check, so it must be set before use.
     */
    private Actor state2;
    /**
     * Transient Animations, for example item-use notes. paintBase paints each one and removes it
     * once its update reports completion.
     */
    private Vector effects2;
    /**
     * Scene object locked onto by an attack slot. It is kept across frames until a hit clears it.
     */
    public EventScript target2;
    /**
     * Set to true whenever the actor's tick reports a change.
     */
    public boolean redraw;
    /**
     * EntryInfo objects. save stores only their ids, and load resolves them again through
     * GameScene.resources.loadMission.
     */
    public Vector summons;

    private Hero(int index) {
        // The constructor only sets defaults. All data comes in through load.
        super(true);
        this.paused2 = false;
        this.autoMode = true;
        this.redraw = true;
        this.stageIndex = index;
        this.equipment = new Inventory();
        // The inherited effects vector holds Integer ids. save, load and loadSkills treat it as
        // the list of learned skill ids.
        this.effects = new Vector();
        this.effects2 = new Vector();
        this.skills = new SkillData[4];
        this.moveSpeed = 5;
        this.summons = new Vector();
    }

    /**
     * Loads a hero for stage slot `index`. With a stream, the fields must be read in exactly the
     * order save() writes them, and a stream that breaks off throws. With a null stream, a fresh
     * hero is built from HeroData defaults.
     */
    public static Hero load(DataInputStream in, int index) throws IOException {
        Hero h = new Hero(index);
        Object entry = null;
        h.stageIndex = index;
        HeroData hd;
        // Any exception from HeroData.loadHero leads to an empty HeroData with classId -1.
        // heroName is then replaced by hd.name at the end of load anyway.
        try {
            hd = HeroData.loadHero(h.stageIndex);
            h.classId = hd.classId;
        }
        catch (Exception e) {
            hd = new HeroData();
            h.heroName = "\u4e3b\u89d2";
            h.classId = -1;
        }
        if (in != null) {
            try {
                h.level2 = in.readShort();
                h.health = in.readInt();
                h.energy = in.readInt();
                h.exp = in.readShort();
                // Money is stored in the stream between exp and the effect count.
                int ec = in.readInt();
                h.equipment.money = ec;
                // The count is read as a signed byte to match save's writeByte. A size above 127
                // therefore comes back negative, and the loop reads no ids.
                byte effectCount = in.readByte();
                for (int i = 0; i < effectCount; ++i) {
                    int effectId = in.readInt();
                    h.effects.addElement(new Integer(effectId));
                }
                // Each slot is a short id plus an int type. save writes -1/-1 for an empty slot,
                // which fails the id >= 0 && typeId > 0 test and leaves the slot null.
                for (int i = 0; i < h.equipment.weapons.length; ++i) {
                    short itemId = in.readShort();
                    int typeId = in.readInt();
                    if (itemId >= 0 && typeId > 0) {
                        h.equipment.weapons[i] = new Handle(itemId, typeId);
                    }
                }
                for (int i = 0; i < h.equipment.armors.length; ++i) {
                    short itemId = in.readShort();
                    int typeId = in.readInt();
                    if (itemId >= 0 && typeId > 0) {
                        h.equipment.armors[i] = new Handle(itemId, typeId);
                    }
                }
                // The grids are read row by row, taking the column count from row 0. Their
                // dimensions must match what save wrote, or every later field is misaligned.
                for (int i = 0; i < h.equipment.itemGrid.length; ++i) {
                    for (int j = 0; j < h.equipment.itemGrid[0].length; ++j) {
                        h.equipment.itemGrid[i][j] = in.readInt();
                    }
                }
                for (int i = 0; i < h.equipment.skillGrid.length; ++i) {
                    for (int j = 0; j < h.equipment.skillGrid[0].length; ++j) {
                        h.equipment.skillGrid[i][j] = in.readInt();
                    }
                }
                h.equipment.currentSet = in.readByte();
                for (int i = 0; i < h.equipment.setGrid.length; ++i) {
                    for (int j = 0; j < h.equipment.setGrid[0].length; ++j) {
                        h.equipment.setGrid[i][j] = in.readInt();
                    }
                }
                // Equip sets are stored as item ids only. Each id is matched back to the first
                // Handle with that id in weapons for slots 0 and 1, or in armors for the rest. An
                // id with no match leaves the slot null.
                for (int i = 0; i < h.equipment.equipSets.length; ++i) {
                    for (int k = 0; k < h.equipment.equipSets[i].length; ++k) {
                        short v = in.readShort();
                        if (v < 0) continue;
                        // the first two slots hold weapons, the others armor
                        if (k == 0 || k == 1) {
                            for (int slotIdx = 0; slotIdx < h.equipment.weapons.length; ++slotIdx) {
                                if (h.equipment.weapons[slotIdx] == null || h.equipment.weapons[slotIdx].id != v) continue;
                                h.equipment.equipSets[i][k] = h.equipment.weapons[slotIdx];
                                break;
                            }
                            continue;
                        }
                        for (int slotIdx = 0; slotIdx < h.equipment.armors.length; ++slotIdx) {
                            if (h.equipment.armors[slotIdx] == null || h.equipment.armors[slotIdx].id != v) continue;
                            h.equipment.equipSets[i][k] = h.equipment.armors[slotIdx];
                            break;
                        }
                    }
                }
                h.autoMode = in.readBoolean();
                short summonCount = in.readShort();
                for (int i = 0; i < summonCount; ++i) {
                    // Each stored summon id is resolved again through the shared resources object.
                    EntryInfo sb = GameScene.resources.loadMission(in.readInt());
                    h.summons.addElement(sb);
                }
            }
            catch (IOException ex) {
                throw ex;
            }
        } else {
            // This is the fresh-hero path: no target, and level and class come straight from
            // HeroData.
            h.targetId = -1;
            h.classId = hd.classId;
            h.level2 = hd.level;
            // A default item is granted only when its decimal text starts with "12". For example,
            // 12005 is added and equipped, while 13005 is skipped. Slot 2 is never granted here.
            if (String.valueOf(hd.slot0ItemId).startsWith("12")) {
                Handle firstItem = new Handle(hd.slot0ItemId);
                h.equipment.addItem(firstItem, 1);
                h.equipItem(firstItem, 0);
            }
            if (String.valueOf(hd.slot1ItemId).startsWith("12")) {
                Handle firstItem = new Handle(hd.slot1ItemId);
                h.equipment.addItem(firstItem, 1);
                h.equipItem(firstItem, 1);
            }
            if (String.valueOf(hd.slot3ItemId).startsWith("12")) {
                Handle firstItem = new Handle(hd.slot3ItemId);
                h.equipment.addItem(firstItem, 1);
                h.equipItem(firstItem, 3);
            }
            if (String.valueOf(hd.slot4ItemId).startsWith("12")) {
                Handle firstItem = new Handle(hd.slot4ItemId);
                h.equipment.addItem(firstItem, 1);
                h.equipItem(firstItem, 4);
            }
        }
        // heroName and the four sprite names always come from hd, whichever branch ran above.
        h.heroName = hd.name;
        h.defaultName = new String(hd.defaultName);
        h.meleeName = new String(hd.meleeName);
        h.bowName = new String(hd.bowName);
        h.spearName = new String(hd.spearName);
        // fallbackName takes the first non-empty of the data's fallbackName, defaultName and
        // meleeName. If all are empty it stays null.
        if (!ImageLoader.isEmpty(hd.fallbackName)) {
            h.fallbackName = new String(hd.fallbackName);
        } else if (!ImageLoader.isEmpty(hd.defaultName)) {
            h.fallbackName = new String(hd.defaultName);
        } else if (!ImageLoader.isEmpty(hd.meleeName)) {
            h.fallbackName = new String(hd.meleeName);
        }
        h.level2 = (short)h.level2;
        // When classId is negative or no table is found, HP, MP and EXP caps are all 200 and the
        // base combat stats stay at 0.
        LevelTable lt = LevelTable.loadLevel(h.classId);
        boolean flag = h.classId < 0 || lt == null;
        if (!flag) {
            h.maxHp = lt.getHpBonus(h.level2);
            h.maxMp = lt.getMpBonus(h.level2);
            h.strength = lt.getAttackBonus(h.level2);
            h.physique = lt.getDefenseBonus(h.level2);
            h.speed = lt.getAgilityBonus(h.level2);
            h.baseCritRate = lt.getDexBonus(h.level2);
            h.baseParryRate = lt.getStaminaBonus(h.level2);
            h.baseEvasion = lt.getSpiritBonus(h.level2);
            h.maxExp = lt.getExpCap(h.level2);
        } else {
            h.maxHp = 200;
            h.maxMp = 200;
            h.maxExp = 200;
        }
        // loadSkills runs after the saved effect ids are read, so skills unlocked by level are
        // appended only if not already present.
        h.loadSkills(false);
        // Every slot of the current set goes back through equipItem. Its kind rules can move a
        // handle: an equippable non-kind-4 item in slot 1 is written to slot 0.
        for (int i = 0; i < h.equipment.equipSets[h.equipment.currentSet].length; ++i) {
            h.equipItem(h.equipment.equipSets[h.equipment.currentSet][i], i);
        }
        h.equipment.refresh();
        // Building the state last means it sees the final equip set and skills. A new hero always
        // starts at 0,0.
        h.setupState(0, 0);
        return h;
    }

    /**
     * Writes fields in exactly the order load reads them. Empty weapon and armor slots become -1
     * (short) and -1 (int), and empty equip-set slots become a -1 id.
     */
    public final void save(DataOutputStream dos) throws IOException {
        try {
            dos.writeShort(this.level2);
            dos.writeInt(this.health);
            dos.writeInt(this.energy);
            dos.writeShort(this.exp);
            dos.writeInt(this.equipment.money);
            dos.writeByte(this.effects.size());
            for (int i = 0; i < this.effects.size(); ++i) {
                dos.writeInt(((Integer)this.effects.elementAt(i)).intValue());
            }
            for (int i = 0; i < this.equipment.weapons.length; ++i) {
                if (this.equipment.weapons[i] != null) {
                    dos.writeShort(this.equipment.weapons[i].id);
                    dos.writeInt(this.equipment.weapons[i].typeId);
                    continue;
                }
                dos.writeShort(-1);
                dos.writeInt(-1);
            }
            for (int i = 0; i < this.equipment.armors.length; ++i) {
                if (this.equipment.armors[i] != null) {
                    dos.writeShort(this.equipment.armors[i].id);
                    dos.writeInt(this.equipment.armors[i].typeId);
                    continue;
                }
                dos.writeShort(-1);
                dos.writeInt(-1);
            }
            for (int i = 0; i < this.equipment.itemGrid.length; ++i) {
                for (int j = 0; j < this.equipment.itemGrid[0].length; ++j) {
                    dos.writeInt(this.equipment.itemGrid[i][j]);
                }
            }
            for (int i = 0; i < this.equipment.skillGrid.length; ++i) {
                for (int j = 0; j < this.equipment.skillGrid[0].length; ++j) {
                    dos.writeInt(this.equipment.skillGrid[i][j]);
                }
            }
            dos.writeByte(this.equipment.currentSet);
            for (int i = 0; i < this.equipment.setGrid.length; ++i) {
                for (int j = 0; j < this.equipment.setGrid[0].length; ++j) {
                    dos.writeInt(this.equipment.setGrid[i][j]);
                }
            }
            // The inner bound uses row 0's length, so every set is assumed to have the same number
            // of slots as the first.
            for (int i = 0; i < this.equipment.equipSets.length; ++i) {
                for (int j = 0; j < this.equipment.equipSets[0].length; ++j) {
                    if (this.equipment.equipSets[i][j] != null) {
                        dos.writeShort(this.equipment.equipSets[i][j].id);
                        continue;
                    }
                    dos.writeShort(-1);
                }
            }
            dos.writeBoolean(this.autoMode);
            dos.writeShort(this.summons.size());
            for (int i = 0; i < this.summons.size(); ++i) {
                dos.writeInt(((EntryInfo)this.summons.elementAt(i)).id);
            }
        }
        catch (IOException ex) {
            throw ex;
        }
    }

    public final void interact(GameScene g) {
        try {
            this.updateEffects(false);
            // onTick returning true marks a change this frame. The follow-up below depends on the
            // actor's mode and the hero's health.
            if (this.state2.onTick(g)) {
                this.redraw = true;
                // While a tick is still running, mode 3 sets heroDead once. Any other mode
                // falls back to idle while alive and to startAttack at zero health.
                if (this.state2.getMode() != 3) {
                    if (this.health > 0) {
                        this.state2.idle();
                    }
                    else {
                        this.state2.startAttack();
                    }
                }
                else if (!g.heroDead) {
                    g.heroDead = true;
                }
            }
            // Velocity is cleared every frame after the tick, so movement set through setStep
            // lasts one tick only.
            this.state2.resetVelocity();
            for (int i = 0; i < this.state2.attackSlots.length; ++i) {
                if (this.state2.attackSlots[i].active) {
                    boolean hit = false;
                    PlaybackController slot = this.state2.attackSlots[i];
                    // The frame time is used as the tick delta for both the slot counter and its
                    // animator.
                    long timeDelta = BaseCanvas.frameTime;
                    // The slot advances while elapsed hundreds of ticks times the step stay under
                    // `range`. With step 8 and range 40 it moves at most 5 steps of 8 pixels.
                    // Ticks 0 to 99 count as 0 because of integer division.
                    if (slot.ticks / 100 * slot.step < slot.range && slot.active) {
                        slot.ticks += timeDelta;
                        slot.animator.update(timeDelta);
                        // elapsed counts the hundreds already turned into steps, so each frame
                        // moves at most one step. If ticks jumps from 0 to 250, one step is taken
                        // and elapsed becomes 1. On the next frame 2 > 1, so it steps again.
                        if (slot.ticks / 100 > slot.elapsed) {
                            // Direction 0 moves +y, 2 moves +x, 4 moves -y and 6 moves -x. Other
                            // directions accumulate time but do not move.
                            switch (slot.direction) {
                                case 0: {
                                    slot.animator.translate(0, slot.step);
                                    break;
                                }
                                case 2: {
                                    slot.animator.translate(slot.step, 0);
                                    break;
                                }
                                case 4: {
                                    slot.animator.translate(0, -slot.step);
                                    break;
                                }
                                case 6: {
                                    slot.animator.translate(-slot.step, 0);
                                    break;
                                }
                            }
                            ++slot.elapsed;
                        }
                    }
                    else {
                        // A slot that has run its range is deactivated and its animator reset. The
                        // hit test below still runs for it this frame.
                        slot.active = false;
                        slot.animator.reset();
                    }
                    // This box is the slot animator's current offset and its model size, used both
                    // for target search and for hit checks.
                    int sx = this.state2.attackSlots[i].animator.offsetX;
                    int sy = this.state2.attackSlots[i].animator.offsetY;
                    int sw = this.state2.attackSlots[i].animator.model.getWidth();
                    int sh = this.state2.attackSlots[i].animator.model.getHeight();
                    // Without a lock, the first scene object whose type-3 trigger overlaps the box
                    // becomes the target. If none overlaps, target2 stays null.
                    if (this.target2 == null) {
                        EventScript tz = null;
                        for (int t = 0; t < g.objects.length; ++t) {
                            if (g.objects[t].findTriggerIndex(g, 3, sx, sy, sw, sh) == -1) continue;
                            tz = g.objects[t];
                            break;
                        }
                        this.target2 = tz;
                    }
                    if (this.target2 != null) {
                        // A hit needs the slot's leading edge to reach the target's far edge in
                        // its direction. For direction 2 with sx 40 and sw 16 against originX 30
                        // and width 20, 56 >= 50 is a hit.
                        switch (this.state2.attackSlots[i].direction) {
                            case 0: {
                                hit = sy + sh >= this.target2.originY + this.target2.height;
                                break;
                            }
                            case 2: {
                                hit = sx + sw >= this.target2.originX + this.target2.width;
                                break;
                            }
                            case 4: {
                                hit = sy <= this.target2.originY;
                                break;
                            }
                            case 6: {
                                hit = sx <= this.target2.originX;
                                break;
                            }
                        }
                        // On a hit the slot stops, the screen is flushed, and type-3 triggers in
                        // the target's rectangle are fired. Clearing target2 lets the next active
                        // slot search again.
                        if (hit) {
                            this.state2.attackSlots[i].stop(true);
                            ((BaseCanvas)GameCanvas2.instance).flushGraphics();
                            g.activateInRegion(3, this.target2.originX, this.target2.originY, this.target2.width, this.target2.height);
                            this.target2 = null;
                        }
                    }
                    // Monster hits are checked for every active slot each frame with the actor's
                    // current skill, whether or not a scene object was hit.
                    this.state2.hitMonsters(g, this.state2.currentSkill, 0);
                }
            }
        }
        catch (Exception ex) {
            // Any exception ends this frame's update after printing. Steps already applied stay
            // applied.
            ex.printStackTrace();
        }
    }

    /**
     * Stops every attack slot. Unlike most methods here, it tolerates a missing state or slot
     * array.
     */
    public final void resetHits() {
        if (this.state2 == null) {
            return;
        }
        if (this.state2.attackSlots == null) {
            return;
        }
        for (int i = 0; i < this.state2.attackSlots.length; ++i) {
            this.state2.attackSlots[i].stop(true);
        }
    }

    public final void paintOverlay(Graphics g, int ox, int oy) {
        // Draws only the actor's current sprite at the given offset.
        this.state2.currentSprite.paint(g, ox, oy);
    }

    public final void paintBase(Graphics g, int ax, int ay) {
        Actor actor = this.state2;
        // The aura, front and back sprites are drawn only while GameCanvas2.ready is false. The
        // aura takes priority over front, and front over back, so at most one is drawn per frame.
        if (!GameCanvas2.ready) {
            int vx = actor.currentSprite.x;
            int vy = actor.currentSprite.y;
            int dx = actor.currentSprite.x;
            int dy = actor.currentSprite.y;
            // Each sprite is centred horizontally over the current sprite's width, top-aligned to
            // it, and drawn with the camera offset added.
            if (actor.auraSprite.playing) {
                actor.auraSprite.update(BaseCanvas.frameTime);
                actor.auraSprite.setPosition(vx + (actor.currentSprite.getWidth() - actor.auraSprite.getWidth()) / 2, vy);
                actor.auraSprite.paint(g, dx + ax, dy + ay);
            } else if (actor.frontSprite.playing) {
                actor.frontSprite.update(BaseCanvas.frameTime);
                actor.frontSprite.setPosition(vx + (actor.currentSprite.getWidth() - actor.auraSprite.getWidth()) / 2, vy);
                actor.frontSprite.paint(g, dx + ax, dy + ay);
                // The side sprite follows the front sprite's position and is drawn right after it.
                actor.sideSprite.update(BaseCanvas.frameTime);
                actor.sideSprite.setPosition(actor.frontSprite.x, actor.frontSprite.y);
                actor.sideSprite.paint(g, dx + ax, dy + ay);
            } else if (actor.backSprite.playing) {
                // Once the back sprite's update reports completion, it stops playing and is not
                // drawn that frame.
                if (actor.backSprite.update(BaseCanvas.frameTime)) {
                    actor.backSprite.playing = false;
                } else {
                    actor.backSprite.setPosition(vx + (actor.currentSprite.getWidth() - actor.backSprite.getWidth()) / 2, vy);
                    actor.backSprite.paint(g, dx + ax, dy + ay);
                }
            }
        }
        // Each effect is painted before it is updated. A finished effect is removed, and i steps
        // back so the element that shifts into its place is not skipped.
        for (int i = 0; i < this.effects2.size(); ++i) {
            Animation effect = (Animation)this.effects2.elementAt(i);
            effect.paint(g, ax, ay);
            if (!effect.update(BaseCanvas.frameTime)) continue;
            this.effects2.removeElementAt(i);
            --i;
        }
    }

    public final void paintSprite(Graphics g, int x, int y) {
    }

    /**
     * Writes into the current equip set only. An equippable item asked for slot 0 or 1 goes to
     * index 1 only if it is kind 4, and otherwise to index 0. Kind 5 goes to slot 2, kind 6 to
     * slot 3, and kind 7 to slot 4 or 5. Any other pairing, or a null handle, returns false and
     * changes nothing.
     */
    public final boolean equipItem(Handle handle, int slot) {
        boolean result = false;
        if (handle != null) {
            Equipment equipData = GameScene.resources.loadEquipment(handle.typeId, true);
            if (equipData.isEquippable() && (slot == 0 || slot == 1)) {
                if (equipData.kind == 4 && slot == 1) {
                    this.equipment.equipSets[this.equipment.currentSet][1] = handle;
                    result = true;
                } else {
                    this.equipment.equipSets[this.equipment.currentSet][0] = handle;
                    result = true;
                }
            } else if (equipData.kind == 5 && slot == 2) {
                this.equipment.equipSets[this.equipment.currentSet][2] = handle;
                result = true;
            } else if (equipData.kind == 6 && slot == 3) {
                this.equipment.equipSets[this.equipment.currentSet][3] = handle;
                result = true;
            } else if (equipData.kind == 7 && slot == 4) {
                this.equipment.equipSets[this.equipment.currentSet][4] = handle;
                result = true;
            } else if (equipData.kind == 7 && slot == 5) {
                this.equipment.equipSets[this.equipment.currentSet][5] = handle;
                result = true;
            }
        }
        return result;
    }

    /**
     * Rebuilds the state object from the current equip set, keeping the previous facing. A new
     * state is only created when slot 1 is empty or there is no state yet.
     */
    public final void setupState(int lx, int ly) {
        Handle item0 = this.equipment.equipSets[this.equipment.currentSet][0];
        Handle item1 = this.equipment.equipSets[this.equipment.currentSet][1];
        Equipment ed0 = null;
        String weaponName = null;
        String icon = null;
        // Slot 0's resolved data supplies the sprite path and text passed to a new weapon actor,
        // and its kind chooses the actor class.
        if (item0 != null) {
            ed0 = item0.resolveTarget(true);
            weaponName = ed0.spritePath;
            icon = ed0.flavorText;
        }
        if (item1 != null) {
            item1.resolveTarget(true);
        }
        // Facing is carried over from the old actor so that rebuilding does not turn the hero
        // around.
        byte facing = 0;
        if (this.state2 != null) {
            facing = this.state2.getFacing();
        }
        // When slot 1 holds an item and a state already exists, the old actor is kept and only its
        // facing and caches are refreshed. Kind 3 uses meleeName, kind 1 bowName, kind 2
        // spearName, and any other kind defaultName.
        if (item1 == null || this.state2 == null) {
            if (item0 != null) {
                if (ed0.kind == 3) {
                    this.state2 = new ChaseActor(this, this.meleeName, weaponName, icon, lx, ly);
                } else if (ed0.kind == 1) {
                    this.state2 = new TimedMoveState(this, this.bowName, weaponName, icon, lx, ly);
                } else if (ed0.kind == 2) {
                    this.state2 = new PatrolActor(this, this.spearName, weaponName, icon, lx, ly);
                } else {
                    this.state2 = new SkillAction(this, this.defaultName, weaponName, icon, lx, ly);
                }
            } else if (!ImageLoader.isEmpty(this.fallbackName)) {
                this.state2 = new IdleActor(this, this.fallbackName, lx, ly);
            } else if (!ImageLoader.isEmpty(this.defaultName)) {
                this.state2 = new IdleActor(this, this.defaultName, lx, ly);
            } else if (!ImageLoader.isEmpty(this.bowName)) {
                this.state2 = new IdleActor(this, this.bowName, lx, ly);
            } else {
                this.state2 = new IdleActor(this, this.fallbackName, lx, ly);
            }
        }
        this.state2.currentSprite.setSequence(facing);
        if (GameCanvas2.ready && !(this.state2 instanceof IdleActor)) {
            this.skills[0] = this.state2.weaponSkill;
        }
        Actor actor = this.state2;
        SkillData[] sd = this.skills;
        // Both animation caches are rebuilt from scratch. Each skill with a non-empty
        // animationName is loaded under that name, and a targetType 5 skill also loads the
        // animation named by its description.
        actor.spriteByKey.clear();
        actor.spriteByName.clear();
        if (sd != null) {
            for (int i = 0; i < sd.length; ++i) {
                SkillData s;
                if (!(sd[i] instanceof SkillData) || ImageLoader.isEmpty((s = sd[i]).animationName)) continue;
                actor.spriteByKey.put(s.animationName, Animation.load(s.animationName, GameCanvas2.animationPath));
                if (s.targetType != 5) continue;
                actor.spriteByName.put(s.description, Animation.load(s.description, GameCanvas2.animationPath));
            }
        }
        System.gc();
    }

    /**
     * Each skillLevels row is {minimum level, skill id}. At level 5, rows {3, 101} and {6, 102}
     * add only 101, and an id already in effects is not added twice.
     */
    private void loadSkills(boolean override) {
        HeroData data = HeroData.loadHero(this.stageIndex);
        for (int i = 0; i < data.skillLevels.length; ++i) {
            if (data.skillLevels[i][0] > this.level2) continue;
            int skillId = data.skillLevels[i][1];
            boolean has = false;
            for (int j = 0; j < this.effects.size(); ++j) {
                if (((Integer)this.effects.elementAt(j)).intValue() != skillId) continue;
                has = true;
                break;
            }
            if (has) continue;
            this.effects.addElement(new Integer(skillId));
        }
    }

    public final void moveToward(SkillData sd) {
        // Casting needs rarity strictly below current health and level no more than current
        // energy. With health 30 and rarity 30 the skill is refused. Both costs are paid before a
        // direction is chosen.
        if (sd == null || this.isCasting() || sd.rarity >= this.health || sd.level > this.energy) {
            return;
        }
        this.adjustHealth(-sd.rarity);
        this.adjustEnergy(-sd.level);
        int closestDist = 999999999;
        MobileActor closest = null;
        // Searches the shared actor queue for the nearest other actor by Manhattan distance.
        for (int i = 0; i < MobileActor.sharedQueue.size(); ++i) {
            MobileActor other;
            int distance;
            // Distance is |Δ getX()| + |Δ getY()|, skipping this hero itself. Only strictly
            // nearer actors replace the current choice.
            if ((other = (MobileActor)MobileActor.sharedQueue.elementAt(i)).equals(this) || (distance = Math.abs(other.getX() - this.getX()) + Math.abs(other.getY() - this.getY())) >= closestDist) continue;
            closestDist = distance;
            closest = other;
        }
        // The skill is aimed at that actor when it is within 50, or within the skill's cost value,
        // and GameCanvas2.ready is false. Otherwise the current facing decides the direction.
        if (closest != null && (closestDist < 50 || closestDist < sd.cost) && !GameCanvas2.ready) {
            byte dir = GeoMath.getDirection(closest.getX(), closest.getY(), this.getX(), this.getY());
            this.state2.startAction(sd, dir);
            return;
        }
        // Facing 0, 1, 2, 3 maps to direction 6, 2, 4, 0, the same table as getDirection. Any
        // other facing starts nothing.
        switch (this.state2.getFacing()) {
            case 0: {
                this.state2.startAction(sd, 6);
                break;
            }
            case 1: {
                this.state2.startAction(sd, 2);
                break;
            }
            case 2: {
                this.state2.startAction(sd, 4);
                break;
            }
            case 3: {
                this.state2.startAction(sd, 0);
            }
        }
    }

    public final void setAutoMode(boolean enabled) {
        this.autoMode = enabled;
        // Enabling calls setupState at the current position, so an existing actor is reused when
        // slot 1 is filled. Disabling swaps in an IdleActor unless one is already active.
        if (this.autoMode) {
            this.setupState(this.getX(), this.getY());
        } else if (!(this.state2 instanceof IdleActor)) {
            this.state2 = new IdleActor(this, this.fallbackName, this.getX(), this.getY());
        }
    }

    public final boolean applyItem(ItemData item) {
        // The item must exist and be tradable, and its level must be 0 or at least the hero's
        // level.
        if (item != null && (item.level == 0 || item.level >= this.level2) && item.tradable) {
            int[] slot;
            int cooldownMs;
            int itemTypeId;
            Inventory inv = this.equipment;
            itemTypeId = item.itemId;
            slot = null;
            // timers holds int[2] pairs of {item id, remaining ms}. A pair with time left means
            // the item is on cooldown and is refused. A spent pair is wiped to {-1, 0} and moved
            // to index 0; the old copy shifts to i + 1, which is why that index is removed.
            for (int i = 0; i < inv.timers.size(); ++i) {
                int[] entry;
                if ((entry = (int[])inv.timers.elementAt(i))[0] != itemTypeId) continue;
                if (entry[1] > 0) {
                    slot = entry;
                    break;
                }
                // an expired entry is cleared and moved to the front
                entry[1] = 0;
                entry[0] = -1;
                inv.timers.insertElementAt(entry, 0);
                inv.timers.removeElementAt(i + 1);
                break;
            }
            if (slot == null) {
                Inventory inv2 = this.equipment;
                itemTypeId = item.itemId;
                // The cooldown is given in seconds, so 3 becomes 3000 ms.
                cooldownMs = item.cooldown * 1000;
                int placed = itemTypeId;
                boolean added = false;
                boolean existingId = false;
                // A pair already holding this id is restarted first. Otherwise the first pair with
                // an id of 0 or less is claimed, such as the one just wiped at index 0. If no pair
                // qualifies, index 0 is overwritten, so timers must not be empty.
                for (int i = 0; i < inv2.timers.size(); ++i) {
                    int[] cur;
                    if ((cur = (int[])inv2.timers.elementAt(i))[0] == placed) {
                        cur[1] = cooldownMs;
                        existingId = true;
                        break;
                    }
                    if (cur[0] > 0) continue;
                    cur[0] = placed;
                    cur[1] = cooldownMs;
                    added = true;
                    break;
                }
                if (!existingId) {
                    if (!added) {
                        int[] newSlot = (int[])inv2.timers.elementAt(0);
                        newSlot[0] = placed;
                        newSlot[1] = cooldownMs;
                    }
                }
                // Using the item adds price to strength and defense to physique, and shifts health
                // by power and energy by effectId. Positive power shows text style 2, negative
                // style 0, and zero shows nothing.
                this.strength += item.price;
                this.physique += item.defense;
                this.adjustHealth(item.power);
                this.adjustEnergy(item.effectId);
                if (item.power > 0) {
                    FloatText.spawn(this, item.power, (byte)2);
                } else if (item.power < 0) {
                    FloatText.spawn(this, item.power, (byte)0);
                }
                this.equipment.removeItem(item, 1);
                // One unit is consumed and the actor is paused for 1000.
                this.state2.pauseTime = 1000;
                if (item.description != null && !item.description.equals("")) {
                    // An optional note animation named by the description is centred above the
                    // hero and queued in effects2, where paintBase draws it until it finishes.
                    Animation note = Animation.load(item.description, GameCanvas2.animationPath);
                    System.gc();
                    if (note != null) {
                        note.setPosition(this.getX() + (this.getWidth() - note.getWidth()) / 2, this.getY());
                        this.effects2.addElement(note);
                        note.setSequence(0);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Converts facing 0, 1, 2, 3 into the movement directions used by the attack slots: 6 (-x), 2
     * (+x), 4 (-y) and 0 (+y). Unknown facings give 0.
     */
    public final byte getDirection() {
        switch (this.state2.getFacing()) {
            case 0: {
                return 6;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 4;
            }
            case 3: {
                return 0;
            }
        }
        return 0;
    }

    public final void setStep(int x, int y, int time) {
        // Forwards to the actor. interact clears it again after the next tick.
        this.state2.setVelocity(x, y, time);
    }

    /**
     * Resolves a blow against this hero: damage is applied to this hero, not to `attacker`.
     */
    public final void attack(SkillData skill, int effectIndex, MobileActor attacker) {
        int dmg;
        int power = skill.getPower(effectIndex);
        byte knockbackType = skill.getType(effectIndex);
        // The direction is taken between the centres of this hero and the other actor, and later
        // sets the knockback direction.
        byte dirIndex = GeoMath.getDirection(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2, attacker.getX() + attacker.getWidth() / 2, attacker.getY() + attacker.getHeight() / 2);
        // True when the roll is under the other actor's getCritRate() value, or always when
        // that actor's `critical` flag is set.
        boolean criticalHit = !(MobileActor.random.nextInt(100) >= attacker.getCritRate() && !attacker.critical);
        boolean parried = MobileActor.random.nextInt(100) < this.getParryRate();
        // When GameCanvas2.ready is set, no damage is applied and only the skill's effect is
        // shown.
        if (!GameCanvas2.ready) {
            // Base damage is the other actor's attack value minus this hero's defense. The
            // result is floored at 0 only after all scaling.
            dmg = attacker.getAttack() - this.getDefense();
            if (criticalHit) {
                // The critical multiplier applies before parry or power scaling. With attack 40
                // against defense 50, the base is -10, stays negative through scaling, and ends as
                // 0 damage.
                dmg = dmg * 150 / 100;
            }
            if (parried) {
                // A parry takes 20% of the base instead of the skill's power percentage. With base
                // 75 and power 80 that is 15 against 60.
                dmg = dmg * 20 / 100;
            } else {
                dmg = dmg * power / 100;
            }
            dmg = Math.max(dmg, 0);
            this.adjustHealth(-dmg);
            // A critical hit shows the shared effect, shakes the screen and uses text style 1,
            // replacing the skill's own effect.
            if (criticalHit) {
                GameScene.resources.showEffect(MobileActor.sharedTag, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                GameScreen.inputHandler.shake(7, 2, (byte)0);
                FloatText.spawn(this, (short)dmg, (byte)1);
            } else {
                if (skill.effectText != null && !skill.effectText.equals("")) {
                    GameScene.resources.showEffect(skill.effectText, this.getX(), this.getY(), this.getWidth(), this.getHeight());
                }
                FloatText.spawn(this, (short)dmg, (byte)0);
            }
            // A parry also shows a zero in style 4 with its own effect, on top of the damage text.
            if (parried) {
                FloatText.spawn(this, 0, (byte)4);
                GameScene.resources.showEffect("5050", this.getX(), this.getY(), this.getWidth(), this.getHeight());
            }
        } else {
            GameScene.resources.showEffect(skill.effectText, this.getX(), this.getY(), this.getWidth(), this.getHeight());
        }
        // Knockback types 4, 5 and 6 are scaled to 40, 50 and 60 before reaching the actor. Other
        // types pass through as they are.
        if (4 == knockbackType) {
            knockbackType = 40;
        } else if (5 == knockbackType) {
            knockbackType = 50;
        } else if (6 == knockbackType) {
            knockbackType = 60;
        }
        this.state2.moveTo(knockbackType, dirIndex, parried);
    }

    public final boolean hasEquip(int id) {
        // True when the inventory holds at least one of that id.
        return this.equipment.hasItem(id, 1);
    }

    public final PlaybackController[] getPaths() {
        // Returns the actor's live slot array, so callers see and change the same objects interact
        // advances.
        return this.state2.attackSlots;
    }

    private int getPhysique() {
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        // When MobileActor.paused is set, the value is also printed to standard output.
        if (MobileActor.paused) {
            System.out.println(new StringBuffer().append("\u4e3b\u89d2\u9ad4\u8feb-").append(this.physique * 100 / 100).toString());
        }
        return this.physique * 100 / 100;
    }

    public final int getMaxHealth() {
        // The result is the level-table maxHp alone. Equipment does not raise it.
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true);
        }
        return this.maxHp;
    }

    public final int getMaxEnergy() {
        return this.maxMp;
    }

    public final short getCritRate() {
        short bonus = 0;
        // Adds each equipped item's attackBonus to the base rate. The sum is kept in a short, so
        // very large totals wrap.
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            bonus = (short)(bonus + this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).attackBonus);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        return (short)(this.baseCritRate + bonus);
    }

    public final short getEvasion() {
        short bonus = 0;
        // Adds each equipped item's defenseBonus to the base evasion, with the same short
        // arithmetic.
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            bonus = (short)(bonus + this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).defenseBonus);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        return (short)(this.baseEvasion + bonus);
    }

    private short getParryRate() {
        // A parry chance exists only while slot 1 holds a kind-4 item. Otherwise it is always 0.
        if (this.equipment.equipSets[this.equipment.currentSet][1] != null && this.equipment.equipSets[this.equipment.currentSet][1].resolveTarget(true).kind == 4) {
            short bonus = 0;
            // The parry bonus is the sum of each equipped item's durability field.
            for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
                if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
                bonus = (short)(bonus + this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).durability);
            }
            for (int i = 0; i < this.projectiles.size(); ++i) {
                this.projectiles.elementAt(i);
            }
            return (short)(this.baseParryRate + bonus);
        }
        return 0;
    }

    @Override
    public final int getDefense() {
        short bonus = 0;
        // Defense is physique plus the sum of each equipped item's power field.
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            bonus = (short)(bonus + this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).power);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        if (MobileActor.paused) {
            System.out.println(new StringBuffer().append("\u4e3b\u89d2\u88dd\u5099\u9632\u79a6-").append(bonus).toString());
        }
        return (this.getPhysique() + bonus) * 100 / 100;
    }

    public final int getAttack() {
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        if (MobileActor.paused) {
            System.out.println(new StringBuffer().append("\u4e3b\u89d2\u529b\u91cf-").append(this.strength * 100 / 100).toString());
        }
        // Attack is strength plus getPhysicalDamage, which adds skill and equipment damage.
        return this.strength * 100 / 100 + this.getPhysicalDamage();
    }

    private int getPhysicalDamage() {
        short damage = 0;
        // The active skill's damage counts only while the hero is casting, meaning mode 4 or 8.
        if (this.isCasting() && this.activeSkill != null) {
            damage = this.activeSkill.damage;
        }
        int speedBonus = 0;
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            // Every equipped item's speedBonus field is added as physical damage.
            speedBonus += this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).speedBonus;
        }
        if (MobileActor.paused) {
            System.out.println(new StringBuffer().append("\u6280\u80fd\u7269\u7406\u50b7\u5bb3-").append(damage).append("\u88dd\u5099\u7269\u7406\u50b7\u5bb3-").append(speedBonus).toString());
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
        }
        return (damage + speedBonus) * 100 / 100;
    }

    @Override
    public final int getSpeed() {
        // Speed is the largest rarity among equipped items, never below 100. Items at 80 and 120
        // give 120, and no items gives 100.
        int result = 100;
        for (int i = 0; i < this.equipment.equipSets[this.equipment.currentSet].length; ++i) {
            if (this.equipment.equipSets[this.equipment.currentSet][i] == null) continue;
            result = Math.max(result, this.equipment.equipSets[this.equipment.currentSet][i].resolveTarget(true).rarity);
        }
        for (int i = 0; i < this.projectiles.size(); ++i) {
            this.projectiles.elementAt(i);
            result = Math.max(result, 0);
        }
        return result;
    }

    /**
     * True only with a kind-4 item in slot 1. Mode 8 in an IdleAction always counts; otherwise it
     * rolls against the parry rate.
     */
    public final boolean rollParry() {
        if (this.equipment.equipSets[this.equipment.currentSet][1] != null && this.equipment.equipSets[this.equipment.currentSet][1].resolveTarget(true).kind == 4) {
            // This roll is separate from the parry roll inside attack, so the two can disagree on
            // the same blow.
            if (this.state2.getMode() == 8 && this.state2 instanceof IdleAction) {
                return true;
            }
            if (MobileActor.random.nextInt(100) < this.getParryRate()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isCasting() {
        // Casting means the actor's mode2 is 4 or 8. moveToward refuses to start a new skill while
        // it holds.
        if (this.state2.mode2 != 4 && this.state2.mode2 != 8) {
            return false;
        }
        return true;
    }

    /** The hero walks unless an action or a swing is running. */
    public final boolean canMove() {
        return !this.isCasting();
    }

    public final Animation getPosition() {
        // getPosition and getData both return the actor's current sprite, which carries the hero's
        // on-screen position.
        return this.state2.currentSprite;
    }

    public final Animation getData() {
        return this.state2.currentSprite;
    }

    public final void setPosition(int x, int y) {
        // Refills health to maxHp and energy to maxMp, returns the actor to idle, and then moves
        // its sprite.
        this.health = this.getMaxHealth();
        this.energy = this.maxMp;
        this.state2.idle();
        this.state2.currentSprite.setPosition(x, y);
    }

    public final int getSightRange() {
        return 0;
    }

    public final boolean canFlinch() {
        return false;
    }

    public final void updateState() {
        // Delegates to the actor's reset.
        this.state2.reset();
    }

    public final void setAction(byte action) {
    }

    public final void setState(byte state) {
        // The byte is passed to the actor as a direction.
        this.state2.onDirection(state);
    }

    public final byte getState() {
        // Reports the same mode2 that isCasting reads.
        return this.state2.mode2;
    }
}
