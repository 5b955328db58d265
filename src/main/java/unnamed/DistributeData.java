/*
 * Parses a map distribution record from the resource /battlefile/distribute/<ID>: loadById opens
 * and closes the stream, and the private constructor reads it in one pass. The result holds a list
 * of SpeakData entries, each with type, size, position and four parallel per-value arrays,
 * followed by a mode byte.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class DistributeData {

    public byte mode;
    public Vector entries;

    private DistributeData(int ID, DataInputStream ds){
        try{
        byte value;

        // Both strings are read only to advance the stream and are not kept.
        String group=ds.readUTF();
        String file=ds.readUTF();

        byte size = ds.readByte();
        // The count is a signed byte, so a zero or negative count leaves entries null.
        if(size > 0){
            entries = new Vector();
        }
        for(byte i = 0; i < size; i++){
            SpeakData speak = new SpeakData();
            speak.type = ds.readByte();
            speak.width = ds.readShort();
            speak.height = ds.readShort();

            speak.x = ds.readShort();
            speak.y = ds.readShort();

            entries.addElement(speak);

            value = ds.readByte();
            speak.values = new int[value];
            speak.dataA = new byte[value];
            speak.dataB = new byte[value];
            speak.dataC = new byte[value];



            for(byte j=0; j<value; j++ ){
                speak.values[j] = ds.readInt();
                speak.dataA[j] = ds.readByte();
                speak.dataB[j] = ds.readByte();
                speak.dataC[j] = ds.readByte();
            }
        }

        // This byte is read only to reach mode, the last field.
        value = ds.readByte();

        mode = ds.readByte();

        }catch(Exception e){
            System.out.println("Loading failed at DistributeData");
        }
    }

    public static DistributeData loadById(int ID){
        InputStream inputstream = DistributeData.class.getResourceAsStream("/battlefile/distribute/" + ID);
        if(inputstream != null){
            DataInputStream datainputstream = new DataInputStream(inputstream);
            DistributeData dsData= new DistributeData(ID,datainputstream);
            try{
            datainputstream.close();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // A failed parse is only reported inside the constructor, so partial data is still
            // returned.
            return dsData;
        }else{
            System.out.println("地圖分佈檔編號"+ID+"沒有資料");
        }
        return null;
    }

}
