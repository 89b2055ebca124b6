package com.lorrovio.tpv.poker;

/**
 * Settings: the layout of the saved data, and the screen layout, set once at the start from the
 * screen's size. The table and the menus are laid out for a 480 x 320 screen and scaled by the
 * factor that fits that layout into the real one; ScreenSize picks the art drawn nearest that
 * factor (_1 for 1, _2 for 1.5, _3 for 2.5) and CoolFont.Scale brings the art to the factor.
 */
public class Constants {
	// saved data: data[1..47] name, then the hearts high scores, then the difficulty byte (the
	// first of the spades table, four bytes a score), then the Game.save() record
	public static final int MAX_SCORES_SAVED = 10;
	public static final int DATA_SPADES = 48 + MAX_SCORES_SAVED;
	public static final int DATA_SAVE = DATA_SPADES + MAX_SCORES_SAVED * 4;
	public static final int DATA_SIZE = DATA_SAVE + 170 + MAX_SCORES_SAVED * 4;
	public static final int MAX_FPS = 30;

	private static final float[] ART_SCALE = { 1f, 1.5f, 2.5f };

	public static int ScreenSize;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static boolean scale = true;
	public static boolean scaleOnlyIntro = false;
	public static boolean scaleButton = true;
	public static boolean scaleLogo = true;

	public static int CardW, CardH;
	public static int panelWidth, panelHeight;
	public static int buttonWidth, buttonHeight;
	public static int logoWidth, logoHeight;
	public static int softkeyheight;
	public static int adHeight;
	public static int SideButtonOffset, SideButtonSize;
	public static int PANE_OFFSET_X, PANE_OFFSET_Y;
	public static int CARD_OFFSET;
	public static int Game_CardDY, Game_CardDY_valid, Game_CardDY_notvalid;
	public static int Game_MaxDist;
	public static int GetCardXExtra;
	public static int PaneY_DCenter, PaneY_DTop, PaneY_Bottom;
	public static int DrawTableMessagesExtra;
	public static int SpadesScoreExtra;
	public static int CAPTION_Y;
	public static int SOFTKEY_MIN_WIDTH;

	/**
	 * Lays the screens out for a landscape screen of width x height pixels.
	 */
	public static void init(int width, int height) {
		float f = Math.min(width / 480f, height / 320f);
		ScreenSize = f < 1.5f ? 0 : f < 2.5f ? 1 : 2;
		CoolFont.Scale = f / ART_SCALE[ScreenSize];
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;

		softkeyheight = (int) (28 * f);
		BaseClass.screenWidth = width;
		BaseClass.fullScreenHeight = height;
		BaseClass.screenHeight = height - softkeyheight;

		CardW = (int) (36 * f);
		CardH = (int) (50 * f);
		CARD_OFFSET = (int) (3 * f);
		// a pane holds its seat's card and three lines of text; the side panes (lr) stand
		// upright, the top and bottom panes (pd) lie on their side
		PANE_OFFSET_X = (int) (10 * f);
		PANE_OFFSET_Y = (int) (3 * f);
		panelWidth = CardW + 2 * PANE_OFFSET_X;
		panelHeight = (int) (112 * f);
		buttonWidth = (int) (200 * f);
		// the small art's menu rows overlap: its bar stays in the part of the frame its row keeps
		buttonHeight = (int) ((ScreenSize == 0 ? 70 : 40) * f);
		logoWidth = (int) (100 * f);
		logoHeight = (int) (30 * f);
		adHeight = (int) (40 * f);
		SideButtonOffset = (int) (10 * f);
		SideButtonSize = (int) (100 * f);
		CAPTION_Y = -10;
		SOFTKEY_MIN_WIDTH = (int) (160 * f);

		// from the bottom up: the hand (valid cards raised, the chosen card lifted by two fifths
		// of a card), the bottom pane, then the passed cards and above them the pass message;
		// the top pane stands at the top and the side panes end with the bottom pane
		Game_CardDY_valid = -(int) (6 * f);
		Game_CardDY_notvalid = 0;
		GetCardXExtra = -(int) (24 * f);
		int handTop = BaseClass.screenHeight - CardH * 7 / 5 + Game_CardDY_valid;
		PaneY_Bottom = handTop - (int) (4 * f) - panelWidth;
		PaneY_DTop = (int) (2 * f);
		PaneY_DCenter = 2 * (PaneY_Bottom + panelWidth - panelHeight / 2) - BaseClass.screenHeight + CardH;
		Game_CardDY = -(int) (70 * f);
		DrawTableMessagesExtra = -(int) (80 * f);
		Game_MaxDist = (int) (40 * f);
		SpadesScoreExtra = (int) (2 * f);
	}
}
