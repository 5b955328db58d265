package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 對白框格式
 */
public class DialogueModel
{
	/**
	 * 框背景圖
	 */
	public SpriteSpec[] boxes;
	/** 每個字出現的毫秒數 */
	public int charInterval;
	/** 對白的行數 */
	public byte lineCount;
	/**
	 * 對齊方式 1: 對齊 0，2: 置中對齊，3: 靠底對齊，其他: 以最上層圖片的位置
	 */
	public byte alignment;
	/** 文字的效果 */
	public byte style;
	private static Class classCache;

	/**
	 * Reads a byte box count and that many boxes, then a short interval and three bytes: line count,
	 * alignment and style. A read failure leaves the remaining fields at 0 or null.
	 */
	private DialogueModel(DataInputStream dis)
	{
		try
		{
			boxes = new SpriteSpec[dis.readByte()];
			for (int i = 0; i < boxes.length; i++)
			{
				boxes[i] = new SpriteSpec(dis);
			}
			charInterval = dis.readShort();
			lineCount = dis.readByte();
			alignment = dis.readByte();
			style = dis.readByte();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public DialogueModel()
	{
		boxes = new SpriteSpec[1];
		for (int i = 0; i < boxes.length; i++)
		{
			boxes[i] = new SpriteSpec();
		}
		charInterval = 50;
		lineCount = 3;
		alignment = 0;
		style = 0;
	}

	/**
	 * Returns the top of the box stack within a height aH. For example, if the boxes span 40 and
	 * aH is 100, mode 2 gives 30 and mode 3 gives 60. With no boxes, any other mode returns 99999.
	 */
	public final int alignOffset(int aH)
	{
		// 找出最上層與最底層
		int min = 99999, max = -99999;
		for (int i = 0; i < boxes.length; i += 1)
		{
			if (boxes[i].y < min)
				min = boxes[i].y;
			if (boxes[i].y + boxes[i].height > max)
				max = boxes[i].y + boxes[i].height;
		}
		int boxH = max - min;
		int boxY = min;
		switch (alignment)
		{
			case 1:
				boxY = 0;
				break;
			case 2:
				boxY = (short) ((aH - boxH) / 2);
				break;
			case 3:
				boxY = (short) (aH - boxH);
				break;
		}
		return boxY;
	}

	/*
	 * 依據 speakmodel id 載入
	 */
	public static DialogueModel load(int id)
	{
		// The file name joins the screen width and the id: width 240 with id 5 reads
		// "/file/speakmodel/2405". Returns null if the file is absent.
		InputStream is = (classCache == null ? classCache = classForName("unnamed.DialogueModel") : classCache).getResourceAsStream("/file/speakmodel/" + BaseCanvas.screenWidth + id);
		try
		{
			if (is == null)
			{
				return null;
			}
			DataInputStream dis = new DataInputStream(is);
			DialogueModel model = new DialogueModel(dis);
			dis.close();
			return model;
		}
		catch (Exception e)
		{
			System.out.println("對話格式 " + id + "有問題");
			return null;
		}
	}

	private static Class classForName(String paramString)
	{
		try
		{
			return Class.forName(paramString);
		}
		catch (ClassNotFoundException localClassNotFoundException)
		{
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	}
}
