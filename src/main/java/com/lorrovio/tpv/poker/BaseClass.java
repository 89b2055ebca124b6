package com.lorrovio.tpv.poker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Контейнер для статических функций.
 */
public class BaseClass
{
	//************************************************************************
	//**                           Размеры шрифтов.                         **
	//************************************************************************
	public	static final	int		SIZE_SMALL 		= 0;
	/**
	 * These sizes are base indices into Fonts; the gaps hold the color variants picked in
	 * drawString. The highest variant, 7, must stay below MAX_FONT.
	 */
	public	static final	int		SIZE_MEDIUM 	= 2;
	public	static final	int		SIZE_BIG 		= 6;
	public	static final	String	ControlsTV		= "Use navigation keys and A button to move cards. Press Back button to go back or exit. Press X button to show/hide History of moves.";
	
	//************************************************************************
	//**                           Переменные.                              **
	//************************************************************************

	public static int key;
	public static boolean soft_back = false;
	
    public static int screenWidth;
	public static int screenHeight;
	public static int fullScreenHeight;

	public static int scrollBarX;

	public static int pixels;
	public static int CLR_PINK = 0xFF1680;
	public static int CLR_GRAY = 0x555555;

	public static String[] currentLabels = new String[2];
	public static boolean loop;

	public static GameScreen screen;

	public static int vibrationStartedTick;
	public static String debug = "";
	public static int gameState;
	public static int nextGameState;
	public static int frameOption;
	public static Command cmdNegative;
	public static Command cmdPositive;
	public static String[] str;
	public static Random rand = null;

	public static Font defaultFont = Font.getDefaultFont();
	public static int fontHeight = defaultFont.getHeight();
	private static int[] fontAscend = new int[] { 21, 33, 35 };
	public static int[] spaceBetweenChars = new int[] { 1, 0, 0 };
	public static int[] specialChars = new int[] { 8482, 169, 174, 172 };
	private static int fontColor;

	static final byte[] PNG_HEADER = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
	static final byte[] IHDR = new byte[] { 73, 72, 68, 82 };
	static final byte[] PLTE = new byte[] { 80, 76, 84, 69 };
	static final byte[] IDAT = new byte[] { 73, 68, 65, 84 };
	static final byte[] IEND = new byte[] { 73, 69, 78, 68 };
	static final byte[] tRNS = new byte[] { 116, 82, 78, 83 };

	/**
	 * Currently playing sound.
	 * -1 if no sound.
	 */
	public static int soundPlaying = -1;
	/**
	 * Current sound object.
	 */
	private static Object sound;
	/**
	 * An array for caching sound resources.
	 */
	private static Object[] sounds;
	/**
	 * An array for caching sound data.
	 */
	private static byte[][] soundsData;
	private static long timeToRestartSound;
	private static int[] duration = new int[] { 14, 28, 17 };

	/**
	 * Font.
	 */
	public static CoolFont[] Fonts;
	public static final int MAX_FONT = 8;
	public static int bmpLastWidth;
	public static int bmpLastHeight;

	/**
	 * Ticks counter.
	 */
	public static int ticksCounter;

	/**
	 * Game data.
	 */
	public static byte[] dataHistory = new byte[512];
	public static byte[] data;
	/**
	 * Table of IDs of files with resources.
	 */
	public static int[] resTable;
	/**
	 * Resource data.
	 */
	public static byte[] resData;

	/**
	 * Pressed keys.
	 */
	public static int keyPress;
	/**
	 * Button code for state machine.
	 */
	public static int keyCode;
	/** 
	 * Whether pointer is pressed or not  
	 */
	public static boolean mousePressed;				// current event
	/** 
	 * Whether pointer is released or not  
	 */
	public static boolean mouseReleased;
	public static boolean mouseIsPressed;			// any events
	public static boolean mousePressButtonLeft;
	public static boolean mousePressButtonRight;

	public static int boxX;
	public static int boxY;
	public static int boxW;
	public static int boxH;
	/**
	 * Mouse position on the screen 
	 * for "drag & drop".
	 */
	public static int mouseDX;
	public static int mouseDY;
	/**
	 * Mouse position on the screen.
	 */
	public static int mouseX;
	public static int mouseY;

	public static FontColor CurrentColor;
	public static final int OPAQUE = 0xFF000000;
	public static final int TRANSP_BY_PALETTE = -2;

	private static final int TRANSP_OPAQUE = -1;
	public static final int TRANSPARENT = 0;

	public static long[] timerValues;
	public static long[] timerResults;

	enum FontColor
	{
		RED,
		BLUE,
		WHITE,
		GREEN,
		BLACK
	}

