/*
 * Runs the menu and dialog screens of a card game as a set of init, turn and paint handlers chosen
 * by gameState. The screens are the main menu and its submenus, the games and difficulty lists,
 * the score tables, the review and privacy prompts, name entry, publicity and plain text forms.
 * init, turn and paint each switch on gameState, but while stateTextForm is set, turn and paint go
 * to the shared text form instead. All screens share static state (curMenu, menuLevel,
 * menuSelection, scrollPosition, formCaption and the two form actions), so a screen's init must
 * fill it before its turn and paint run. A chosen row or form button yields either a named action
 * for processAction, which starts games, toggles settings stored in data or buys the full version,
 * or a plain number used as nextGameState.
 */
package com.lorrovio.tpv.poker;

import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * All fields are static, so every Interface instance and every static helper below reads and
 * writes the same screen state; the drawing, input and data members used without qualification
 * come from BaseClass.
 */
public class Interface extends BaseClass {
    /**
     * Field modes kept in restrictions for turnEnterName: MODE_TEXT puts punctuation on the 1 key,
     * MODE_NUMERIC inserts only digits, and MODE_NAME gets no special handling.
     */
    public static final int MODE_NAME = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_NUMERIC = 2;
    /**
     * Action codes sit in menu rows and in the form actions; turnForm and turnEnterName pass a
     * value to processAction first and use it as the next game state only when processAction
     * returns false.
     */
    public static final int ACTION_NEW_GAME = 101;
    public static final int ACTION_CONFIRM_NEW_GAME = 104;
    public static final int ACTION_BACK = 100;
    public static final int ACTION_LEADERBOARD = 106;

    public static final int ACTION_NAME_ENTERED = 105;
    public static final int ACTION_BUY_FULL = 107;

    /**
     * curMenu holds the row labels of whichever list screen is active; formStrings holds the
     * wrapped lines of the current text form or publicity text.
     */
    public static String[] curMenu, formStrings;
    public static String formCaption;

    public static String formContent;
    /**
     * What the form's confirm and back commands do, as an action code or a game state; initForm
     * hides the command label when its action is negative.
     */
    public static int formPositiveAction, formNegativeAction;

    /**
     * Set by initForm and cleared at the start of init; while true, turn and paint skip the
     * gameState switch and run the text form.
     */
    public static boolean stateTextForm;
    /**
     * turnForm sets these on a scroll step so paintForm draws the pushed arrow frame for one
     * paint; turn clears them at the start of every tick.
     */
    public static boolean selectUp, selectDown;
    /**
     * Index of the first visible line or row; several paint routines clamp it to the content or
     * force it to 0.
     */
    public static int scrollPosition;

    public static final int ACTION_SOUND_ON = 102;
    public static final int ACTION_SOUND_OFF = 103;

    // menu state
    public static int menuLevel, menuSelection;
    public static final int DEMO_MENU = 2;
    public static final int SCORES_MENU = 3;

    /**
     * Height reserved for the caption panel; hit tests and layouts offset lists by it so rows
     * start below the caption.
     */
    public static int captionH;

    // each entry is {string id, action}: a positive action is the next game state,
    // a negative one opens that submenu level, below -50 it toggles an option
    public static int[][][] menu = new int[][][]{
            {
                    {23, 4},
                    {14, -6},
                    {18, -4},
                    {17, 15},
                    {19, -5},
            },
            {
                    {20, 0},
                    {21, 0}
            },
            {
                    {81, 0}, {84, 19},
                    {1, -2},
            },
            {
                    {73, 29},
                    {15, 15},
                    {15, 15},
            },
            {
                    {25, 8},
                    {15, 6},
                    {22, 10},
            },
            {
                    {19, -51}, {103, 36}, {200, 200}
            },
            {
                    {11, 101}, {12, 0},
            },
    };

    /**
     * Guards initMenu's removal of the {73, 29} row from level 3 so it runs on the first call
     * only.
     */
    private static boolean menuModified = false;

    /**
     * Letter case for multi-tap entry: set when a letter is typed at position 0, and flipped each
     * time a key's letter cycle wraps round.
     */
    public static boolean capsMode;

    // variables for menu data string editing

    public static int maxLength;
    /**
     * Parallel to input: one MODE_ value per field, indexed by selection.
     */
    public static int[] restrictions;
    public static String[] input;
    /**
     * In name entry, the index of the field being edited; on the score screens, the row drawn in
     * red, or -1 when none was just added.
     */
    public static int selection;
    /**
     * cursorActionTick is the tick until which another press of the same key replaces the last
     * character instead of inserting one; paintEnterName draws a highlighted block over that
     * character until then.
     */
    public static int cursorPosition, cursorActionTick;
    /**
     * Decoded by initPublicity from LeaderBoard.pubImageBinary; set to null when that array is
     * empty.
     */
    private static Image pubImage = null;
    /**
     * State turnPublicity goes to on back when positive, otherwise state 3; it is reset to 0 on
     * leaving.
     */
    public static int stateAfterPublicity;

    static {
        // Uses the soft-button panel height when its image loads, else the big font height, so
        // layouts still get a caption band without the image.
        captionH = (getImage(R.drawable.panel_softbutton_up_1) != null ? getFrameHeight(R.drawable.panel_softbutton_up_1) : getFontHeight(SIZE_BIG));
    }

    /**
     * Resets the frame rate and the form flag, then initForms may set the flag again for states
     * that show a text form, and finally the state's own init builds its list or input fields.
     */
    public void init() {
        Application.targetFPS = Constants.MAX_FPS;
        stateTextForm = false;
        initForms();
        // States not listed here get only what initForms sets up for them.
        switch (gameState) {
            case 1:
                initIntroScreen();
                break;
            case 3:
                initMenu();
                break;
            case 15:
            case 16:
                initScores();
                break;
            case 17:
                initGamesMenu();
                break;
            case 201:
                initAskAdsMenu();
                break;


            case 25:
            case 30:
                initEnterName();
                break;
            case 36:
                initDiffMenu();
                break;
            case 34:
                initReviewMenu();
                break;
        }
    }

    /**
     * Clears the one-tick flags first so the highlights and pushed arrows reflect only this tick's
     * input.
     */
    public void turn() {

        selectUp = false;
        selectDown = false;
        pressReview = false;
        pressFull = false;
        // A pending text form takes precedence over the current state's screen.
        if (stateTextForm) {

            turnForm();
            return;
        }

        switch (gameState) {
            case 1:
                turnIntroScreen();
                break;
            case 3:
                turnMenu();
                break;
            case 15:
            case 16:
                turnScores();
                break;
            case 17:
                turnGamesMenu();
                break;
            case 201:
                turnAskAdsMenu();
                break;

            case 25:
            case 30:
                turnEnterName();
                break;

            case 36:
                turnDiff();
                break;

            case 34:
                turnReview();
                break;
        }

    }

    /**
     * Mirrors turn's dispatch, so a state with no case here draws nothing unless a form is
     * showing.
     */
    public void paint(Graphics g) {
        if (stateTextForm) {
            paintForm(g);
            return;
        }

        switch (gameState) {

            case 1:
                paintIntroScreen(g);
                break;
            case 3:
                paintMenu(g);
                break;

            case 15:
            case 16:
                paintScores(g);
                break;
            case 36:
                paintDiffMenu(g);
                break;
            case 17:
                paintGamesMenu(g);
                break;

            case 201:
                paintAskAdsMenu(g);
                break;


            case 25:
            case 30:
                paintEnterName(g);
                break;
            case 34:
                paintReviewMenu(g);
                break;

        }

    }


    public static void drawBackground(Graphics g) {
        // draws common background
        drawFrame(g, R.drawable.fon_1, 0, 0, 20);
    }

    public static  void drawCaption(Graphics g, String caption) {
        // draws popup header with given title
        int cy = Constants.CAPTION_Y;
        // The panel is the wider of the minimum soft-key width and the caption plus 35 px; for a
        // 200 px caption above the minimum, cw is 235 and halfW is (235 + 35) / 2 = 135.
        int cw = Math.max(Constants.SOFTKEY_MIN_WIDTH, stringWidth(caption, SIZE_BIG) + 35);
        int cx = BaseClass.screenWidth / 2;

        Image image = BaseClass.getImage(R.drawable.panel_softbutton_up_1);
        int halfW = (cw + 35) / 2;
        // The right half is a mirrored copy of the panel image; the clipped draw below adds the
        // left half starting at cx - halfW, and Math.max keeps both from starting above the screen
        // top.
        GameScreen.drawFlippedImage(g, image, cx, Math.max(cy, 0), halfW, image.getHeight());

        g.canvas.save();
        g.clipRect(cx - halfW, Math.max(cy, 0), halfW, image.getHeight());
        g.drawImage(image, cx - halfW, Math.max(cy, 0), 20);
        g.canvas.restore();
        g.setColor(0xffffff);
        setColor(FontColor.WHITE);
        // Vertical offset that centres big-font text inside the soft-button frame, plus a further
        // 10 px when drawn.
        int border = (BaseClass.getFrameHeight(R.drawable.panel_softbutton_1) - BaseClass.getFontHeight(SIZE_BIG)) / 2;
        BaseClass.drawString(g, caption, cx, cy + border + 10, 1, SIZE_BIG);
    }

    /**
     * Turns touch into the synthetic key values scrolling screens read from key: 1 for a press in
     * the arrow-high band under the caption, 6 for a press in the bottom band, otherwise the drag
     * direction. key is cleared first and stays 0 when nothing is pressed or a real key arrived,
     * so callers then fall back to keyPress. Example: with captionH 60 and an arrow 40 px high, a
     * press at y 80 gives 1.
     */
    public static void processMouseScroll() {
        BaseClass.key = 0;

        if (!mouseIsPressed) {
            return;
        }
        if (keyPress != 0) {
            return;
        }
        // These bands are where paintForm and the scroll bars draw the up and down arrows.
        if (mouseY >= captionH && mouseY < captionH + getFrameHeight(R.drawable.arrow_up_1)) {
            BaseClass.key = 1;
        } else if (mouseY >= screenHeight - getFrameHeight(R.drawable.arrow_up_1) && mouseY < screenHeight) {
            BaseClass.key = 6;

        } else if (mouseIsPressed && Math.abs(mouseDY) >= 30) {
            // A drag of at least 30 px counts as a scroll step: a negative mouseDY gives 6 and a
            // positive one gives 1.
            BaseClass.key = mouseDY < 0 ? 6 : 1;
        }
    }

    public void initLogoScreen() {
        BaseClass.setCommands(-1, -1);
    }

    public void paintLogoScreen(Graphics g) {
        drawFrame(g, R.drawable.intro_1, screenWidth / 2, 0, 17);
    }

    public void turnLogoScreen() {
        // Leaves after key 8 or after one and a half seconds of ticks: at 30 FPS that is 30 * 3 /
        // 2 = 45 ticks, and integer division gives 37 at 25 FPS.
        if (keyPress == 8 || ticksCounter >= Application.targetFPS * 3 / 2) {
            nextGameState = 1;
        }

    }

    public void initIntroScreen() {
        setCommands(-1, -1);
    }

    public void paintIntroScreen(Graphics g) {
        drawFrame(g, R.drawable.intro_1, screenWidth / 2, 0, 17);
    }

