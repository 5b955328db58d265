/*
 * Loads an animated unit from /file/man/<name> and moves it each update according to its mode.
 * With mode 2 it steps through its command list in a loop, playing moves, switching animation
 * sequences and waiting on timers; with mode 1 it waits, then tries a one-tile step in a random
 * direction and skips it if checkCollision reports a block. Completed moves shift the script's
 * origin when a script is given, otherwise the leader's animation.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

//具備移動能力+播放動畫的角色
//受到其他角色、地圖碰撞區、還有物體影響
//暫時只考慮四方向移動



public class Unit implements Identifiable {


    private byte stance;
    private byte mode;          //0:不動 1:亂動 2:按行為腳本
    public byte priority;
    /**
     * Passed to every Motion's advance and checkInterval, so it paces each move.
     */
    private int attackDelay;
    /**
     * In mode 1, waitTimer must exceed this before a new wander step begins.
     */
    private int maxWait;
    private int waitTimer;
    /**
     * The wander step in progress in mode 1; null between steps.
     */
    private Motion activeCommand;
    public boolean flipped;
    private Command[] commands;
    public Animation animation;                  //動畫
    /**
     * Index into commands for mode 2; the modulo after each finished command keeps it in range.
     */
    private int commandIndex;



    static {
        int[] displayWidths = {64, 128, 256};
    }

    private Unit(DataInputStream ds){
        load(ds);
    }

    /**
     * Fields are read in a fixed order; on any read error the stack trace is printed and the
     * fields read so far are kept.
     */
    private void load(DataInputStream ds){
        try{
            String prefix=ds.readUTF();             //動畫種類

            String animationName=ds.readUTF();      //動畫名稱
            // An empty name leaves animation null; getX, getY, setStance and update check for
            // that.
            if (!animationName.equals("")) {
                animation = Animation.load(animationName, "/animation/" + prefix+ "/");
            }
            stance =ds.readByte();
            mode = ds.readByte();
            priority=ds.readByte();
            attackDelay = ds.readShort();
            maxWait = ds.readShort();
            flipped = ds.readBoolean();     //圖片是否應該反轉

            short commandCount = ds.readShort();
            // A zero or negative count leaves commands null, which makes update return at once
            // unless mode is 1.
            if(commandCount > 0){       //動作片語長度
                commands=new Command[commandCount];
                for (int i = 0; i < commands.length; i++) {
                    commands[i] = Command.read(ds);
                }
            }
        }catch(Exception ead){
            ead.printStackTrace();
        }

    }

    /** Updates position, moves. */
    //完成一個步驟->>timer歸零
    public final void update(Stage stage,EventScript script,long elapsedTime) {
        // Mode 0 does nothing either way, since neither branch below matches it.
        if(commands == null && mode!=1)
            return;

        Vector destWorker;
        if (mode == 2) {


            Motion destAction;
            Unit unit=this;
            Animation anim;
            Animation targetAn=unit.animation;
            anim = targetAn;

            if (commands[commandIndex] instanceof Motion) {
                destAction=(Motion) commands[commandIndex];
                destAction.advance(attackDelay,elapsedTime);
                // The move is added to the script's children, or to stage.entities without a
                // script, and the contains test keeps it from being added again on later calls.
                destWorker = stage.entities;
                if (script != null)
                    destWorker = script.children;
                if (!destWorker.contains(destAction))
                    destWorker.addElement(destAction);
                // Once the move completes, its velocity is applied as a whole-pixel shift and it
                // is removed, so the same Motion is added afresh on the next pass through the
                // list.
                if (destAction.checkInterval(attackDelay)){
                    if (script != null) {
                        script.originX=(int) (script.originX+destAction.velocityX);
                        script.originY=(int) (script.originY+destAction.velocityY);
                    } else
                        stage.player.getData().translate((int)destAction.velocityX, (int)destAction.velocityY);
                    destWorker.removeElement(destAction);        //移除與重設
                    // With three commands, index 2 wraps back to 0, so the list loops.
                    commandIndex = (commandIndex+1)%commands.length;
                }
            } else if (commands[commandIndex] instanceof ByteAction) {
                ByteAction action =(ByteAction) commands[commandIndex];     //按命令切換動畫動作
                if (anim != null) {
                    // A ByteAction finishes at once, so the next update runs the following
                    // command.
                    anim.setSequence(action.category);
                }
                commandIndex = (commandIndex+1)%commands.length;

            } else if (commands[commandIndex] instanceof TimerTrigger) {
                TimerTrigger trigger=(TimerTrigger)(commands[commandIndex]);
                // The timer command is held until advance reports it has finished.
                if (trigger.advance(elapsedTime))
                    commandIndex = (commandIndex+1)%commands.length;
            }

        } else if (mode == 1) {         //亂動
            // elapsedTime accumulates in waitTimer until it exceeds maxWait; only then is a step
            // started or continued.
            if(waitTimer > maxWait){
                boolean bln = false; //false:還沒 true:已完成
                Motion activeAction;
                Unit unit=this;
                Animation anim;
                Animation targetAn = unit.animation;
                anim = targetAn;
                long arg2 = elapsedTime;
                Animation animation = anim;
                if (unit.activeCommand == null) {
                    // A new move takes one of four random directions, one tile long. The collision
                    // test reads the script's origin and size; with no script it tests the leader's
                    // sprite, which the move shifts, so overlapping the leader (3) does not block.
                    unit.activeCommand = new Motion(stage.tileWidth, (byte) ImageLoader.random(4));
                    Animation leader = script == null ? stage.player.getData() : null;
                    byte arg1 = script == null ? checkCollision(stage, null, leader.x+unit.activeCommand.getDeltaX(),
                            leader.y+unit.activeCommand.getDeltaY(), leader.getWidth(), leader.getHeight())
                            : checkCollision(stage, script, script.originX+unit.activeCommand.getDeltaX(),
                            script.originY+unit.activeCommand.getDeltaY(), script.width, script.height);
                    if (arg1 != 0 && (script != null || arg1 != 3)) {     //會碰撞則直接結束這次移動
                        bln = true;
                    } else if (animation != null) {
                        // Direction d plays walking sequence 4+d during the step and sequence d
                        // after it; direction 2 shows 6, then 2.
                        switch (unit.activeCommand.direction) {
                            case 0:
                                animation.setSequence(4);
                                break;
                            case 1:
                                animation.setSequence(5);
                                break;
                            case 2:
                                animation.setSequence(6);
                                break;
                            case 3:
                                animation.setSequence(7);
                                break;
                        }
                    }
                }
                // bln is true here only when the new step was blocked, so the move is skipped and
                // the wait restarts.
                if (!bln) {
                    activeAction= unit.activeCommand;
                    activeAction.advance(unit.attackDelay,arg2);
                    destWorker = stage.entities;
                    if (script!= null)
                        destWorker = script.children;
                    if (!destWorker.contains(activeAction))
                        destWorker.addElement(activeAction);
                    // The same completion rule as mode 2 applies: shift by velocity, set the
                    // standing sequence, then remove the move.
                    if (activeAction.checkInterval(unit.attackDelay)) {
                         System.out.println("2");
                        if (script != null) {
                            script.originX=(int) (script.originX+activeAction.velocityX);
                            script.originY=(int) (script.originY+activeAction.velocityY);
                        } else
                            stage.player.getData().translate((int)activeAction.velocityX, (int)activeAction.velocityY);
                        if (animation != null)
                        switch ( activeAction.direction) {
                            case 0:
                                animation.setSequence(0);
                                break;
                            case 1:
                                animation.setSequence(1);
                                break;
                            case 2:
                                animation.setSequence(2);
                                break;
                            case 3:
                                animation.setSequence(3);
                                break;
                        }
                        destWorker.removeElement(activeAction);        //移除與重設
                        bln = true;
                    }
                }
                    // Blocked or finished, the step is cleared and the wait starts from zero.
                    if (bln){
                        activeCommand = null;
                        waitTimer=0;
                    }
            }else
                waitTimer +=elapsedTime;




        }

    }

    /**
     * Stores the stance and applies it as the sequence index at once when an animation is loaded.
     */
    public final void setStance(int s){
        stance = (byte)s;
        if(animation != null){
            animation.setSequence(stance);
        }
    }

    public final Animation getData(){
        return animation;
    }

    /** Loads a unit from /file/man/. */
    public static Unit loadFile(String s){
        InputStream inputstream = Unit.class.getResourceAsStream("/file/man/" + s);
        if (inputstream != null) {
            DataInputStream datainputstream = new DataInputStream(inputstream);
            Unit t = new Unit(datainputstream);
            try {
                datainputstream.close();
            } catch (IOException ioexception) {
                System.out.println("/file/man/" + s);
            }
            return t;
        }
        return null;
    }

    /**
     * Returns -1 when no animation is loaded.
     */
    public final int getY(){
        if(animation != null){
            return animation.y;
        }else
            return -1;
    }

    public final int getX(){
        if(animation != null){
            return animation.x;
        }else
            return -1;
    }

    /**
     * Tests a box at (x, y) of size j by k against the map and returns the first hit: 1 outside
     * the map, 2 for a blocked tile, map object or unfinished script other than agent, 3 for
     * overlap with the leader's sprite, 0 otherwise.
     */
    public static byte checkCollision(Stage stage,EventScript agent, int x, int y, int j, int k){
        try{
            // Map tests use the foot point, the box's bottom centre: x=100, y=50, j=32, k=48 gives
            // (116, 98), and the tile probes fall at x 112 and 120, y 90 and 98.
            int j2 = x + j / 2;
            int k2 =y + k;

            if(j2 < stage.tileset.getX() || k2 < stage.tileset.getY()||
               j2 > stage.tileset.root.getWidth() || k2 > stage.tileset.root.getHeight())
             return 1;   //與地圖邊界重疊

            // Only the last two tileset parts are tested, each at four points around the foot
            // point.
            for(int i = 0; i < 2; i++){
                if(stage.tileset.parts[stage.tileset.parts.length - 1 - i].getCell(j2+4, k2) == 1 ||
                    stage.tileset.parts[stage.tileset.parts.length - 1 - i].getCell(j2-4, k2-8) == 1 ||
                    stage.tileset.parts[stage.tileset.parts.length - 1 - i].getCell(j2-4, k2) == 1 ||
                    stage.tileset.parts[stage.tileset.parts.length - 1 - i].getCell(j2+4, k2-8) == 1)
                 return 2;//與碰撞區重疊
            }
            if( (stage.tileset.root).animations != null){
                for(int i = 0; i < (stage.tileset.root).animations.length; i++){
                    Animation obstacle = (stage.tileset.root).animations[i];
                    // An object blocks when the foot point lies in its box, edges included.
                    if(obstacle != null && j2 >= obstacle.x  && k2 >= obstacle.y &&
                        j2 <= obstacle.x + obstacle.getWidth()  && k2 <= obstacle.y +obstacle.getHeight() )
                     return 2;//與物體重疊
                }
            }

            for(int i = 0; i < stage.objects.length; i++){
                EventScript other=stage.objects[i];
                // Scripts are tested against a one-tile box whose bottom centre is the foot point;
                // agent is skipped so a script never collides with itself.
                if( !other.isFinished()  &&  other!= agent &&
                    other.overlaps((j2-stage.tileWidth/2), k2-stage.tileHeight,stage.tileWidth,stage.tileHeight) )
                 return 2;      //與NPC重疊
            }

            Animation leader=stage.player.getData();
            // Unlike the map tests, the leader test uses the whole box, edges included.
            if(leader.x+leader.getWidth()>= x &&
               leader.y+leader.getHeight()>= y &&
               x+j >= leader.x &&
               y+k >= leader.y)
               return 3;//與領袖座標重疊

            return 0; //無事發生
        }catch(Exception e){
            System.out.println(e);
            return 0;
        }
    }
}