	/**
	 * Loading strings from the text resource.
	 */
	public static void loadStrings()
	{
			str = new String[99];
			try
			{
					DataInputStream a=new DataInputStream(new ByteArrayInputStream(BaseClass.getResource(R.raw.text_en)));
					
					// Skips a leading 2-byte value, then reads exactly 99 strings. If the resource
					// ends early, the remaining entries stay null and getString returns null for
					// them.
					a.readShort();
					for(int i = 0; i < 99; i++)
					{
							str[i] = a.readUTF();
					}
			}
			catch(Exception e){}	
	}
	public static int commandsSetTick;

	
	/**
	 * Resetting ratings of cached images.
	 */
	public void close() 
	{
		// A rating of -1 sorts below any non-negative tick, so every cached image becomes an early
		// eviction candidate in getImage without being freed now.
		if (imageRating == null) 
		{
			return;
		}
		for (int i = 0; i < imageRating.length; i++) 
		{
			imageRating[i] = -1;
		}
	}
	
	/**
	 * Loading common data.
	 */
	public static void load()
	{
		screen = Application.screen;
		data = new byte[Constants.DATA_SIZE];
		// Byte 0 is the sound switch read by playSound and Runner. It defaults to 1 (on) and is
		// set before loadData, so a saved value replaces it.
		data[0] = 1;
		
		loadData();
		initFonts();

		loadStrings();
		loadSounds();
	}


	/**
	 * Setting command labels.
	 * @param command1
	 * left command string ID
	 * @param command2
	 * right command string ID
	 */
	public static void setCommands(int command1, int command2)
	{
		String a , b;
		a = null;
		b = null;
		
		// A negative ID leaves that label null.
		if(command1>=0)a=getString(command1);
		
		if(command2>=0)b=getString(command2);
		
		setCommands (a,b);
	}

	/*
	 * Setting command labels.
	 * @param command1
	 * left command name
	 * @param command2
	 * right command name 
	 */
	public static void setCommands(String command1, String command2)
	{
		// Labels compare by reference, not equals, so an equal string in another object counts as
		// a change and updates commandsSetTick.
		if(command1 == BaseClass.currentLabels[0] && command2 == BaseClass.currentLabels[1])
		{
			return;
		}

		commandsSetTick = ticksCounter;

		BaseClass.currentLabels[0] = command1;
		BaseClass.currentLabels[1] = command2;
	}

	/**
	 * Saving data.
	 */
	public static void saveData()
	{
		// Each store is written in its own try, so a failure saving one does not stop the other.
		// Errors are dropped silently.
		try {
			RecordStore rs = RecordStore.openRecordStore(dataRecordStoreName, true);

    		if (rs.getNumRecords() > 0)
    		{
    			// Overwrites the record whose ID is one below the next to be assigned, the same
    			// record loadData reads back.
    			rs.setRecord(rs.getNextRecordID()-1, data, 0, data.length);
    		}
    		else
    		{
        		rs.addRecord(data, 0, data.length);
    		}
    		rs.closeRecordStore();
		} catch (Exception e) {}
		
		try {
			RecordStore rs = RecordStore.openRecordStore("GameHistory", true);

    		if (rs.getNumRecords() > 0)
    		{
    			rs.setRecord(rs.getNextRecordID()-1, dataHistory, 0, dataHistory.length);
    		}
    		else
    		{
        		rs.addRecord(dataHistory, 0, dataHistory.length);
    		}
    		rs.closeRecordStore();
		} catch (Exception e) {}
	}
	private static final String dataRecordStoreName = "Hearts";
	
	/**
	 * Loading the data.
	 */
	public static void loadData() {
		try
		{
			RecordStore rs = RecordStore.openRecordStore(dataRecordStoreName, false);
			byte[] d = rs.getRecord(rs.getNextRecordID()-1);
			// A shorter stored record overwrites only its own length, and the remaining bytes keep
			// their defaults. A missing store throws and leaves data unchanged.
			System.arraycopy(d, 0, data, 0, Math.min(data.length, d.length));
			rs.closeRecordStore();
		} catch (Exception e) {}
		try
		{
			RecordStore rs = RecordStore.openRecordStore("GameHistory", false);
			byte[] d = rs.getRecord(rs.getNextRecordID()-1);
			System.arraycopy(d, 0, dataHistory, 0, Math.min(dataHistory.length, d.length));
			rs.closeRecordStore();
		} catch (Exception e) {}
	}