    public void turnIntroScreen() {
        // After the timeout, a player who has not yet accepted personalised ads is sent to the
        // privacy prompt (state 201); everyone else goes straight to the menu.
        if (keyPress == 8 || ticksCounter >= Application.targetFPS * 3 / 2) {
            if (!MainActivity.personAds) {
                nextGameState = 201;
            } else nextGameState = 3;
        } else if (keyPress == -7) {
            // Key -7 skips the intro and goes to state 12.
            nextGameState = 12;

        }
    }

    /**
     * Returns true when it consumed the action; false tells the caller the value is a plain game
     * state. Each case sets nextGameState itself where it changes the screen.
     */
    public static boolean processAction(int action) {
        switch (action) {
            case ACTION_BACK:
                // Goes back to the top menu level and rebuilds its labels.
                menuLevel = 0;
                menuSelection = menu[0].length - 1;
                fillMenu();
                return true;
            case ACTION_NEW_GAME:
                // After 10 purchase-counted games on a TV without the full version, this switches
                // to state 35 and has initForms build its form right away. That form's positive
                // action is ACTION_BUY_FULL and its negative action is state 3.
                if (Game.GameCount_Purchase >= 10 && MainActivity.isTV && !MainActivity.activity.fullVersion) {
                    nextGameState = gameState = 35;
                    initForms();
                    return true;
                }
                // The games menu (state 17) has set the chosen game type; a new game from
                // elsewhere is Hearts.
                if (gameState != 17) Game.game = Game.HEARTS;
                // Game.startNewGame must run before the switch to state 4 so that state has a
                // fresh game; menuLevel is reset so the menu later opens at the top.
                Game.startNewGame();
                menuLevel = 0;
                nextGameState = 4;
                return true;
            case ACTION_SOUND_OFF:
            case ACTION_SOUND_ON:
                // When soft_back is set, the sound action does not toggle and goes to state 12
                // instead; the flag is cleared on both paths.
                if (soft_back) {
                    nextGameState = 12;
                    soft_back = false;
                    return true;
                }
                soft_back = false;

                // data[0] is the stored sound flag, 1 for on and 0 for off, and turnMenu's option
                // cycling writes the same byte.
                data[0] = (byte) (action == ACTION_SOUND_ON ? 1 : 0);
                if (data[0] == 1) {
                    playSound(0);
                }

                if (gameState == 3) {
                    // Relabels the selected row, which is assumed to be an option toggle whose
                    // action is below -50. With row {19, -51}: m = -50 - (-51) = 1, menu[1][0][1]
                    // is 0, so data[0] picks label 20 or 21.
                    curMenu[menuSelection] = getString(menu[-50 - menu[menuLevel][menuSelection][1]][data[menu[-50 - menu[menuLevel][menuSelection][1]][0][1]]][0]);
                }

                nextGameState = 3;

                return true;

            case ACTION_NAME_ENTERED:
                // The entered name goes into data slot 1, the slot initEnterName reads to prefill
                // the name field, before moving to state 29.
                saveNameToData(input[0], 1);
                nextGameState = 29;
                return true;
            // Consumed without changing nextGameState.
            case ACTION_LEADERBOARD:
                return true;
            case ACTION_BUY_FULL:
                // Starts the platform purchase and returns to the menu without waiting for the
                // result.
                MainActivity.activity.Purchase();
                nextGameState = 3;
                return true;
            default:
                return false;
        }

    }

    /**
     * Set in turnMenu while a touch is over the review or buy-full side button so paintReview and
     * paintBuyFull draw it red; turn clears both every tick.
     */
    public static boolean pressFull, pressReview;

    /**
     * Edits the menu table in place each time the menu opens, then rebuilds the labels. Rows are
     * matched by their {label, action} pair, so the deletions and insertion below leave the table
     * unchanged when repeated.
     */
    public void initMenu() {
        if(!menuModified){
            menuModified=true;
            // Level 3 starts with {73, 29}, so after this call its first row is {15, 15}.
            deleteMenuOption(73, 29,3);
        }
        // With no game in progress, level 0 {23,4},{14,-6},{18,-4},{17,15},{19,-5} loses its first
        // row, and the new first row {14,-6} becomes {14,101}, so it starts a new game directly
        // instead of opening level 6.
        if (Game.state == Game.NONE) {
            deleteMenuOption(23, 4, 0);
            menu[0][0][1]   = ACTION_NEW_GAME;
        }
        // Once a game exists, the {23, 4} row returns at position 0 and the row after it gets its
        // submenu action -6 back, undoing the previous branch.
        if (Game.state != Game.NONE && menu[0][0][1] != 4) {
            addMenuOption(23, 4, 0, 0);
            menu[0][1][1]=-6;
        }
        // The {200, 200} row on level 5 is removed on every call, so the consent-dialog branch in
        // turnMenu is reached only while that row remains.
        deleteMenuOption(200, 200, 5);
        str[98] = LeaderBoard.pubTitle;
        // Rows may have been removed above, so a selection past the end is reset to the first row.
        if (menuSelection >= menu[menuLevel].length) {
            menuSelection = 0;
        }

        // Clears the score-table highlight left by a finished game.
        selection = -1;
        fillMenu();
    }

    /**
     * Rebuilds curMenu and formCaption for menuLevel. It also resets scrollPosition and
     * menuSelection, so callers set a selection after this call.
     */
    public static void fillMenu() {
        // fill curMenu from menu data
        scrollPosition = 0;
        // One label per row of the current level; a row deleted earlier simply yields a shorter
        // menu.
        curMenu = new String[menu[menuLevel].length];

        for (int i = 0; i < curMenu.length; i++) {
            // Option rows show the label of the current choice: m = -50 - action names the option
            // level, its first row's action is the data index, and that byte picks the row whose
            // label is shown.
            if (menu[menuLevel][i][1] < -50) {
                // menu option leads to option menu
                int m = -50 - menu[menuLevel][i][1];
                curMenu[i] = getString(menu[m][data[menu[m][0][1]]][0]);
            } else {// regular menu option
                // String id 103 is shown as the literal "Difficulty" rather than looked up.
                curMenu[i] = menu[menuLevel][i][0] == 103 ? "Difficulty" : getString(menu[menuLevel][i][0]);
            }
        }

        // find form caption for submenu
        if (menuLevel != 0) {
            // search parent menu option
            for (int i = 0, j; i < menu.length; i++) {
                // The caption is the label of the first row in any level whose action is
                // -menuLevel, the row that opens this level; for level 4 that is {18, -4} on level
                // 0, giving getString(18).
                if (menu[i] == null) {
                    continue;
                }
                for (j = 0; j < menu[i].length && menu[i][j][1] != -menuLevel; j++)
                    ;
                // A non-empty level with no match moves on to the next level; an empty level ends
                // the search and leaves formCaption as it was.
                if (j >= menu[i].length && menu[i].length > 0) {
                    continue;
                }
                if (j < menu[i].length) {
                    formCaption = getString(menu[i][j][0]);
                }
                break;
            }
        } else {
            formCaption = null;
        }

        // Submenus and the top level get different right-command labels (0 and 1).
        BaseClass.setCommands(-1, menuLevel != 0 ? 0 : 1);

        menuSelection =  (MainActivity.isTV ? 0 : -1);// start with no selection when controlled by touch
    }