	/**
	 * Сохранение целого числа в данные.
	 * @param a
	 * сохраняемое целое число
	 * @param offset
	 * смещения в массиве данных, куда нужно записывать значение
	 */
	public static void saveIntToData(int a,int offset)
	{
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			// Stored as 4 bytes, most significant first, the order getIntFromData reads.
			dout.writeInt(a);
			byte[] b = bout.toByteArray();
			System.arraycopy(b, 0, data, offset, Math.min(b.length, 4));
		}
		catch(Exception e){}
	}
	/**
	 * Получение целого числа из данных.
	 * @param offset
	 * смещение в массиве данных, откуда нужно брать значение
	 */
	public static int getIntFromData(int offset)
	{
		int a=0;
		try
		{
			ByteArrayInputStream bin = new ByteArrayInputStream(data, offset, 4);
			DataInputStream din = new DataInputStream(bin);
			// With fewer than 4 bytes left at offset, readInt fails and 0 is returned.
			a=din.readInt();
		}
		catch(Exception e){}
		return a;
	}

	/**
	 * Сохранение строки в данные.
	 * @param name
	 * сохраняемая строка
	 * @param offset
	 * смещения в массиве данных, куда нужно записывать значение
	 */
	public static void saveNameToData(String name,int offset)
	{
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			// writeUTF stores a 2-byte length, then the text, and only 47 bytes are kept. Text
			// longer than 45 encoded bytes is cut, and getNameFromData then returns an empty
			// string; 50 ASCII letters is one such case.
			dout.writeUTF(name);
			byte[] b = bout.toByteArray();
			System.arraycopy(b, 0, data, offset, Math.min(b.length, 47));
		}
		catch(Exception e){}
	}

	/**
	 * Получение строки из данных.
	 * @param offset
	 * смещение в массиве данных, откуда нужно брать значение
	 */
	public static String getNameFromData(int offset)
	{
		String a="";
		try
		{
			ByteArrayInputStream bin = new ByteArrayInputStream(data, offset, 47);
			DataInputStream din = new DataInputStream(bin);
			a=din.readUTF();
		}
		catch(Exception e){}
		return a;
	}

	/**
	 * Добавление строки в массив.
	 * @param array
	 * массив строк, который нужно расширить
	 * @param item
	 * новая строка
	 */
	public static String[] addToArray(String[] array, String item)
	{
		String[] array2;
		if(array == null)
		{
			array2=new String[1];
		}
		else
		{
			// Always returns a new, longer array, and a null array counts as empty, so callers
			// must keep the returned reference.
			array2=new String[array.length + 1];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		array2[array2.length - 1] = item;
		return array2;
	}

	/**
	 * Добавление массива целых чисел.
	 * @param array
	 * массив чисел, который нужно расширить
	 * @param item
	 * добавляемый массив
	 */
	public static int[] addToArray(int[] array, int[] item)
	{
		int[] array2;
		if(array == null)
		{
			array2=new int[item.length];
		}
		else
		{
			array2=new int[array.length + item.length];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		// item is copied to the end; a null item throws NullPointerException.
		System.arraycopy(item, 0, array2, array2.length - item.length, item.length);
		return array2;
	}

	/**
	 * Добавление целого числа к массиву.
	 * @param array
	 * массив чисел, который нужно расширить
	 * @param item
	 * новое число
	 */
	public static int[] addToArray(int[] array, int item)
	{
		int[] array2;
		if(array == null)
		{
			array2=new int[1];
		}
		else
		{
			array2=new int[array.length + 1];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		array2[array2.length - 1] = item;
		return array2;
	}

	/**
	 * Добавление массива
	 * @param array
	 * массив чисел, который нужно расширить
	 * @param item
	 * добавляемый массив
	 */
	public static short[] addToArray(short[] array, short[] item)
	{
		short[] array2;
		if(array == null)
		{
			array2=new short[item.length];
		}
		else
		{
			array2=new short[array.length + item.length];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		System.arraycopy(item, 0, array2, array2.length - item.length, item.length);
		return array2;
	}

	/**
	 * Добавление целого числа к массиву.
	 * @param array
	 * массив чисел, который нужно расширить
	 * @param item
	 * новое число
	 */
	public static short[] addToArray(short[] array, short item)
	{
		short[] array2;
		if(array == null)
		{
			array2=new short[1];
		}
		else
		{
			array2=new short[array.length + 1];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		array2[array2.length - 1] = item;
		return array2;
	}

	/**
	 * Добавление байта к массиву.
	 * @param array
	 * массив байтов, который нужно расширить
	 * @param item
	 * новый байт
	 */
	public static byte[] addToArray(byte[] array, byte item)
	{
		byte[] array2;
		if(array == null)
		{
			array2=new byte[1];
		}
		else
		{
			array2=new byte[array.length + 1];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		array2[array2.length - 1] = item;
		return array2;
	}

	/**
	 * Добавление массива целых чисел к массиву массивов.
	 * @param array
	 * массив массивов
	 * @param item
	 * новый массив
	 */
	public static int[][] addToArray(int[][] array, int[] item){
		int[][] array2;
		if(array == null){
			array2=new int[1][];
		}else{
			array2=new int[array.length + 1][];
			System.arraycopy(array, 0, array2, 0, array.length);
		}
		array2[array2.length - 1] = item;
		return array2;
	}

	/**
	 * Loading strings from resources.
	 * @param id
	 * string ID
	 */
	public static String getString(int id)
	{
		// Fixed IDs are answered before the loaded table, and on TV ID 28 becomes ControlsTV. IDs
		// outside str give null.
		if(id == 200)
			return "Ad Settings";
		if(id == 100)
		{
			return "Buy Full";
		}
		if(id == 101)
		{
			return "We hope you enjoyed our game. Buy full version to continue playing.";
		}
		if(id == 100)
		{
			if(screenWidth < 500)
				return "Ranking";
			else
				return "Leaderboard";
		}
		if(id == 28 && MainActivity.isTV)
		{
			return ControlsTV;
		}
		
		if(id >= 0 && str != null && id < str.length)
			return str[id];
		else
			return null;
	}

	/**
	 * Reading a resource file.
	 * @param path
	 * resource path
	 */
	public static byte[] getResource(String path)
	{
		// getResourceAsStream treats a name without a leading slash as relative to the class's
		// package; the slash makes it absolute.
		if (path.charAt(0) != '/')
			path = "/" + path;

		try (InputStream is = Application.app.getClass().getResourceAsStream(path)) {
			byte[] buff = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int res = 1;

			// Copies until read returns -1 at end of stream. Any failure, including a missing
			// resource, returns null.
			while (res > 0) {
				res = is.read(buff);
				if (res > 0) {
					bos.write(buff, 0, res);
				}
			}
			return bos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Getting random number.
	 * @param max
	 * maximum random number
	 */
	public static int random(int max)
	{
		if(rand == null)
			rand = new Random(System.currentTimeMillis());
		if(max <= 0)
			return max;
		// The result is in 0..max-1. A max of zero or below is returned unchanged, so random(0) is
		// 0.
		return Math.abs(rand.nextInt(max)) % max;
	}

	/**
	 * Getting height of frame.
	 * @param frame
	 * frame ID
	 */
	public static int getFrameHeight(int frame)
	{
			return getImage(frame).getHeight();
	}

	/**
	 * Getting width of frame.
	 * @param frame
	 * Frame ID
	 */
	public static int getFrameWidth(int frame)
	{
			return getImage(frame).getWidth();
	}

	/**
	 * Drawing frame of constant size.
	 * @param g
	 * graphics object
	 * @param frame
	 * frame ID
	 * @param x
	 * screen x position
	 * @param y
	 * screen y position
	 * @param type
	 * anchor
	 */
	public static void drawFrame(Graphics g, int frame, int x, int y, int type)
	{
		g.drawImage(getImage(frame), x, y, type);
	}

	/**
	 * Drawing part of frame at a scale 1: 1.
	 * @param g
	 * graphics object
	 * @param frame
	 * frame ID
	 * @param index
	 * frame element number
	 * @param x
	 * screen x position
	 * @param y
	 * screen y position
	 * @param frames
	 * table of frame elements
	 */
	public static void drawPartOfFrame(Graphics g, int frame, int index, int x, int y, byte[] frames)
	{
		// Each element takes 6 bytes in frames: source x, source y, width and height (read
		// unsigned), then two adjustment bytes. (256 - b) % 256 maps an adjustment byte into
		// 0..255: byte 5 gives 251, byte -3 gives 3, byte 0 gives 0.
		int rectX = x + (256 - frames[index*6+4]) % 256;
		int rectY = y + (256 - frames[index*6+5]) % 256;
		// save/restore brackets the clip, so the clip set below is undone after drawing and does
		// not affect later drawing.
		g.canvas.save();
		g.clipRect(rectX, rectY, frames[index * 6 + 2] & 0xFF, frames[index * 6 + 3] & 0xFF);

		// anchor 20: top-left
		g.drawImage(getImage(frame), rectX - (frames[index * 6] & 0xFF), rectY - (frames[index * 6 + 1] & 0xFF), 20);

		g.canvas.restore();
	}

	/**
	 * Drawing tiles.
	 * @param g
	 * graphics object
	 * @param frame
	 * frame ID
	 * @param x
	 * screen x position
	 * @param y
	 * screen y position
	 * @param w
	 * width
	 * @param h
	 * height
	 */
	public static void drawTiled(Graphics g, int frame, int x, int y, int w, int h)
	{
		g.canvas.save();
		g.clipRect(x, y, w, h);
		
		Image bg = getImage(frame);
		int width = bg.getWidth();
		int height = bg.getHeight();
		
		// Tiles start on a grid of tile-size multiples, so neighbouring calls line up. x = 70 with
		// width 32 starts at 64, and the clip hides the part left of x.
		for (int i = x - x % width; i < x + w; i += width)
		{
			for (int j = y - y % height; j < y + h; j += height)
			{
				// anchor 20: top-left
				g.drawImage(bg, i, j, 20);
			}
		}

		g.canvas.restore();
	}

	/**
	 * Downloading array from the data files.
	 * @param filename	file name
	 * @param dim       column number
	 * @param isByte    if false, bytes are read as unsigned
	 * @return          returns a two-dimensional array
	 */
	public static int[][] getDoubleArrayFromRes(String filename, int dim, boolean isByte)
	{
		byte[] data = BaseClass.getResource(filename);
		// Rows = data.length / dim, so trailing bytes that do not fill a row are dropped: 10 bytes
		// with dim 3 give 3 rows. A missing resource makes getResource return null, and this line
		// then throws NullPointerException.
		int[][] a = new int[data.length / dim][dim];
		for(int i = 0 ; i < a.length ; i++)
		{
			a[i] = new int[dim];
			for(int j = 0 ; j < dim ; j++)
			{
				// With isByte false, bytes read as unsigned, so -1 becomes 255; otherwise the sign
				// is kept.
				if (!isByte)
				{
					if (data[i*dim+j] < 0)
					{
						a[i][j] = 256 + data[i*dim+j];
					}
					else
					{
						a[i][j] = data[i*dim+j];
					}
				}
				else
				{
					a[i][j] = data[i*dim+j];
				}
			}
		}
		return a;
	}
	
	
	
	static Image getScale(Image fi, int resNum) {
		int scaledWidth = 0;
		int scaledHeight = 0;
		
		// These backgrounds take MainActivity.aheight as width and MainActivity.awidth as height.
		// They return before the scaleOnlyIntro check, so they are always scaled.
		if ((resNum == R.drawable.background_1 || resNum == R.drawable.fon_1 || resNum == R.drawable.intro_1)) {
			scaledWidth = MainActivity.aheight;
			scaledHeight = MainActivity.awidth;
			return Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}
		
		// With scaleOnlyIntro set, only the three images above are ever scaled.
		if (Constants.scaleOnlyIntro)
			return fi;
		
		if (resNum == R.drawable.player_lr_1 || resNum == R.drawable.player_lr_select_1) {
			scaledWidth = Constants.panelWidth;
			scaledHeight = Constants.panelHeight;
			return Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}

		if (resNum == R.drawable.player_pd_1 || resNum == R.drawable.player_pd_select_1) {
			// Same size as the lr panels, with width and height swapped.
			scaledWidth = Constants.panelHeight;
			scaledHeight = Constants.panelWidth;
			return Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}

		if (Constants.scaleButton && (resNum == R.drawable.panel_menu_1 || resNum == R.drawable.panel_menu_back_1)) {
			scaledWidth = Constants.buttonWidth; 
			scaledHeight = Constants.buttonHeight; 
			return Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}

		if (Constants.scaleLogo && resNum == R.drawable.title_hearts_1) {
			scaledWidth = Constants.logoWidth; 
			scaledHeight = Constants.logoHeight; 
			return Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}

		// every later scaling starts from the original image; the last matching one wins
		Image scaled = fi;

		if (resNum == R.drawable.cards__1 || resNum == R.drawable.cards_no_use_1 || resNum == R.drawable.light_1s_1 || resNum == R.drawable.dark_1s_1 ||
				(resNum >= R.drawable.suit0_1 && resNum <= R.drawable.suit3_1) ||
				(resNum >= R.drawable.suit_grey0_1 && resNum <= R.drawable.suit_grey3_1)
				) {
			scaledWidth = Constants.CardW; 
			scaledHeight = Constants.CardH; 
			scaled = Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}

		if ((
			resNum == R.drawable.panel_softbutton_1
				|| resNum == R.drawable.panel_softbutton_red_1
				|| resNum == R.drawable.panel_softbutton_up_1)
		) {
			// Only the height changes; the width stays as loaded.
			scaledWidth = fi.getWidth(); 
			scaledHeight = Constants.softkeyheight; 
			scaled = Image.createImageScale(fi, scaledWidth, scaledHeight, true);
		}
			

		// font images
		if (resNum >= R.drawable.font0_1 && resNum <= 2131099911) {
			float k = CoolFont.Scale; 
			scaled = Image.createImageScale(fi, (int) (fi.getWidth() * k), (int) (fi.getHeight() * k), true);
		}
		
		if (resNum >= 2131099732 && resNum <= 2131099755 && Constants.ScreenSize == 0) {
			float k = CoolFont.Scale; 
			scaled = Image.createImageScale(fi, (int) (fi.getWidth() * k), (int) (fi.getHeight() * k), true);
		}
			
			
		if (resNum >= 2131099830 && resNum <= 2131099880) {
			// Half the font scale: with Scale 1.5, a 40 x 20 image becomes 30 x 15, truncated
			// toward zero.
			float k = (CoolFont.Scale) / 2.0f; 
			scaled = Image.createImageScale(fi, (int) (fi.getWidth() * k), (int) (fi.getHeight() * k), true);
		}

		// IDs from 2131099833 to 2131099880 fall in both ranges. Both scale fi by the same factor,
		// so the result is the same.
		if (resNum >= 2131099833 && resNum <= 2131099883) {
			float k = (CoolFont.Scale) / 2.0f; 
			scaled = Image.createImageScale(fi, (int) (fi.getWidth() * k), (int) (fi.getHeight() * k), true);
		}
			
		
		// Halves scroll images on screens shorter than 400 pixels, so 24 x 60 becomes 12 x 30.
		if ((resNum == R.drawable.scroll_1 || resNum == R.drawable.scrollfade_1) && fullScreenHeight < 400) {
			scaled = Image.createImageScale(fi, fi.getWidth() / 2, fi.getHeight() / 2, true);
		}

		return scaled;
	}


	/**
	 * Downloading image.
	 * @param image
	 * Image ID
	 */
	public static Image getImage(int image) {
		// Images are cached in 150 slots keyed by ID. A hit stores ticksCounter as the slot's
		// rating, so the smallest rating marks the least recently used image.
		final int imagesLimit = 150;
		if (imageArray == null) {
			imageArray = new Image[imagesLimit];
			imageIDs = new int[imagesLimit];
			imageRating = new int[imagesLimit];
			imageOptions = new int[imagesLimit];
			pixels = 0;
		}
		int indexForCreate = -1;
		for (int i = 0; i < imagesLimit; i ++) {
			if (imageIDs[i] == image && imageArray[i] != null) {
				imageRating[i] = ticksCounter;
				return imageArray[i];
			}
			// Remembers the first empty slot during the scan, so a new image goes there without
			// evicting anything.
			if ((indexForCreate < 0) && (imageArray[i] == null)) {
				indexForCreate = i;
			}
		}
		//если изображения еще нет в памяти

		if (indexForCreate >= 0)
		{
			try
			{
				imageArray[indexForCreate] = makeImage(image);
				if (Constants.scale) {
					imageArray[indexForCreate] = getScale(imageArray[indexForCreate], image);
				}
			}
			catch (Throwable th)
			{
				System.out.println(th.toString());
			}
		}

		// free the least recently used images until the new one fits
		for (int i = 0; i >= 0 && (indexForCreate < 0 || imageArray[indexForCreate] == null); ) {
			i = -1;
			for (int j = 0; j < imagesLimit; j++) {
				// The target slot is never evicted, so every retry writes to the same index.
				if (j == indexForCreate || imageArray[j] == null) {
					continue;
				}
				if (i < 0 || imageRating[i] > imageRating[j]) {
					i = j;
				}
			}
			if (i >= 0) {
				imageArray[i] = null;
				if (indexForCreate < 0) {
					indexForCreate = i;
				}
			}
			if (imageArray[indexForCreate] == null) {
				try {
					imageArray[indexForCreate] = makeImage(image);
					if (Constants.scale) {
						imageArray[indexForCreate] = getScale(imageArray[indexForCreate], image);
					}
				} catch (Throwable th) {
				}
			}
		}
		// The slot is registered even when every creation attempt failed. Then null is returned,
		// and the next call for this ID tries again, since a hit needs a non-null image.
		imageOptions[indexForCreate] = 0xffffffff;
		imageIDs[indexForCreate] = image;
		imageRating[indexForCreate] = ticksCounter;
		return imageArray[indexForCreate];
	}

	/**
	 * Removing loaded pictures.
	 */
	public static void freeImages() {
		// Only the images are dropped; IDs and ratings stay, and getImage recreates a freed entry
		// because a hit needs a non-null image.
		if (imageArray != null) {
			for (int i = 0; i < imageArray.length; i++) {
				imageArray[i] = null;
			}
		}
		System.gc();
		Thread.yield();
	}


	/**
	 * Drawing scrollbar.
	 * @param g
	 * graphic object
	 * @param X
	 * screen x position
	 * @param Y
	 * screen y position
	 * @param Height
	 * height
	 * @param pos
	 * current opened region
	 * @param size
	 * number of open regions (fit on the screen)
	 * @param maxSize
	 * number of endpoints
	 */
	public static void drawScrollBar(Graphics g, int X, int Y, int Height, int pos, int size, int maxSize)
	{
		int x = screenWidth - 5;
		g.setColor(0x880000);
		g.fillRect(x+1,0+Y,1, Height); 

		// The thumb spans pos to pos + size on a track of Height - 2 pixels. Height 102, pos 10,
		// size 20 and maxSize 100 give an inner bar of 20 pixels starting at Y + 11, with the
		// outer bar 2 longer. maxSize must be positive.
		g.fillRect(x-1, Y + pos * (Height - 2) / maxSize, 5, (pos + size) * (Height - 2) / maxSize - pos * (Height - 2) / maxSize + 2);
		g.setColor(0xFFFF00);
		g.fillRect(x, Y + 1 + pos * (Height - 2) / maxSize, 3, (pos + size) * (Height - 2) / maxSize - pos * (Height - 2) / maxSize);
	}

	/** Массив ID изображений. */
	private static int[] imageIDs;
	/** Массив оценок для изображений. */
	private static int[] imageRating;
	/** Массив значений для изображений. */
	private static int[] imageOptions;
	/** Массив изображений. */
	private static Image[] imageArray;

	/**
	 * Getting resource data.
	 * @param resID
	 * ID ресурса.
	 */
	public static byte[] getResource(int resID) {
		return BaseClass.createByteArrayFromResource(resID);
	}

	/**
	 * The bytes of resource id from the app's resources; empty when it cannot be read.
	 * @param id
	 * resource ID
	 */
	public static byte[] createByteArrayFromResource(int id) {
		try (InputStream in = MainActivity.activity.getResources().openRawResource(id)) {
			return in.readAllBytes();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Drawing a dialog box: its inside filled, its edges drawn outside it with frame_left_1,
	 * frame_top_1 and frame_bottom_1.
	 */
	public static void drawBox(Graphics g, int x, int y, int w, int h) {
		drawBox(g, x, y, w, h, 0x1B2A41);
	}

	/**
	 * Drawing a pressed button's box.
	 */
	public static void drawRedBox(Graphics g, int x, int y, int w, int h) {
		drawBox(g, x, y, w, h, 0xA01818);
	}

	private static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		int l = getFrameWidth(R.drawable.frame_left_1);
		int t = getFrameHeight(R.drawable.frame_top_1);
		drawTiled(g, R.drawable.frame_top_1, x - l, y - t, w + 2 * l, t);
		drawTiled(g, R.drawable.frame_bottom_1, x - l, y + h, w + 2 * l, getFrameHeight(R.drawable.frame_bottom_1));
		drawTiled(g, R.drawable.frame_left_1, x - l, y, l, h);
		drawTiled(g, R.drawable.frame_left_1, x + w, y, l, h);
	}

	/**
	 * Загрузка и распаковка изображения.
	 * @param image
	 * ID изображения.
	 * @return
	 * Изображение.
	 */
	public static Image makeImage(int image) {
		// The ID is offset by Constants.ScreenSize to pick the variant for the current screen
		// size; empty data gives null.
		byte[] data = getResource(image + Constants.ScreenSize);
		if (data.length == 0)
			return null;
		return Image.createImage(data, 0, data.length);
	}


	/**
	 * Getting the colors from a BMP picture (24, 8 or 4 bit).
	 * Magenta pixels become transparent.
	 * @param res
	 * Resource ID.
	 * @return
	 * Colors array.
	 */
	public static int[] getRGBfromBMP(int res)
	{
		// Header fields sit at fixed BMP offsets: pixel data start at 10, width 18, height 22,
		// bits per pixel 28, image size 34, palette count 46.
		byte[] data = BaseClass.getResource(res);
		int offStart = readIntLE(data, 10, 4);
		int wh = readIntLE(data, 18, 4);
		int ht = readIntLE(data, 22, 4);
		int BitCount = readIntLE(data, 28, 2);
		int img_Size = readIntLE(data, 34, 4);
		int numcol = readIntLE(data, 46, 4);
		if(numcol == 0)
		{
			// A zero palette count is derived from the gap between the 54 header bytes and the
			// pixel data, at 4 bytes per entry. An offStart of 1078 gives 256 colors.
			numcol = (offStart - 14 - 40) / 4;
		}
		int[] palette = new int[numcol];
		if(BitCount <= 8)
		{
			for(int i = 0 ; i < numcol ; i++)
			{
				palette[i] = readIntLE(data, 54 + i * 4, 4);
			}
		}
		int[] buffer = new int[wh * ht + 2];
		// Bytes per row including padding: an img_Size of 1200 over 10 rows gives 120. Rows are
		// stored bottom-up, hence ht - 1 - i below.
		int data_by_str = img_Size / ht;
		for(int i = 0 ; i < ht ; i++)
		{
			for(int j = 0 ; j < wh ; j++)
			{
				int p;
				if(BitCount == 24)
				{
					// 24 bit 
					p = readIntLE(data, offStart + data_by_str * (ht - 1 - i) + j * BitCount / 8, BitCount / 8);
				}
				else if(BitCount == 8)
				{
					// 8 bit
					p = palette[data[offStart + data_by_str * (ht - 1 - i) + j] & 0xFF];
				}
				else if(BitCount == 4)
				{
					// 4 bit
					byte b = data[offStart + data_by_str * (ht - 1 - i) + j * BitCount / 8];
					// Even columns take the high nibble (M = 4) and odd columns the low nibble (M
					// = 0). j * 4 / 8 picks the byte the two columns share.
					int N = j % 2;
					int M = (1 - N) * BitCount;
					p = palette[(b & (15 << M)) >> M];
				}
				else
				{
					// other formats are not supported
					p = 0;
				}
				// The magenta test runs before alpha is added, so the top byte of p must be zero
				// to match. For palette images that byte is the fourth palette byte.
				buffer[i * wh + j] = p == 0x00FF00FF ? 0 : (0xFF000000 | p);
			}
		}
		bmpLastWidth = wh;
		bmpLastHeight = ht;
		return buffer;
	}

	/**
	 * Bytes are combined least significant first: 0x36, 0x04 gives 0x0436 = 1078. A 3-byte pixel
	 * stored blue, green, red therefore yields 0xRRGGBB.
	 */
	private static int readIntLE(byte[] arr, int start, int len)
	{
		int k = 0;
		for (int i = 0; i < len; i++) {
			k += (0xFF & arr[start + i]) << 8 * i;
		}
		return k;
	}

	private static void initFonts()
	{
		Fonts = new CoolFont[MAX_FONT];

		for (int i = 0; i < MAX_FONT; i++) 
		{
			Fonts[i] = new CoolFont(R.raw.font0_1 + i*3, R.drawable.font0_1 + i*3);
		}
	}


	/**
	 * Setting color for the output of next line.
	 * @param color
	 * One of the values
	 */
	public static void setColor(FontColor color) 
	{
		CurrentColor = color;
	}

	/**
	 * fontSize picks a base slot in Fonts, and the current color shifts it to a variant. Small: 0,
	 * red 1. Medium: 2, green 3, red 4, white 5. Big: 6, white 7. Other colors keep the base slot.
	 */
	public static void drawString(Graphics g, String substring, int x, int y, int anchor, int fontSize) {
		if (fontSize == SIZE_SMALL) {
			if (CurrentColor == FontColor.RED) {
				fontSize++;
			}
		} else if (fontSize == SIZE_MEDIUM) {
			if (CurrentColor == FontColor.GREEN) {
				fontSize++;
			}

			if (CurrentColor == FontColor.RED) {
				fontSize += 2;
			}

			if (CurrentColor == FontColor.WHITE) {
				fontSize += 3;
			}

		} else if (fontSize == SIZE_BIG) {
			if (CurrentColor == FontColor.WHITE)
				fontSize++;
		}
		Fonts[fontSize].drawString(g, substring, x, y, anchor);
	}


	/**
	 * Getting the width of line.
	 * @param s
	 * Line
	 * @param fontSize
	 * Font
	 */
	public static int stringWidth(String s, int fontSize) 
	{
		return Fonts[fontSize].stringWidth(s);
	}

	/**
	 * Getting the height of font.
	 * @param fontSize
	 * Font
	 */
	public static int getFontHeight(int fontSize) {
		return Fonts[fontSize].getHeight();
	}

	/**
	 * Loading sound.
	 * @param resource
	 * resource
	 * @param type
	 * file type
	 */
	private static Object loadSound(int resource, int type)
		throws Throwable
	{
		return AndroidSound.create(resource);
	}

	/**
	 * Loading sound from stream.
	 * @param stream
	 * input stream
	 * @param type
	 * file type
	 * @return
	 * sound
	 */
	private static Object loadSound(InputStream stream, int type)
		throws Throwable
	{
			return null;
	}

	/**
	 * Play the sound for specified period.
	 * @param resource
	 * ID of sound resource
	 */
	public static void playSound(int resource)
	{
		playSound(resource, false);
	}

	/**
	 * Play the sound for specified period or loop.
	 * @param resource
	 * ID of sound resource
	 * @param isLooped
	 * looping option
	 */
	public static void playSound(int resource, boolean isLooped) {
		if(data[0] == 0)
			return;

		playSoundNow(resource, isLooped);
	}

	/**
	 * Start of playing the sound.
	 * @param resource
	 * ID of sound resource
	 * @param isLooped
	 * looping option
	 */
	public static void playSoundNow(int resource, boolean isLooped)
	{
		try
		{
			// Stops the current sound first, so only one plays at a time.
			stopSounds();
			// soundPlaying keeps the unshifted index, which stopSound compares against.
			int soundResource = R.raw.sound0 + resource;
			//--------------------------------------------------------------
			// загружаем звук в случае неудачи, выходим
			//--------------------------------------------------------------
			try {
				sound = loadSound(soundResource, 1);
			} catch (Throwable th) {
			}

			// When loading fails, nothing new starts and soundPlaying is not updated.
			if (sound == null) {
				return; // звук не загрузился
			}
			//--------------------------------------------------------------

			((AndroidSound)sound).play();
			soundPlaying = resource;
		}
		catch(Throwable th) 
		{
			soundPlaying = -1;
		}
	}

	public static void prefetchSound(int resource) 
	{
	}

	/**
	 * Stop sound.
	 */
	public static void stopSounds()
	{
			// startSound is cleared before and after stopping, so a request queued for Runner is
			// not played once this returns.
			startSound = -1;
			stopSound(soundPlaying);
			startSound = -1;
	}
	
	
	

	/**
	 * Stops the sound if it is the one currently playing.
	 * @param resource
	 * sound ID
	 */
	public static void stopSound(int resource)
	{
			// Only the sound currently playing is stopped; other IDs are ignored.
			if (resource == BaseClass.soundPlaying)
			{
				if (sound != null && (BaseClass.soundPlaying >= 0))
				{
					try
					{
						((AndroidSound)sound).stop();
					}
					catch(Throwable th)
					{
					}
					sound = null;
					soundPlaying = -1;
				}
			}
	}

	private static boolean runnerStarted = false;
	private static int startSound = -1;

	public static void startVibration()
	{
	}
	public static void stopVibration()
	{
	}

	public void paint(Graphics g)
	{
	}
	public void init() {}
	public static void loadSounds() {}
	public void turn()
	{
	}
	public static void startDebugTimer(int i) {
	}
	public static void stopDebugTimer(int i) {
	}

	public static class Runner implements Runnable 
	{
		public void run() 
		{
			while (!Application.exiting)
			{
				if (!Application.paused)
				{
					// A queued startSound plays only while the game is not paused and sound is on.
					// The request is cleared on every pass, so one made while paused is dropped.
					if (startSound >= 0)
					{
						if (data[0] != 0)
						{
							playSoundNow(startSound, loop);
						}
					}
				}
				startSound = -1;
				// The loop polls without sleeping; yield lets other threads run between checks.
				Thread.yield();
			}
		}
	}
}