    /**
     * Per tick: on level 0 it first tracks the side buttons, then hit-tests the list rows, then
     * runs the key switch, where a released touch on a row arrives as key 8.
     */
    public void turnMenu() {
        // On touch devices the highlight is cleared each tick, so only a touch currently on a row
        // shows one.
        if (!MainActivity.isTV) menuSelection = -1;
        if(menuLevel == 0) {
            // rh is the review button's height as paintReview draws it, two medium lines plus 1.
            // The button counts as hit when the touch is within rh / 2 plus a frame border of its
            // centre, SCREEN_HEIGHT / 2 - SCREEN_HEIGHT / 5, less half the ad height without the
            // full version. With 20 px text, rh is 43.
            int rh = (getFontHeight(SIZE_MEDIUM) + 1) * 2 + 1;
            if (mouseX > Constants.SideButtonOffset - getFrameWidth(R.drawable.frame_left_1) && mouseX < Constants.SideButtonOffset + Constants.SideButtonSize + getFrameWidth(R.drawable.frame_left_1) && !Game.NeverReview &&
                    Math.abs((Constants.SCREEN_HEIGHT) / 2 - (Constants.SCREEN_HEIGHT) / 5 - mouseY - ((MainActivity.activity.fullVersion) ? 0 : (Constants.adHeight) / 2)) < rh / 2 + getFrameHeight(R.drawable.frame_top_1))
                pressReview = true;
            // The buy-full button sits in the mirrored right-hand column at the same height as the
            // review button and reacts only without the full version; a touch outside that column
            // clears pressFull.
            if (mouseX < Constants.SCREEN_WIDTH + Constants.SideButtonOffset + getFrameWidth(R.drawable.frame_left_1) &&
                    mouseX > Constants.SCREEN_WIDTH - Constants.SideButtonOffset - Constants.SideButtonSize - getFrameWidth(R.drawable.frame_left_1)) {
                if (!MainActivity.activity.fullVersion && Math.abs((Constants.SCREEN_HEIGHT) / 2 - (Constants.SCREEN_HEIGHT) / 5 - mouseY - ((MainActivity.activity.fullVersion) ? 0 : (Constants.adHeight) / 2)) < rh / 2 + getFrameHeight(R.drawable.frame_top_1))
                    pressFull = true;
            } else pressFull = false;
        }

        // A release over the review button opens the review page and sets NeverReview, which stops
        // paintMenu drawing the button and turnMenu reacting to it.
        if(menuLevel == 0 && mouseReleased ) {
            int rh = (getFontHeight(SIZE_MEDIUM) + 1) * 2 + 1;
            if(mouseX > Constants.SideButtonOffset - getFrameWidth(R.drawable.frame_left_1) && mouseX < Constants.SideButtonOffset + Constants.SideButtonSize + getFrameWidth(R.drawable.frame_left_1)) {

                if (!Game.NeverReview && Math.abs((Constants.SCREEN_HEIGHT) / 2 - (Constants.SCREEN_HEIGHT) / 5 - mouseY - ((MainActivity.activity.fullVersion) ? 0 : (Constants.adHeight) / 2)) < rh / 2 + getFrameHeight(R.drawable.frame_top_1)) {
                    MainActivity.openReview();
                    Game.NeverReview = true;
                    pressReview = false;
                    // Moving the touch point to the left edge keeps the list hit test below, which
                    // needs mouseX near the screen centre, from also selecting a row.
                    mouseX = 0;
                    mouseY = 0;
                }
            } else pressReview = false;
        }

        // The row height here repeats paintList's adjustments, so a touch maps to the row drawn
        // under it.
        if ((mouseReleased || mouseIsPressed)
                && Math.abs(mouseX - screenWidth / 2) < getFrameWidth(R.drawable.panel_menu_1) / 2) {
            // checking nearest menu item
            int itemHeight = getFrameHeight(R.drawable.panel_menu_1);
            if (curMenu.length > 4 && Constants.ScreenSize == 0)
                itemHeight -= 15 * CoolFont.Scale;
            if (!MainActivity.activity.fullVersion && Constants.ScreenSize == 0)
                itemHeight = (int) (itemHeight - 10 * CoolFont.Scale);
            if (Constants.ScreenSize == 2) {
                itemHeight += 15;
                if(Constants.SCREEN_HEIGHT>1500)itemHeight+=50;
            }


            int h = curMenu.length * itemHeight;
            int y = formCaption == null ? 0 : captionH;
            if (menuLevel == 6) y += captionH / 2;
            // List top as paintList computes it: with fullScreenHeight 800, five 100 px rows and
            // no caption, y = (800 - 500 + 0) / 2 = 150, and 100 when a 100 px ad is shown.
            y = (fullScreenHeight - h + y) / 2;
            if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;
            if (mouseY > y) {
                // With y 100 and rows 100 px high, a touch at 330 gives (330 - 100) / 100 = 2, the
                // third row; touches above y are ignored.
                int i = (mouseY - y) / itemHeight;
                if (i < curMenu.length) {
                    menuSelection = i;
                    // A release becomes an activation of the row, handled by case 8 below in the
                    // same tick.
                    if (mouseReleased) keyPress = 8;
                }
            }
        }

        switch (keyPress) {
            // Back from the top menu goes to state 12; from a submenu, setMenuAt(-menuLevel)
            // reopens the level holding the row that led here and selects that row.
            case -7:
                // back
                if (menuLevel == 0)
                    nextGameState = 12;
                else setMenuAt(-menuLevel);

                break;

            case 1:
                // Moves up with wrap-around: with 5 rows, 0 becomes (0 + 4) % 5 = 4, and no
                // selection (-1) becomes 3.
                menuSelection = (menuSelection + menu[menuLevel].length - 1) % menu[menuLevel].length;
                break;
            case 6:
                // Moves down with wrap-around; from no selection (-1) it lands on row 0.
                menuSelection = (menuSelection + 1) % menu[menuLevel].length;
                break;
            case 8:
                // With no row selected on the top level of a non-full version, activation is taken
                // as the buy-full button.
                if (menuSelection < 0 && menuLevel == 0 && !MainActivity.activity.fullVersion) {
                    processAction(ACTION_BUY_FULL);
                    return;
                }

                // A new-game row is handed to processAction and the tick ends, so its positive
                // value (101) is never taken as a state below.
                if (menu[menuLevel][menuSelection][1] == ACTION_NEW_GAME) {
                    processAction(ACTION_NEW_GAME);
                    return;
                }

                // Action 200 opens the consent dialog and keeps the menu as the next state.
                if (menu[menuLevel][menuSelection][1] == 200) {
                    MainActivity.showConsentDLG();
                    nextGameState = 3;
                } else if (menu[menuLevel][menuSelection][1] > 0) {
                    // Any other positive action is the next game state.
                    nextGameState = menu[menuLevel][menuSelection][1];
                } else if (menu[menuLevel][menuSelection][1] < -50) {
                    // change option for set
                    int m = -50 - menu[menuLevel][menuSelection][1];

                    // Cycles the option to the next choice, wrapping: with two choices, stored
                    // value 1 becomes (1 + 1) % 2 = 0.
                    data[menu[m][0][1]] = (byte) ((data[menu[m][0][1]] + 1) % menu[m].length);
                    curMenu[menuSelection] = getString(menu[m][data[menu[m][0][1]]][0]);

                    // Switching the sound option (data index 0) to off stops any sound already
                    // playing; switching it on plays sound 0.
                    if (menu[m][0][1] == 0 && data[0] == 0) {
                        stopSounds();
                    }
                    if (menu[m][0][1] == 0 && data[0] == 1) {
                        playSound(0);
                    }


                } else // goto sub menu
                {

                    // Any remaining action opens a submenu: -6 opens level 6 with its first row
                    // selected; fillMenu runs after menuLevel is set so the labels and caption
                    // match the new level.
                    menuLevel = -menu[menuLevel][menuSelection][1];
                    menuSelection = 0;
                    fillMenu();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Puts {label, action} at index pos of a new array one row longer and stores it as
     * menu[level]. The rows around it are copied from menu[0]; the only call here uses level 0.
     */
    public static void addMenuOption(int label, int action, int level, int pos) {
        // Nothing changes when the same pair already sits at pos, so repeated initMenu calls do
        // not add duplicates.
        if (pos < menu[level].length && menu[level][pos][0] == label && menu[level][pos][1] == action) {
            return;
        }
        int[][] newOpt = new int[menu[level].length + 1][];

        System.arraycopy(menu[0], 0, newOpt, 0, pos);
        System.arraycopy(menu[0], pos, newOpt, pos + 1, newOpt.length - pos - 1);

        newOpt[pos] = new int[]{label, action};
        menu[level] = newOpt;

    }

    /**
     * Removes the first row whose label and action both match, shifting later rows up by one; with
     * no match the level is left as it was.
     */
    public static void deleteMenuOption(int label, int action, int level) {
        // find
        int i = 0;
        for (; i < menu[level].length; i++) {
            if (menu[level][i][0] == label && menu[level][i][1] == action) {
                break;
            }
        }
        if (i >= menu[level].length) {
            return;
        }
        // The level array is replaced by a new one row shorter, so a caller holding the old array
        // still sees the row.
        int[][] newOpt = new int[menu[level].length - 1][];
        System.arraycopy(menu[level], 0, newOpt, 0, i);
        System.arraycopy(menu[level], i + 1, newOpt, i, newOpt.length - i);
        menu[level] = newOpt;
    }

    /**
     * Opens the first level that has a row with the given action and selects that row; when no
     * level has one it opens the top level with row 0 selected.
     */
    public static void setMenuAt(int action) {
        for (int i = 0, j; ; i++) {
            // Scans level i until a row with the action is found; a non-empty level without one
            // moves the search to the next level.
            for (j = 0; i < menu.length && j < menu[i].length && menu[i][j][1] != action; j++)
                ;
            // not found in a non-empty menu: search the next one
            if (i < menu.length && j > 0 && j >= menu[i].length) {
                continue;
            }
            // fillMenu resets menuSelection, so the found row index is assigned after it.
            if (i < menu.length && j < menu[i].length) {
                menuLevel = i;
                fillMenu();
                menuSelection = j;
            } else {
                menuLevel = 0;
                menuSelection = 0;
                fillMenu();
            }
            break;
        }
    }

    /**
     * Draws every item centred vertically, with the item at index sel in the highlighted frame and
     * the rest in the back frame. The row height must stay in step with the hit tests in turnMenu
     * and turnDiff, which repeat these adjustments.
     */
    public void paintList(Graphics g, String caption, String[] list, int sel) {
        // draw list of items
        // draw background & caption

        drawBackground(g);

        if (caption != null)
            drawCaption(g, caption);

        // draw list

        int itemHeight = getFrameHeight(R.drawable.panel_menu_1);

        // On the smallest screen size, lists of more than four items and non-full versions, which
        // reserve ad space, get shorter rows so the list fits.
        if (list.length > 4 && Constants.ScreenSize == 0)
            itemHeight -= 15 * CoolFont.Scale;
        if (!MainActivity.activity.fullVersion && Constants.ScreenSize == 0)
            itemHeight = (int) (itemHeight - 10 * CoolFont.Scale);
        if (Constants.ScreenSize == 2) {
            itemHeight += 15;
            if(Constants.SCREEN_HEIGHT>1500)itemHeight+=50;
        }


        // Offset that centres big-font text inside a menu panel frame.
        int border = (getFrameHeight(R.drawable.panel_menu_1) - getFontHeight(SIZE_BIG)) / 2;
        int h = list.length * itemHeight;

        int num = list.length;
        int y = caption != null ? captionH : 0;
        // Level 6 lists sit half a caption lower to leave room for the text box paintMenu draws
        // above them.
        if (menuLevel == 6) y += captionH / 2;
        // The list never scrolls, so drawing starts at item 0 and covers the whole list.
        scrollPosition = 0;

        // Centres the list in the space below the caption, then raises it by half the ad height
        // when ads are shown.
        y = (fullScreenHeight - h + y) / 2;
        if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;

        for (int i = scrollPosition; i < scrollPosition + num; i++) {

            int x = screenWidth / 2;
            drawFrame(g, i == sel ? R.drawable.panel_menu_1 : R.drawable.panel_menu_back_1, x, y, 17);

            g.setColor(0xffffff);
            setColor(FontColor.WHITE);
            drawString(g, list[i], x, y + border, 17, SIZE_BIG);

            y += itemHeight;
        }
    }

    public void paintMenu(Graphics g) {
        paintList(g, formCaption, curMenu, menuSelection);

        // The review button appears only on the top level, on touch devices, until a review has
        // been opened or declined.
        if (menuLevel == 0 && !MainActivity.isTV && !Game.NeverReview)
            paintReview(g);

        // Level 6 adds wrapped text from string 37 in a box below the caption; its top is captionH
        // plus 40/800 of the screen width, 40 px on an 800 px wide screen.
        if (menuLevel == 6) {
            String s = getString(37);
            String[] s1 = getStringArray(s, getPreferredWidth() - 2, SIZE_MEDIUM);
            int h = s1.length;
            int text_h = getFontHeight(SIZE_MEDIUM) + 1;
            int y = captionH + screenWidth * 40 / 800;
            drawBox(g, (screenWidth - getPreferredWidth()) / 2,
                    y,
                    getPreferredWidth(), h * text_h + 1);
            for (int i = 0; i < h; i++) {
                drawString(g, s1[i], screenWidth / 2, y, 17, SIZE_MEDIUM);
                y += text_h;
            }

        }
    }

    /**
     * Formats the int in decimal and defers to the String version.
     */
    public static String replaceParameter(String s, String pattern, int value) {
        return replaceParameter(s, pattern, Integer.toString(value));
    }

    /**
     * Replaces every occurrence of pattern by rebuilding the string around each match, searching
     * again from the start each time: "Place <1>" with "<1>" and 3 gives "Place 3".
     */
    public static String replaceParameter(String s, String pattern, String value) {
        for (int ind = s.indexOf(pattern); ind >= 0; ind = s.indexOf(pattern)) {
            String s1 = ind > 0 ? s.substring(0, ind) : "";
            s1 += value;
            // When the pattern ends the string there is no tail to append.
            if (ind + pattern.length() < s.length()) {
                s = s1 + s.substring(ind + pattern.length());
            } else {
                s = s1;
            }
        }
        return s;
    }

    /**
     * Builds the text form for the states that have one, choosing by gameState; it runs from init
     * and from processAction. The arguments are caption, text, positive label, positive action,
     * negative label, negative action, and a negative action leaves out that command.
     */
    public static void initForms() {
        if (gameState == 35) {
            initForm(15, 101, 100, 107, 0, 3);
        }
        if (gameState == 2) {
            initForm(33, 34, 11, 102, 12, 103);
        }
        if (gameState == 13) {
            initForm(1, 36, 11, 12, 12, 3);
        }
        if (gameState == 14) {
            initForm(14, 37, 11, 101, 12, 3);
        }
        // The about text (string 29) gets the app's version name in place of <num>; the literal
        // version stays when the package lookup throws NameNotFoundException.
        if (gameState == 10) {
            String s = getString(29);
            String v = "1.1.4";
            // The catch is empty, so a failed lookup silently keeps the default.
            try {
                v = MainActivity.activity.getPackageManager().getPackageInfo(MainActivity.activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            s = replaceParameter(s, "<num>", v);
            initForm(getString(22), s, -1, -1,
                    0, 3);
        }
        if (gameState == 6) {
            initForm(15, 26, -1, -1,
                    0, 3);
        }
        if (gameState == 7) {
            initForm(16, 27, -1, -1,
                    0, 3);
        }
        if (gameState == 8) {
            initForm(25, 28, -1, -1,
                    0, 3);
        }
        // Game-over form: records the result in the persistent tables, sets the review and ad
        // flags, and builds a summary whose confirm button leads to the matching score table when
        // a new row was added.
        if (gameState == 11) {
            String s;

            // Clears the finished game so initMenu treats the next menu visit as having no game in
            // progress.
            menuSelection = 0;
            Game.state = Game.NONE;
            selection = -1;
            // Only Hearts counts toward GameCount_Purchase, which ACTION_NEW_GAME checks on
            // TV.
            if (Game.game == Game.HEARTS) {
                Game.GameCount++;
                Game.GameCount_Purchase++;
                // A review is requested when none was opened, the player scored under 100 and at
                // least 3 games have been counted.
                if (!Game.NeverReview && Game.score[0] < 100 && Game.GameCount >= 3)
                    Game.NeedReview = true;
                // Without a review request, a full-screen ad is queued for when the player leaves
                // the score table.
                if (!Game.NeedReview)
                    Game.NeedFullScreenAd = true;
                s = getString(31);
                // p is 1 plus the number of other players with a lower score than player 0: with
                // four players scoring 40, 30, 50 and 20, p is 3.
                int p = 1;
                for (int i = 1; i < Game.PLAYERS; i++)
                    if (Game.score[i] < Game.score[0]) p++;


                s = replaceParameter(s, "<1>", p);
                s = replaceParameter(s, "<2>", Game.score[0]);
                HashMap<String, String> articleParams = new HashMap<>();
                // The player's score goes to the analytics event as a string parameter.
                articleParams.put("score", "" + Game.score[0]);
                FlurryAgent.logEvent("Game Over", articleParams);
                // The Hearts table is MAX_SCORES_SAVED bytes from data[48], each holding score +
                // 1, with 0 for an empty slot, in ascending order. The scan stops at the first
                // empty slot or the first stored value above score + 1: with bytes 11, 31, 0 and a
                // score of 20 (stored 21), i stops at 49.
                int i = 48;
                while (i < 48 + Constants.MAX_SCORES_SAVED && data[i] > 0 && data[i] <= Game.score[0] + 1) {
                    i++;
                }
                // A score worse than every entry in a full table is not recorded and selection
                // stays -1.
                if (i < 48 + Constants.MAX_SCORES_SAVED) {
                    int p1 = 1;
                    for (int ii = 1; ii < Game.PLAYERS; ii++)
                        if (Game.score[ii] < Game.score[0]) p1++;
                    // Shifts entries from i onward down one slot, dropping the last, and moves the
                    // matching place numbers in LeaderboardPlaces in step.
                    for (int k = 48 + Constants.MAX_SCORES_SAVED - 1; k > i; k--) {
                        data[k] = data[k - 1];
                        Game.LeaderboardPlaces[k - 48] = Game.LeaderboardPlaces[k - 1 - 48];
                    }
                    // selection records the new row for paintScores to draw in red.
                    data[i] = (byte) (Game.score[0] + 1);
                    selection = i - 48;
                    Game.LeaderboardPlaces[selection] = p1;
                    // PublishedScore keeps the lowest positive score reached, with 0 meaning none
                    // yet.
                    if (Game.score[0] > 0 && (Game.score[0] < Game.PublishedScore || Game.PublishedScore == 0)) {
                        Game.PublishedScore = Game.score[0];
                    }
                    // Game state and the data bytes are saved separately, and both only when the
                    // table changed.
                    Game.save();

                    saveData();
                }
            } else {
                // The other game type's summary shows both sides' scores and the margin, and the
                // margin is what its table stores.
                s = getString(32);
                s = replaceParameter(s, "<1>", Game.score[0]);
                s = replaceParameter(s, "<2>", Game.score[1]);
                s = replaceParameter(s, "<3>", Game.score[0] - Game.score[1]);
                int sc = Game.score[0] - Game.score[1];
                HashMap<String, String> articleParams = new HashMap<>();
                articleParams.put("score", "" + sc);
                FlurryAgent.logEvent("Game Over", articleParams);
                // Games count toward the review prompt only until a review is opened or declined,
                // and a request needs a positive margin after at least 3 games.
                if (!Game.NeverReview) {
                    Game.GameCount++;
                    if (sc > 0 && Game.GameCount >= 3)
                        Game.NeedReview = true;
                }

                // This table is MAX_SCORES_SAVED four-byte ints from DATA_SPADES in descending
                // order; i steps by 4 to the first entry below sc. With 50, 10, 0 stored and sc
                // 20, i stops at DATA_SPADES + 4.
                int i = Constants.DATA_SPADES;
                while (i < Constants.DATA_SPADES + Constants.MAX_SCORES_SAVED * 4 && getIntFromData(i) >= sc) {
                    i += 4;
                }
                if (i < Constants.DATA_SPADES + Constants.MAX_SCORES_SAVED * 4) {
                    // Shifts the ints from i onward down by one four-byte slot, dropping the last,
                    // before the new margin is written at i.
                    for (int k = Constants.DATA_SPADES + (Constants.MAX_SCORES_SAVED - 1) * 4; k > i; k -= 4) {
                        saveIntToData(getIntFromData(k - 4), k);
                    }
                    saveIntToData(sc, i);
                    // Converts the byte offset back to a row number for highlighting: offset 4 is
                    // row 1.
                    selection = (i - Constants.DATA_SPADES) / 4;
                }
                saveData();
            }
            // There is no back command; confirm goes to the menu, or to the matching score table
            // (15 or 16) when a row was just added.
            initForm(getString(24),
                    s, 3, selection < 0 ? 3 : Game.game == Game.HEARTS ? 15 : 16, -1, -1);
        }

        if (gameState == 28) {
            initForm(81, 83, 3, 3, -1, -1);
        }
    }

    /**
     * Resolves the string ids and builds the form through the String overload.
     */
    public static void initForm(int caption, int text, int positiveLabel, int positiveAction, int negativeLabel, int negativeAction) {
        // prepare strings for form display
        initForm(getString(caption), getString(text), positiveLabel, positiveAction, negativeLabel, negativeAction);
    }

    /**
     * A command is set only when its action is not negative.
     */
    public static void initForm(String caption, String text, int positiveLabel, int positiveAction, int negativeLabel, int negativeAction) {
        formCaption = caption;
        // Text is wrapped to the box width minus 2 in the medium font, which paintForm also uses.
        formStrings = getStringArray(text, getPreferredWidth() - 2, SIZE_MEDIUM);
        scrollPosition = 0;

        formPositiveAction = positiveAction;
        formNegativeAction = negativeAction;

        // A negative action hides its label, so turnForm never shows a command that leads to state
        // -1.
        positiveLabel = formPositiveAction < 0 ? -1 : positiveLabel;
        negativeLabel = formNegativeAction < 0 ? -1 : negativeLabel;

        // From now on turn and paint show this form until init runs for the next state.
        stateTextForm = true;
        BaseClass.setCommands(positiveLabel, negativeLabel);
    }

    /**
     * Draws the form text in a box centred below the caption. When the text is taller than that
     * space it shows a page of num lines with scroll arrows and clamps scrollPosition so the last
     * page is full.
     */
    public static void paintForm(Graphics g) {

        // draw background & caption

        drawBackground(g);

        String t = formCaption;
        if (t != null)
            drawCaption(g, t);
        // draw dialog content

        int border = 1;
        int charHeight = getFontHeight(SIZE_MEDIUM) + 1;
        int h = formStrings.length * charHeight + border;
        int num = formStrings.length;
        boolean draw_scroll = false;

        // Example with 21 px lines: 30 lines need 631 px, which fits below a 60 px caption on an
        // 800 px screen; 40 lines need 841 px and switch to scrolling.
        if (h > screenHeight - captionH) {
            draw_scroll = true;
            // With 40 px arrows the page is (800 - 1 - 60 - 80) / 22 = 29 lines, giving a box 29 *
            // 21 + 1 = 610 px high.
            num = (screenHeight - border - captionH - getFrameHeight(R.drawable.arrow_down_1) * 2) / (charHeight + 1);
            h = num * charHeight + border;
            // turnForm increments scrollPosition without a limit, so it is pulled back here; 40
            // lines on a 29-line page cap it at 11.
            if (scrollPosition + num > formStrings.length) {
                scrollPosition = formStrings.length - num;
            }
        } else {
            scrollPosition = 0;
        }
        // Centres the box within the space below the caption.
        int y = (screenHeight + captionH - h) / 2;

        drawBox(g,
                (screenWidth - getPreferredWidth()) / 2,
                y, getPreferredWidth(), h);

        // draw scroll arrows
        int x = screenWidth / 2;

        if (draw_scroll) {
            // The up arrow shows only when earlier lines are hidden, and the pushed frame is drawn
            // for a single paint after a scroll step.
            if (scrollPosition > 0) {
                if (selectUp) {
                    drawFrame(g, R.drawable.arrow_up_push_1, x, y,
                            33);
                    selectUp = false;
                } else {
                    drawFrame(g, R.drawable.arrow_up_1, x, y,
                            33);
                }
            }
            // The down arrow shows only while lines remain below the page.
            if (scrollPosition + num < formStrings.length) {
                if (selectDown) {
                    drawFrame(g, R.drawable.arrow_down_push_1,
                            x, y + h, 17);
                    selectDown = false;
                } else {
                    drawFrame(g, R.drawable.arrow_down_1,
                            x, y + h, 17);
                }
            }
        }


        g.setColor(0xFFFFFF);
        setColor(FontColor.WHITE);

        // draw text
        for (int i = scrollPosition; i < scrollPosition + num; i++) {
            // While scrolling, the text is shifted 3 px left of centre.
            drawString(g, formStrings[i], (screenWidth - (draw_scroll ? 6 : 0)) / 2,
                    y, 17, SIZE_MEDIUM);
            y += charHeight;
        }

    }

    /**
     * Draws the review button in the left column, two medium lines tall, centred a fifth of the
     * screen above the middle and raised by half the ad height when ads show; turnMenu's hit test
     * assumes this position.
     */
    public static void paintReview(Graphics g) {


        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 2 + 1;
        scrollPosition = 0;

        int y = ((Constants.SCREEN_HEIGHT - h) / 2) - Constants.SCREEN_HEIGHT / 5;

        if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;
        // Drawn red while a touch is on it.
        if (pressReview)
            drawRedBox(g, Constants.SideButtonOffset, y, Constants.SideButtonSize, h);
        else
            drawBox(g, Constants.SideButtonOffset, y, Constants.SideButtonSize, h);
        int x = Constants.SideButtonOffset + Constants.SideButtonSize / 2;
        g.setColor(0xffffff);
        setColor(FontColor.WHITE);
        drawString(g, "Leave", x, y, 17, SIZE_MEDIUM);
        drawString(g, "Review", x, y + text_h, 17, SIZE_MEDIUM);
    }

    /**
     * Draws a one-word button in the right column at mid-screen, raised by half the ad height and
     * lowered by a fifth of the screen without the full version; the text sits half a line down in
     * the two-line box.
     */
    public static void paintCrossPromo(Graphics g) {
        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 2 + 1;
        scrollPosition = 0;

        int y = ((Constants.SCREEN_HEIGHT - h) / 2);
        if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;
        if (!MainActivity.activity.fullVersion) y += (Constants.SCREEN_HEIGHT) / 5;

        int x = screenWidth - Constants.SideButtonOffset - Constants.SideButtonSize / 2;
        drawBox(g, x - Constants.SideButtonSize / 2, y, Constants.SideButtonSize, h);
        g.setColor(0xffffff);
        setColor(FontColor.WHITE);
        drawString(g, "Spades", x, y + text_h / 2, 17, SIZE_MEDIUM);
    }

    /**
     * Draws a two-line button in the left column at mid-screen, moved a fifth of the screen lower
     * while the review button is still shown above it.
     */
    public static void paintMoreGames(Graphics g) {
        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 2 + 1;
        scrollPosition = 0;

        int y = ((Constants.SCREEN_HEIGHT - h) / 2);
        if (!Game.NeverReview) y += (Constants.SCREEN_HEIGHT) / 5;
        if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;


        int x = Constants.SideButtonOffset + Constants.SideButtonSize / 2;
        drawBox(g, x - Constants.SideButtonSize / 2, y, Constants.SideButtonSize, h);
        g.setColor(0xffffff);
        setColor(FontColor.WHITE);
        drawString(g, "More", x, y, 17, SIZE_MEDIUM);
        drawString(g, "Games", x, y + text_h, 17, SIZE_MEDIUM);
    }

    /**
     * Draws the buy-full button in the right column at the review button's height, red while
     * pressed; turnMenu uses the same geometry for its hit test.
     */
    public static void paintBuyFull(Graphics g) {
        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 2 + 1;
        scrollPosition = 0;

        int y = Constants.SCREEN_HEIGHT / 2 - Constants.SCREEN_HEIGHT / 5 - h / 2;
        if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;
        int x = screenWidth - Constants.SideButtonOffset - Constants.SideButtonSize / 2;
        if (pressFull)
            drawRedBox(g, x - Constants.SideButtonSize / 2, y, Constants.SideButtonSize, h);
        else
            drawBox(g, x - Constants.SideButtonSize / 2, y, Constants.SideButtonSize, h);
        g.setColor(0xffffff);
        setColor(FontColor.WHITE);
        drawString(g, "Remove", x, y, 17, SIZE_MEDIUM);
        drawString(g, "Ads", x, y + text_h, 17, SIZE_MEDIUM);
    }

    /**
     * A touch scroll step from processMouseScroll takes priority over keyPress; keys -7 and 8 run
     * the negative and positive actions, and keys 1 and 6 scroll.
     */
    public void turnForm() {

        processMouseScroll();

        int k = key;
        if (k == 0) {
            k = keyPress;
        }

        switch (k) {
            case -7:
                // An action processAction does not handle is used directly as the next game state.
                if (!processAction(formNegativeAction))
                    nextGameState = formNegativeAction;
                // Leaving the game-over form by either command also shows the ads window.
                if (gameState == 11) MainActivity.showAdsWindow();
                break;
            case 1:
                if (scrollPosition > 0) {
                    scrollPosition--;
                    selectUp = true;
                }
                break;
            case 6:
                // The downward step is unbounded here; paintForm clamps it against the text length
                // on the next paint.
                scrollPosition++;
                selectDown = true;
                break;
            case 8:
                if (!processAction(formPositiveAction))
                    nextGameState = formPositiveAction;
                if (gameState == 11) MainActivity.showAdsWindow();


                break;
            default:
                break;
        }

        // soft_back is cleared after every form tick, whichever key arrived.
        soft_back = false;
    }

    /**
     * Box width: the screen width less a 5 px margin on each side and two frame borders; 800 px
     * with 12 px borders gives 766.
     */
    static public int getPreferredWidth() {
        return screenWidth - 5 * 2 - getFrameWidth(R.drawable.frame_top_1) * 2;
    }


    /**
     * Word-wraps str into lines no wider than width in font size id and returns them; newlines
     * force breaks, and an empty str gives null. Each pass takes the text up to the next newline
     * and, when it is too wide, picks an earlier break.
     */
    public static String[] getStringArray(String str, int width, int id) {
        // splits given string into array of strings limited by given width and returns the array
        int begin = 0, end, firstspace;
        char[] splitSymbols = {'-', '.', '@'};
        String[] strings = null;
        while (begin < str.length()) {
            end = str.indexOf('\n', begin);
            // Without a newline the candidate line runs to the end of the string.
            if (end < 0)
                end = str.length() - 1;

            if (stringWidth(str.substring(begin, end + 1), id) > width) {
                // Walks the spaces from begin and stops at the first one whose prefix up to it is
                // too wide; firstspace becomes -1 when no such space exists.
                for (firstspace = begin; firstspace >= 0; firstspace = str.indexOf(' ', firstspace + 1)) {
                    if (stringWidth(str.substring(begin, firstspace + 1), id) > width) {
                        break;
                    }
                }
                // When no space-ended prefix overflows, the break falls on the last space in the
                // string.
                if (firstspace < 0)
                    end = str.lastIndexOf(' ');
                else {
                    // Otherwise it breaks at the last space before the one that overflowed, so the
                    // overflowing word starts the next line.
                    firstspace--;
                    end = str.lastIndexOf(' ', firstspace);
                }
                // When no space lies after begin, the line grows one character at a time while it
                // still fits, remembering the last '-', '.' or '@' seen. It breaks just after that
                // mark, or at the width limit when there is none: "long.address@host" breaks after
                // the last mark that fits.
                if (end <= begin) {
                    end = begin + 1;
                    firstspace = -1;// position of first symbol which can be used to split text
                    while (stringWidth(str.substring(begin, end + 2), id) <= width) {
                        for (int i1 = 0; i1 < splitSymbols.length; i1++) {
                            if (str.charAt(end) == splitSymbols[i1])
                                firstspace = end;
                        }
                        end++;
                    }
                    if (firstspace > 0) {
                        end = firstspace;
                    }
                }

            }

            // A newline ending the line is left out; carriage returns become spaces and the line
            // is trimmed, so spaces at the break are dropped.
            String s1 = str.charAt(end) == '\n' ? str.substring(begin, end) : str.substring(begin, end + 1);
            s1 = s1.replace('\r', ' ').trim();
            // The array grows by one element per line, copying the earlier lines each time.
            if (strings == null) {
                strings = new String[1];
            } else {
                String[] strings1 = new String[strings.length + 1];
                System.arraycopy(strings, 0, strings1, 0, strings.length);
                strings = strings1;
            }
            strings[strings.length - 1] = s1;

            // The next line starts just past the break character.
            begin = end + 1;
        }
        return strings;
    }

    /**
     * Shows the two game types; turnGamesMenu maps row 0 to Hearts and row 1 to Spades. The
     * current game is cleared first.
     */
    public void initGamesMenu() {
        Game.state = Game.NONE;

        curMenu = new String[]{
                getString(15),
                getString(16),
        };
        setCommands(-1, 0);
        menuSelection = (MainActivity.isTV ? 0 : -1);
    }

    public void paintGamesMenu(Graphics g) {
        paintList(g, getString(14), curMenu, menuSelection);
    }

    /**
     * Hit-tests the two rows centred below the caption, then handles keys; activation sets
     * Game.game and starts a new game through processAction.
     */
    public void turnGamesMenu() {
        if (!MainActivity.isTV)
            menuSelection = -1;
        if ((mouseReleased
                || mouseIsPressed)
                && Math.abs(mouseX - screenWidth / 2) < getFrameWidth(R.drawable.panel_menu_1) / 2) {
            // checking nearest menu item
            int itemHeight = getFrameHeight(R.drawable.panel_menu_1);
            if (curMenu.length > 4 && Constants.ScreenSize == 0)
                itemHeight -= 15 * CoolFont.Scale;
            if (Constants.ScreenSize == 2)
                itemHeight += 15;


            // Only two rows exist, so the list height is fixed at two row heights.
            int h = 2 * itemHeight;
            int y = (fullScreenHeight - h + captionH) / 2;
            if (mouseY > y) {
                int i = (mouseY - y) / itemHeight;
                if (i < 2) {
                    menuSelection = i;
                    if (mouseReleased) keyPress = 8;
                }
            }
        }
        switch (keyPress) {
            case -7:
                // back
                menuSelection = (MainActivity.isTV ? 0 : -1);
                nextGameState = 3;

                break;

            case 1:
                // Both keys 1 and 6 toggle between the two rows; from no selection (-1) either
                // goes to row 0.
                menuSelection = (menuSelection + 1) % 2;
                break;
            case 6:
                menuSelection = (menuSelection + 1) % 2;
                break;
            case 8:
                // gameState is still 17 here, so processAction keeps this choice instead of
                // forcing Hearts.
                Game.game = menuSelection != 0 ? Game.SPADES : Game.HEARTS;
                processAction(ACTION_NEW_GAME);
                break;

            default:
                break;
        }
    }

    /**
     * The score tables draw without scrolling; only the back command is shown.
     */
    public void initScores() {
        scrollPosition = 0;
        BaseClass.setCommands(-1, 0);
    }

    /**
     * Rows 0 to 2 map to leave a review, never ask again and ask later in turnReview.
     */
    public void initReviewMenu() {
        curMenu = new String[]{
                "Leave Review", "No thanks", "Later"
        };
        menuSelection = (MainActivity.isTV ? 0 : -1);
        BaseClass.setCommands(-1, -1);
    }

    /**
     * Draws a two-line prompt box near the top, then the three rows centred in the space below it;
     * turnReview rebuilds the same geometry for hit testing.
     */
    public static void paintReviewMenu(Graphics g) {
        drawBackground(g);
        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 2 + 1;

        // The prompt box starts half its height plus one line from the top.
        int y = h / 2 + text_h;
        drawBox(g, (screenWidth - getPreferredWidth()) / 2,
                y, getPreferredWidth(), h);
        // draw dialog content

        int x = screenWidth / 2;


        // draw text
        g.setColor(0xFFFFFF);
        setColor(FontColor.WHITE);
        drawString(g, "Are you enjoying Hearts?", x, y, 17, SIZE_MEDIUM);
        y += text_h;
        drawString(g, "Please take a moment to leave a review!", x, y, 17, SIZE_MEDIUM);

        int itemHeight = getFrameHeight(R.drawable.panel_menu_1);

        int border = (getFrameHeight(R.drawable.panel_menu_1) - getFontHeight(SIZE_BIG)) / 2;
        int boxH = h;
        // h is taken from the full row height, before the shorter rows used on small screens with
        // ads, so the list is centred as though rows were full height.
        h = curMenu.length * itemHeight;

        if (Constants.ScreenSize == 0 && !MainActivity.activity.fullVersion)
            itemHeight -= 15;

        int num = curMenu.length;
        scrollPosition = 0;
        y += boxH;
        // y now sits below the prompt (its top, plus one line, plus the box height), and the rows
        // are centred between there and the bottom.
        y = (fullScreenHeight - h + y) / 2;
        if (Constants.ScreenSize == 0 && !MainActivity.activity.fullVersion)
            y -= Constants.adHeight / 3;
        if (Constants.ScreenSize == 1)
            y -= (30);
        for (int i = scrollPosition; i < scrollPosition + num; i++) {

            x = screenWidth / 2;
            drawFrame(g, i == menuSelection ? R.drawable.panel_menu_1 : R.drawable.panel_menu_back_1, x, y, 17);

            g.setColor(0xffffff);
            setColor(FontColor.WHITE);
            drawString(g, curMenu[i], x, y + border, 17, SIZE_BIG);

            y += itemHeight;
        }
    }

    /**
     * Only activation is handled: each row leads back to the menu, and the review flags decide
     * whether the prompt comes back.
     */
    public void turnReview() {
        if (!MainActivity.isTV) menuSelection = -1;
        if ((mouseReleased || mouseIsPressed)
                && Math.abs(mouseX - screenWidth / 2) < getFrameWidth(R.drawable.panel_menu_1) / 2) {
            int text_h = getFontHeight(SIZE_MEDIUM) + 1;

            int h = text_h * 2 + 1;

            // Recomputes the list top that paintReviewMenu reaches after drawing the prompt: box
            // top, plus one line, plus the box height.
            int y_start = h / 2 + text_h;
            y_start += text_h;
            y_start += h;
            int y;
            // checking nearest menu item
            int itemHeight = getFrameHeight(R.drawable.panel_menu_1);

            h = curMenu.length * itemHeight;
            y = (fullScreenHeight - h + y_start) / 2;
            if (Constants.ScreenSize == 0 && !MainActivity.activity.fullVersion)
                y -= Constants.adHeight / 3;
            if (Constants.ScreenSize == 1)
                y -= (30);
            if (Constants.ScreenSize == 0 && !MainActivity.activity.fullVersion)
                itemHeight -= 15;


            if (mouseY > y) {
                int i = (mouseY - y) / itemHeight;
                if (i < curMenu.length) {
                    menuSelection = i;
                    if (mouseReleased) keyPress = 8;
                }
            }
        }

        switch (keyPress) {
            case 8:
                // Rows 0 and 1 set NeverReview so the prompt and the review button stop appearing;
                // row 0 also opens the review page.
                switch (menuSelection) {
                    case 0:
                        MainActivity.openReview();
                        nextGameState = 3;
                        Game.NeverReview = true;
                        break;
                    case 1:
                        nextGameState = 3;
                        Game.NeverReview = true;
                        break;
                    case 2:
                        nextGameState = 3;
                        // Resetting the counter means three more counted games before NeedReview
                        // can be set again.
                        Game.GameCount = 0;
                        break;
                }
                break;

        }
    }

    /**
     * Draws a header row and MAX_SCORES_SAVED rows in the middle third of the screen, reading the
     * Hearts table for state 15 and the other table otherwise, with the row at selection in red.
     */
    public void paintScores(Graphics g) {
        drawBackground(g);

        // One extra line for the header.
        int num = Constants.MAX_SCORES_SAVED + 1;

        String s1 = "-----";
        int h = getFontHeight(SIZE_MEDIUM) + 1;
        int hh = num * h;

        int y = captionH;
        scrollPosition = 0;
        drawCaption(g, getString(17));
        y = (screenHeight - hh + y) / 2;
        drawBox(g, screenWidth / 3,
                y, screenWidth / 3, hh);
        g.setColor(0xFFFFFF);
        setColor(FontColor.WHITE);
        drawString(g, "Score", screenWidth / 3, y, 20, SIZE_MEDIUM);
        drawString(g, "Place", screenWidth * 2 / 3, y, 24, SIZE_MEDIUM);
        y += h;

        // scrollPosition was forced to 0 above, so every saved row is drawn.
        for (int i = scrollPosition; i < scrollPosition + num - 1; i++) {
            if (i == selection)
                setColor(FontColor.RED);
            else setColor(FontColor.WHITE);
            s1 = "-----";
            // Hearts bytes hold score + 1 with 0 for empty: a stored 21 shows as 20, next to the
            // player's place or "-" when no place is recorded; empty rows show dashes.
            if (gameState == 15)
                if (data[48 + i] > 0) {
                    s1 = "" + (data[48 + i] - 1);
                    drawString(g, s1, screenWidth / 3 + stringWidth("Score", SIZE_MEDIUM) / 2, y, 17, SIZE_MEDIUM);
                    s1 = Game.LeaderboardPlaces[i] > 0 ? "" + Game.LeaderboardPlaces[i] : "-";
                    drawString(g, s1, screenWidth * 2 / 3 - stringWidth("Place", SIZE_MEDIUM) / 2, y, 17, SIZE_MEDIUM);
                } else
                    drawString(g, s1, screenWidth / 2, y, 17, SIZE_MEDIUM);
            else if (getIntFromData(Constants.DATA_SPADES + i * 4) > 0) {

                // Stored values above 0 are shown; zero or negative slots show dashes.
                s1 = "" + getIntFromData(Constants.DATA_SPADES + i * 4);
                drawString(g, s1, screenWidth / 2, y, 17, SIZE_MEDIUM);

            } else {
                drawString(g, s1, screenWidth / 2, y, 17, SIZE_MEDIUM);
            }

            y += h;
        }

    }

    /**
     * Back decides what follows the score table; keys 1 and 6 change scrollPosition, which
     * paintScores resets.
     */
    public void turnScores() {
        processMouseScroll();

        int k = key;
        if (k == 0) {
            k = keyPress;
        }

        switch (k) {
            case -7:

                // A pending review request shows the review prompt (state 34) on touch devices and
                // is consumed.
                if (Game.NeedReview && !MainActivity.isTV) {

                    Game.NeedReview = false;
                    nextGameState = 34;
                } else {
                    // Otherwise a queued full-screen ad is shown once before returning to the
                    // menu.
                    if (Game.NeedFullScreenAd) {
                        Game.NeedFullScreenAd = false;
                        MainActivity.activity.showFullScreenAd();
                    }
                    nextGameState = 3;
                }
                break;

            case 1:
                if (scrollPosition > 0)
                    scrollPosition--;
                break;
            case 6:
                scrollPosition++;
                break;

            default:
                break;
        }
    }

    /**
     * Sets up a single-field entry screen, puts the cursor after any prefilled text, and shows the
     * confirm command only when the field is already non-blank.
     */
    public static void initEnterName() {
        if (gameState == 25) {

            // State 25 asks for up to 10 digits (restriction 2 is MODE_NUMERIC) starting empty;
            // confirming goes to state 26 and back to state 3.
            initEnterName(94, new int[]{96}, new String[]{""}, new int[]{2}, 10, 26, 3);
        } else {
            // Otherwise the name from data slot 1 is edited, up to 15 characters, and confirming
            // saves it through ACTION_NAME_ENTERED.
            initEnterName(73, new int[]{77}, new String[]{getNameFromData(1)}, new int[]{MODE_NAME}, 15, ACTION_NAME_ENTERED, 3);
        }
        selection = 0;
        cursorPosition = input[selection].length();
        cursorActionTick = 0;

        BaseClass.setCommands(inputIsValid() ? 3 : -1, formNegativeAction >= 0 ? 0 : -1);
    }

    /**
     * questions, answers and restr are parallel, one entry per field; answers itself becomes
     * input, so edits go into that array.
     */
    public static void initEnterName(int caption, int[] questions, String[] answers, int[] restr, int max_length, int positive, int negative) {
        formCaption = getString(caption);
        curMenu = new String[questions.length];

        for (int i = 0; i < questions.length; i++) {
            curMenu[i] = getString(questions[i]);
        }

        input = answers;

        maxLength = max_length;
        restrictions = restr;

        formPositiveAction = positive;
        formNegativeAction = negative;
    }

    /**
     * Input is invalid when any field is empty after trimming spaces.
     */
    public static boolean inputIsValid() {

        // check all fields
        // if some not valid return false else return true
        for (int i = 0; i < input.length; i++) {
            if (input[i].trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws each field's label and its text wrapped to screenWidth - 20 in the small font, centred
     * as a block below the caption, and draws the cursor in the selected field.
     */
    public static void paintEnterName(Graphics g) {

        // draw background & caption

        drawBackground(g);
        drawCaption(g, formCaption);

        int border = 1;
        int w = screenWidth - 20;
        // split input texts into lines
        String[][] currentStr = new String[input.length][];
        // Cuts each field into the longest prefixes that fit the width.
        for (int j = 0, b, e; j < input.length; j++) {
            // The loop runs at least once per field, so an empty field still gets one empty line
            // to hold the cursor.
            for (b = 0; currentStr[j] == null || b < input[j].length(); ) {
                // Extends e while the text from b through e still fits; the line is then b up to
                // e.
                for (e = b; e < input[j].length() && stringWidth(input[j].substring(b, e + 1), SIZE_SMALL) <= w; e++)
                    ;
                currentStr[j] = addToArray(currentStr[j], input[j].substring(b, e));
                b = e;
            }
        }

        // calculate height of background

        int h = input.length;
        int charHeight = getFontHeight(SIZE_SMALL) + 1;
        w = 0;
        for (int i = 0; i < input.length; i++) {
            w = Math.max(w, stringWidth(curMenu[i], SIZE_SMALL));
            for (int i1 = 0; i1 < currentStr[i].length; i1++)
                w = Math.max(w, stringWidth(currentStr[i][i1], SIZE_SMALL));
            h += currentStr[i].length;
        }
        // One line per field label plus each wrapped line, in small-font line heights.
        h = h * charHeight + border;


        // draw text

        int y = (screenHeight - h + captionH) / 2 + 1;
        for (int i = 0; i < input.length; i++) {
            g.setColor(0xFFFFFF);
            drawString(g, curMenu[i], screenWidth / 2, y, 17, SIZE_SMALL);
            g.setColor(0xFFFFFF);

            int curpos = cursorPosition;
            y += charHeight;
            for (int i1 = 0; i1 < currentStr[i].length; i1++) {
                drawString(g, currentStr[i][i1], screenWidth / 2, y, 17, SIZE_SMALL);
                // draw cursor
                if (i == selection) {
                    // Walks the wrapped lines, subtracting each line's length until the cursor
                    // falls within one: with lines "abcdef" and "gh", cursor 7 becomes 1 in the
                    // second line, just after 'g'.
                    if (curpos > currentStr[i][i1].length()) {
                        curpos -= currentStr[i][i1].length();
                    } else if (curpos >= 0) {


                        int x = screenWidth / 2 - stringWidth(currentStr[i][i1], SIZE_SMALL) / 2;

                        x += stringWidth(currentStr[i][i1].substring(0, curpos), SIZE_SMALL) - 1;

                        g.setColor(0x880000);
                        // Once the cycling window has ended, a 1 px bar marks the cursor; while it
                        // is open, the character just typed is shown in yellow on a filled block.
                        if (ticksCounter >= cursorActionTick) {
                            g.fillRect(x, y,
                                    1, getFontHeight(SIZE_SMALL));
                        } else {
                            // The block is as wide as that character and ends at the cursor.
                            int f = stringWidth("" + currentStr[i][i1].charAt(curpos - 1), SIZE_SMALL);

                            g.fillRect(x - (f - 1), y,
                                    f, getFontHeight(SIZE_SMALL));
                            g.setColor(0xffff00);
                            drawString(g, "" + currentStr[i][i1].charAt(curpos - 1), x - (f - 1), y, 20, SIZE_SMALL);
                        }
                        g.setColor(0xFFFFFF);


                        curpos = -1;
                    }
                }

                y += charHeight;
            }

        }

    }

    /**
     * Multi-tap keypad entry into the selected field. Each keyCode is consumed on read; digits and
     * '#' type characters, and other keys edit, move, switch fields or run the form actions
     * through keyPress.
     */
    public static void turnEnterName() {

        int k = keyCode;
        keyCode = 0;
        String s;
        if (k != 0) {
            s = input[selection];
            // Key codes 48 to 57 are '0' to '9'; '#' (35) types a space except in numeric fields.
            if (k >= 48 && k <= 57 || k == 35 && restrictions[selection] != MODE_NUMERIC) {
                // Index n holds the characters key n cycles through, letters then the digit; index
                // 10, reached by '#', is a space.
                String[] chars = new String[]{"0",
                        restrictions[selection] == Interface.MODE_TEXT ? ".,!?" + 1 : "1", "abc" + 2, "def" + 3, "ghi" + 4,
                        "jkl" + 5, "mno" + 6, "pqrs" + 7, "tuv" + 8, "wxyz" + 9, " "};


                int digit = 10;

                if (k >= 48 && k <= 57) {
                    digit = k - 48;
                }
                boolean done = false;


                // A repeat press within the window, when the character before the cursor belongs
                // to this key's group, replaces that character with the next one in the group.
                if (cursorActionTick > ticksCounter
                        && cursorPosition > 0
                        // old symbol
                        && chars[digit].indexOf(Character.toLowerCase(s
                        .charAt(cursorPosition - 1))) >= 0) {
                    int i = chars[digit].indexOf(Character.toLowerCase(s.charAt(cursorPosition - 1))) + 1;


                    // Past the group's end it wraps to the first character and flips capsMode: for
                    // "abc2", a press after '2' gives 'a' or 'A'.
                    if (i + 1 > chars[digit].length()) {
                        capsMode = !capsMode;
                        i = 0;
                    }

                    char c = chars[digit].charAt(i);

                    if (capsMode) {
                        c = Character.toUpperCase(c);
                    }
                    s = s.substring(0, cursorPosition - 1) + c
                            + s.substring(cursorPosition);

                    done = true;

                }
                if (!done) {
                    // A new character starts the group's cycle; it is capitalised only at the
                    // start of the text, so "2" then another "2" gives 'A' then 'B'.
                    capsMode = (cursorPosition == 0);
                    char c = chars[digit].charAt(0);
                    if (capsMode) {
                        c = Character.toUpperCase(c);
                    }

                    // Numeric fields insert the digit itself and ignore anything else.
                    if (restrictions[selection] == MODE_NUMERIC) {
                        if (!(k >= 48 && k <= 57)) return;
                        c = (char) ('0' + digit);
                    }

                    s = s.substring(0, cursorPosition) + c
                            + s.substring(cursorPosition);
                    cursorPosition++;
                }
                // Text beyond maxLength is cut off.
                if (s.length() > maxLength) {
                    s = s.substring(0, maxLength);
                }
                // Groups with several characters open a 10-tick window for cycling;
                // single-character groups and numeric fields close it at once.
                if (restrictions[selection] != MODE_NUMERIC && chars[digit].length() > 1) {
                    cursorActionTick = ticksCounter + 10;
                } else {
                    cursorActionTick = ticksCounter;
                }

                // The cursor never goes past maxLength, and reaching it ends the cycle.
                if (cursorPosition > maxLength) {
                    cursorActionTick = ticksCounter;
                    cursorPosition = maxLength;
                }

            } else {

                // Any non-typing key ends the cycling window; key -8 deletes the character before
                // the cursor.
                cursorActionTick = ticksCounter;
                if (k == -8 && cursorPosition > 0) {
                    s = s.substring(0, cursorPosition - 1) + s.substring(cursorPosition);
                    cursorPosition--;
                }
                else if (keyPress == 2 && cursorPosition > 0) {
                    // keyPress 2 moves the cursor left and 5 moves it right, within the text.
                    cursorPosition--;
                } else if (keyPress == 5 && cursorPosition < s.length()) {
                    cursorPosition++;
                } else if (keyPress == 1
                        || keyPress == 6
                        ) {
                    // Keys 1 and 6 move to the previous or next field with wrap-around and put the
                    // cursor at its end.
                    int num = input.length;

                    if (keyPress == 6) selection = (selection + 1) % num;
                    else selection = (selection + num - 1) % num;
                    cursorPosition = input[selection].length();
                    s = input[selection];
                } else if (keyPress == 8 && inputIsValid()) {
                    // Confirm runs only with valid input; it returns before writing s back, since
                    // s may belong to another field.
                    if (!processAction(formPositiveAction))
                        nextGameState = formPositiveAction;

                    return;
                } else if (keyPress == -7 && !(k == -8)) {
                    // Back is ignored when the same tick's keyCode was -8, so a delete does not
                    // also leave the screen.
                    if (!processAction(formNegativeAction))
                        nextGameState = formNegativeAction;

                    return;
                }
            }
            // Stores the edited text and refreshes the commands, so confirm appears only while
            // every field is non-blank.
            input[selection] = s;

            BaseClass.setCommands(!inputIsValid() ? -1 : 3, formNegativeAction < 0 ? -1 : 0);
        }
    }

    /**
     * Prepares the publicity screen from LeaderBoard's title, text and image bytes. The left
     * command is the action text when present, and the right label depends on whether a return
     * state is pending.
     */
    public static void initPublicity() {

        formCaption = LeaderBoard.pubTitle;
        formStrings = getStringArray(LeaderBoard.pubText, getPreferredWidth() - 2, SIZE_SMALL);
        LeaderBoard.preShowPublicity();

        // An image that fails to decode leaves pubImage unchanged.
        if (LeaderBoard.pubImageBinary.length != 0)
            try {
                pubImage = Image.createImage(LeaderBoard.pubImageBinary, 0, LeaderBoard.pubImageBinary.length);
            } catch (Exception e) {
            }
        else pubImage = null;

        scrollPosition = 0;

        BaseClass.setCommands(LeaderBoard.pubActionText != null && LeaderBoard.pubActionText.length() > 0 ? LeaderBoard.pubActionText : null,
                stateAfterPublicity > 0 ? getString(10) : getString(0));
    }

    /**
     * Lays out the image and text as one scrolling column measured in small-font lines, drawing a
     * scroll bar when it is taller than the space below the caption.
     */
    public void paintPublicity(Graphics g) {

        drawBackground(g);
        int charHeight = getFontHeight(SIZE_SMALL) + 1;
        // The image takes whole line slots: a 100 px image with 21 px lines counts as (100 + 21) /
        // 21 = 5 lines.
        int imageH = pubImage == null ? 0 : ((pubImage.getHeight() + charHeight) / charHeight);
        int total = formStrings.length + imageH;
        int num = total;
        int y = captionH;

        int h = num * charHeight + 1;

        boolean draw_scroll = false;
        if (h + y > screenHeight) {
            draw_scroll = true;
            // The page holds as many lines as fit below the caption, and scrollPosition is clamped
            // so the last page is full.
            num = (screenHeight - y - 1) / charHeight;
            h = num * charHeight + 1;
            if (scrollPosition + num > total) {
                scrollPosition = total - num;
            }
        } else scrollPosition = 0;

        y = (screenHeight - h + y) / 2;

        int w = screenWidth - 5 * 2;
        if (pubImage != null) w = Math.max(w, pubImage.getWidth());
        int x = (screenWidth - w) / 2;

        drawCaption(g, formCaption);
        if (draw_scroll) {

            drawScrollBar(g, x + w, y, h, scrollPosition, num, total);

        }
        y++;
        // The image is drawn only while its slots are in view, shifted up by the scrolled lines
        // and clipped to the box; the text then starts below what remains of it.
        if (pubImage != null && scrollPosition < imageH) {
            g.canvas.save();
            g.clipRect(x, y, w, h);
            g.drawImage(pubImage, screenWidth / 2, y - (scrollPosition) * charHeight + charHeight * imageH / 2, 3);

            y += charHeight * (imageH - scrollPosition);
            g.canvas.restore();
        }
        g.setColor(0xFFFFFF);
        setColor(FontColor.WHITE);
        for (int i = Math.max(0, scrollPosition - imageH); i < scrollPosition + num - imageH; i++) {
            drawString(g, formStrings[i], screenWidth / 2, y, 17, SIZE_SMALL);
            y += charHeight;
        }

    }

    /**
     * Scrolling uses the touch-aware key; leaving and the action button read keyPress only.
     */
    public static void turnPublicity() {
        processMouseScroll();

        int k = key;
        if (k == 0) {
            k = keyPress;
        }

        switch (k) {
            case 1:
                if (scrollPosition > 0) {
                    scrollPosition--;
                }
                break;
            case 6:
                scrollPosition++;

                break;
            default:
                break;
        }
        switch (keyPress) {
            case -7:
                stopPublicitySound();
                // Back returns to the pending state once and clears it, so the next publicity
                // screen defaults to the menu.
                nextGameState = stateAfterPublicity > 0 ? stateAfterPublicity : 3;
                stateAfterPublicity = 0;
                break;
            case 8:
                if (LeaderBoard.pubActionText != null && LeaderBoard.pubActionText.length() > 0) {
                    LeaderBoard.ActionPublicity();
                    nextGameState = 3;
                }
                break;
        }
    }

    /**
     * Shows a status text with no commands while the send runs; gameState is saved and restored
     * around the call.
     */
    public static void initSendSMS() {
        int s = gameState;
        initForm(88, 35, -1, -1, -1, -1);
        gameState = s;

    }

    /**
     * Does its work once, on tick 1 of the state, so the request is not repeated on later ticks.
     */
    public static void turnSendSMS() {
        if (ticksCounter == 1) {
            if (gameState == 21) {
                if (LeaderBoard.UnLock()) {
                    if (menuLevel == 2) {
                        menuLevel = 0;
                        menuSelection = 0;
                    }
                    // A successful unlock appends the {1, -2} row to the top menu, giving access
                    // to level 2, and leaves level 2 first if it was open.
                    int[][] cc = menu[0];
                    menu[0] = new int[cc.length + 1][];
                    System.arraycopy(cc, 0, menu[0], 0, cc.length);
                    menu[0][menu[0].length - 1] = new int[]{1, -2};

                    nextGameState = 23;
                } else
                    nextGameState = 22;

            } else {
                // Other states send string 93, with <link> replaced by application property 13, to
                // input[0] with a fixed prefix, then go to state 27 on success or 22 on failure.
                String ss = getString(93);
                ss = replaceParameter(ss, "<link>", LeaderBoard.getAppProperty(13));
                boolean ok = LeaderBoard.sendSMS("+7" + input[0], ss);
                if (ok)
                    nextGameState = 27;
                else
                    nextGameState = 22;
            }
        }
    }

    public static void initSendScore() {
        int s = gameState;
        initForm(73, 35, -1, -1, -1, -1);
        gameState = s;

    }

    /**
     * Submits the saved name once on tick 1 and maps the result code to the next state: 2 to 33, 3
     * to 31, anything else to 32.
     */
    public static void turnSendScore() {
        if (ticksCounter == 1) {
            int code = LeaderBoard.sendScore(getNameFromData(1), 0);
            switch (code) {
                case 2:
                    nextGameState = 33;
                    break;
                case 3:
                    nextGameState = 31;
                    break;
                default:
                    nextGameState = 32;
                    break;
            }
        }
    }

    /**
     * The highlighted row is the stored byte, which turnDiff writes as Game.EASY, NORMAL or HARD
     * for rows 0, 1 and 2.
     */
    public void initDiffMenu() {
        curMenu = new String[]{
                "Normal", "Hard", "Pro"
        };
        menuSelection = data[Constants.DATA_SPADES];
        BaseClass.setCommands(-1, 0);
    }

    /**
     * Without any ratings it shows string 76 as a text form that returns to the menu; otherwise it
     * sets up the scrolling ratings list.
     */
    public void initWorldScores() {
        if (LeaderBoard.Rating == null || LeaderBoard.Rating.length == 0) {
            initForm(getString(73),
                    getString(76), -1, -1, 0, 3);

        } else {
            scrollPosition = 0;
            formCaption = getString(73);
            BaseClass.setCommands(-1, 0);

        }
    }

    public void paintDiffMenu(Graphics g) {
        paintList(g, "Difficulty", curMenu, menuSelection);
    }

    /**
     * Draws the ratings in three columns, the first left-aligned, the name after it and the last
     * right-aligned, with the player's own row in yellow.
     */
    public void paintWorldScores(Graphics g) {
        // draw background

        drawBackground(g);

        drawCaption(g, formCaption);

        // draw scores

        int h = getFontHeight(SIZE_SMALL) + 1;
        int border = 1;
        // A "* * *" separator takes an extra line at index BestFirst when that lies inside the
        // list; rows after it are read one index lower.
        int total = LeaderBoard.BestFirst < LeaderBoard.Rating.length ? LeaderBoard.Rating.length + 1 : LeaderBoard.Rating.length;
        int num = total;
        int hh = num * h;

        int y = captionH;

        boolean draw_scroll = false;

        if (hh > screenHeight - y) {
            draw_scroll = true;
            num = (screenHeight - y - border) / h;
            hh = num * h + border;
            if (scrollPosition + num > total) {
                scrollPosition = total - num;
            }
        } else scrollPosition = 0;

        y = (screenHeight + y - hh) / 2;


        // find maximum width of each column


        int w;
        int[] ww = new int[]{0, 0, 0};

        for (int i = 0; i < LeaderBoard.Rating.length; i++) {
            for (int i1 = 0; i1 < 3; i1++) {
                ww[i1] = Math.max(ww[i1], stringWidth(LeaderBoard.Rating[i][i1], SIZE_SMALL));
            }
        }

        // w is the side margin that centres the three widest entries with 10 px between: on a 480
        // px screen with widths 40, 200 and 60 the margin is (480 - 300 - 10) / 2 = 85, and never
        // below 1.
        w = Math.max(1, (screenWidth - ww[0] - ww[1] - ww[2] - 2 * 5) / 2);

        if (draw_scroll) {

            drawScrollBar(g, screenWidth, y, hh, scrollPosition, num, total);

        }
        for (int i = scrollPosition; i < scrollPosition + num; i++) {
            g.setColor(0xFFFFFF);
            if (i == LeaderBoard.BestFirst) {
                drawString(g, "* * *", screenWidth / 2, y, 17, SIZE_SMALL);
            } else {
                // Lines after the separator map back to Rating entries one lower.
                int index = i - (i > LeaderBoard.BestFirst ? 1 : 0);
                if (index == LeaderBoard.MyPos) {
                    // own result, print in yellow
                    g.setColor(0xFFFF00);
                }
                drawString(g, LeaderBoard.Rating[index][0], w, y, 20, SIZE_SMALL);
                String ns = LeaderBoard.Rating[index][1];
                // check name width
                int nameW = screenWidth - 5 * 2 - 2;
                nameW -= ww[0];
                nameW -= stringWidth(LeaderBoard.Rating[index][2], SIZE_SMALL);
                // A name too wide for its column loses characters from the end until it fits with
                // "..." appended.
                if (stringWidth(ns, SIZE_SMALL) > nameW) {
                    for (; ns.length() > 0 && stringWidth(ns + "...", SIZE_SMALL) > nameW; ) {
                        ns = ns.substring(0, ns.length() - 1);
                    }
                    ns += "...";
                }
                drawString(g, ns, ww[0] + w + 5, y, 20, SIZE_SMALL);
                drawString(g, LeaderBoard.Rating[index][2], screenWidth - w, y, 24, SIZE_SMALL);
            }
            y += h;

        }
    }

    public static void turnWorldScores() {
        processMouseScroll();

        int k = key;
        if (k == 0) {
            k = keyPress;
        }

        switch (k) {
            case -7:
                nextGameState = 3;
                break;
            case 1:
                if (scrollPosition > 0)
                    scrollPosition--;
                break;
            case 6:
                scrollPosition++;
                break;

            default:
                break;
        }
    }

    /**
     * Hit-tests the three rows with paintList's row heights, moves the selection with keys 1 and 6
     * without wrapping, and on activation stores the level in Game.GameAILevel and the data byte
     * at DATA_SPADES.
     */
    public static void turnDiff() {
        if ((mouseReleased || mouseIsPressed)
                && Math.abs(mouseX - screenWidth / 2) < getFrameWidth(R.drawable.panel_menu_1) / 2) {
            // checking nearest menu item
            int itemHeight = getFrameHeight(R.drawable.panel_menu_1);
            if (!MainActivity.activity.fullVersion && Constants.ScreenSize == 0)
                itemHeight = (int) (itemHeight - 10 * CoolFont.Scale);
            if (Constants.ScreenSize == 2) {
                itemHeight += 15;
                if (Constants.SCREEN_HEIGHT > 1500) itemHeight += 50;
            }


            int h = curMenu.length * itemHeight;
            int y = (fullScreenHeight - h + captionH) / 2;
            if (!MainActivity.activity.fullVersion) y -= Constants.adHeight / 2;
            if (mouseY > y) {
                int i = (mouseY - y) / itemHeight;
                if (i < curMenu.length) {
                    menuSelection = i;
                    if (mouseReleased) keyPress = 8;
                }
            }
        }
        // Keys 1 and 6 stop at the first and last rows instead of wrapping.
        switch (keyPress) {

            case 1:

                if (menuSelection > 0) {
                    menuSelection = (menuSelection - 1);
                }
                break;
            case 6:
                if (menuSelection < curMenu.length - 1) {
                    menuSelection = (menuSelection + 1);
                }
                break;
            case 8:
                // Rows 0, 1 and 2 set EASY, NORMAL and HARD, the values initDiffMenu reads back
                // for its highlight.
                switch (menuSelection) {

                    case 0:
                        Game.GameAILevel = Game.EASY;
                        nextGameState = 3;
                        data[Constants.DATA_SPADES] = Game.EASY;
                        break;
                    case 1:
                        Game.GameAILevel = Game.NORMAL;
                        nextGameState = 3;
                        data[Constants.DATA_SPADES] = Game.NORMAL;
                        break;
                    case 2:
                        Game.GameAILevel = Game.HARD;
                        nextGameState = 3;
                        data[Constants.DATA_SPADES] = Game.HARD;
                        break;
                }
                break;
            case -7:
                nextGameState = 3;
                break;
        }
    }

    /**
     * Row 0 opens the privacy policy and row 1 confirms agreement in turnAskAdsMenu.
     */
    public void initAskAdsMenu() {
        curMenu = new String[]{
                "Privacy Policy", "I Agree"
        };
        menuSelection = (MainActivity.isTV ? 0 : -1);
        BaseClass.setCommands(-1, 1);
    }

    /**
     * Draws a three-line notice near the top and two rows below it; turnAskAdsMenu repeats this
     * geometry for hit testing.
     */
    public static void paintAskAdsMenu(Graphics g) {
        drawBackground(g);
        int text_h = getFontHeight(SIZE_MEDIUM) + 1;

        int h = text_h * 3 + 1;

        // The notice box starts half its height plus one line from the top.
        int y = h / 2 + text_h;
        drawBox(g, (screenWidth - getPreferredWidth()) / 2,
                y, getPreferredWidth(), h);
        // draw dialog content

        int x = screenWidth / 2;


        // draw text
        g.setColor(0xFFFFFF);
        setColor(FontColor.WHITE);
        drawString(g, "To continue playing, you need", x, y, 17, SIZE_MEDIUM);
        y += text_h;
        drawString(g, "to confirm that you have read our", x, y, 17, SIZE_MEDIUM);
        y += text_h;
        drawString(g, "Privacy Policy and agree to it.", x, y, 17, SIZE_MEDIUM);

        int itemHeight = getFrameHeight(R.drawable.panel_menu_1);

        int border = (getFrameHeight(R.drawable.panel_menu_1) - getFontHeight(SIZE_BIG)) / 2;
        h = curMenu.length * itemHeight;

        int num = curMenu.length;

        scrollPosition = 0;

        y = (fullScreenHeight - h + y) / 2;
        // Screens under 400 px high place the rows from a fixed 60 px offset instead of below the
        // notice.
        if (fullScreenHeight < 400) y = (fullScreenHeight - h + 60) / 2;
        for (int i = scrollPosition; i < scrollPosition + num; i++) {

            x = screenWidth / 2;
            drawFrame(g, i == menuSelection ? R.drawable.panel_menu_1 : R.drawable.panel_menu_back_1, x, y, 17);

            g.setColor(0xffffff);
            setColor(FontColor.WHITE);
            drawString(g, curMenu[i], x, y + border, 17, SIZE_BIG);

            y += itemHeight;
        }
    }

    public void turnAskAdsMenu() {
        // On touch devices the selection is cleared every tick, so only a touch on an item
        // selects it; on a TV the keys move it.
        if (!MainActivity.isTV) menuSelection = -1;
        if ((mouseReleased || mouseIsPressed)
                && Math.abs(mouseX - screenWidth / 2) < getFrameWidth(R.drawable.panel_menu_1) / 2) {
            int text_h = getFontHeight(SIZE_MEDIUM) + 1;

            int h = text_h * 3 + 1;

            // Recomputes where the notice text ends, matching paintAskAdsMenu's y after its three
            // lines.
            int y_start = h / 2 + text_h;
            y_start += text_h * 2;
            int y;
            // checking nearest menu item
            int itemHeight = getFrameHeight(R.drawable.panel_menu_1);

            h = curMenu.length * itemHeight;
            scrollPosition = 0;

            y = (fullScreenHeight - h + y_start) / 2;


            if (fullScreenHeight < 400) y = (fullScreenHeight - h + 60) / 2;
            if (mouseY > y) {
                int i = (mouseY - y) / itemHeight;
                if (i < curMenu.length) {
                    menuSelection = i;
                    if (mouseReleased) keyPress = 8;
                }
            }
        }

        switch (keyPress) {
            case 1:
            case 6:
                // Toggles between rows 0 and 1; from no selection (-1) it gives 2, which matches
                // no row, so activation then does nothing.
                menuSelection = 1 - menuSelection;
                break;
            case 8:
                switch (menuSelection) {
                    case 0:
                        // The policy row keeps this screen open; only agreeing moves on to the
                        // menu.
                        MainActivity.openAskAdsAgree();
                        break;
                    case 1:
                        MainActivity.confirmAds();
                        nextGameState = 3;
                        break;
                }
                break;
            case -7:
                nextGameState = 12;
                break;
        }
    }

    public static void stopPublicitySound() {
    }

}
