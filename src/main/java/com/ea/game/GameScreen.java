/*
 * Runs the front-end menus and off-pitch screens as a two-level state machine. changeScene sets
 * currentScene and refreshScene sets subScene, and onKey, onTick and render all branch on that
 * pair. Overlay choices go to onCommand, which also handles the action codes the menus are built
 * with. onCommand then moves between scenes, starts seasons or matches through League, MatchEngine
 * and GameCanvas, or changes settings. The three shared Menu objects are cleared and rebuilt by
 * every refreshScene call, so any text arrays they show must be allocated before the sub scene
 * that uses them and freed by the action that leaves it. All state is static, and init must run
 * before anything else.
 */
package com.ea.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen
{
	// soft keys
	private static int slotA = -1;
	/**
	 * Soft key label text ids. slotA is drawn at the left edge and slotB at the right edge in
	 * render, and -1 hides that side.
	 */
	private static int slotB = -1;
	/**
	 * Copies of the soft key labels taken by showOverlay, so overlayNavigate can put them back
	 * when the dialog closes.
	 */
	private static int savedSlotA = -1;
	private static int savedSlotB = -1;
	/**
	 * These and the fields below are animation or frame numbers passed to fontSmall.start, Menu
	 * and CalendarView, not scene numbers.
	 */
	private static int sceneNone = 0;
	private static int sceneMenuOne = 1;
	private static int sceneMenuTwo = 2;
	private static int sceneMenuThree = 3;
	private static int sceneMenuFour = 4;
	private static int sceneMenuFive = 5;
	private static int sceneMenuSix = 5;
	/**
	 * Used as frame numbers for the calendar's arrows, cursor and markers in init, and by
	 * drawGauge for the gauge's end caps (softRightW, softRightH) and body (bottomBarX).
	 */
	private static int softLeftX = 6;
	private static int softLeftY = 7;
	private static int softLeftW = 8;
	private static int softLeftH = 9;
	private static int softRightX = 10;
	private static int softRightY = 11;
	private static int softRightW = 12;
	private static int softRightH = 13;
	private static int bottomBarX = 14;
	private static int bottomBarY = 15;
	
	// frame pieces
	private static int frameEdgeBottom = 0;
	/**
	 * Frame indices into frameImages, used only by drawFrame.
	 */
	private static int frameEdgeLeft = 1;
	private static int frameCornerBottomLeft = 2;
	private static int frameCornerBottomRight = 3;
	private static int frameEdgeRight = 4;
	private static int frameEdgeTop = 5;
	private static int frameCornerTopLeft = 6;
	private static int frameCornerTopRight = 7;
	
	// panel corners
	private static int panelCornerTopRight = 0;
	/**
	 * Frame indices into panelFrame, used only by drawPanel.
	 */
	private static int panelCornerBottomLeft = 1;
	private static int panelCornerBottomRight = 2;
	private static int panelCornerTopLeft = 3;
	
	/**
	 * Fixed pixel sizes and positions for the lineup, setup, squad and team detail layouts.
	 */
	private static int panelHeightA = 38;
	private static int panelGapA = 10;
	private static int panelGapB = 5;
	private static int panelHeightB = 38;
	
	private static int panelOffsetA = 0;
	private static int listTopY = 28;
	private static int listOffsetA = 0;
	private static int listBottomY = 73;
	private static int listHeightA = 70;
	private static int listHeightB = 70;
	
	private static int sliderStartX = 40;
	private static int sliderStartY = 75;
	private static int columnAX = 18;
	private static int columnBX = 85;
	private static int columnY = 25;
	private static int helpY = 40;
	private static int bubbleW = 125;
	private static int bubbleH = 30;
	private static int labelX = 2;
	private static int rowTopA = 15;
	private static int rowTopB = 63;
	private static int unusedA = 0;
	private static int portraitX = 110;
	private static int portraitTopA = 38;
	private static int portraitTopB = 85;
	private static int rowPad = 10;
	private static int labelPad = 8;
	private static int unusedB = 0;
	private static int rowGap = 2;
	private static int valueX = 30;
	private static int barScale = 50;
	private static int textOffsetY = 7;
	private static int lineAdjust = -1;
	private static int valueXSmall = 30;
	private static int rowsShown = 5;
	/**
	 * recentResults is a ring of rowsShown records, recordSize ints each. These constants are the
	 * offsets inside one record: left team, right team, left score and right score.
	 */
	private static int resultLeftTeam = 0;
	private static int resultRightTeam = 1;
	private static int resultLeftScore = 2;
	private static int resultRightScore = 3;
	private static int recordSize = 4;
	
	private static GameScreen instance;
	/**
	 * Set only by changeScene, and reset to -1 by init and by setMenuOpen(false). -1 means no
	 * front-end scene.
	 */
	private static int currentScene;
	private static int previousScene;
	/**
	 * Set only by refreshScene (and forced to -1 by action 3602 and setMenuOpen(false)). Key and
	 * draw code in a scene branches on it.
	 */
	private static int subScene;
	private static int previousSubScene;
	/**
	 * Only compared and stored by setMenuOpen and read by isOverlayShown.
	 */
	private static boolean menuOpen;
	/**
	 * Milliseconds left in the current intro stage, counted down by onTick in scene 1.
	 */
	private static int sceneTimer;
	private static int introStage;
	/**
	 * -1 until the first onTick, which copies the time in so the first delta is 0 instead of the
	 * whole clock value.
	 */
	private static int lastTickTime = -1;
	
	/**
	 * Embedded module shown in sub scene 1. changeScene(2) gives it size, data and fonts, and its
	 * keys and ticks are routed through handlePendingInput, flushPending and onTick.
	 */
	private static unnamed.Module network = new ModuleScreen(GameCanvas.screenWidth, GameCanvas.screenHeight);
	private static Menu mainMenu = new Menu();
	private static Menu leftMenu = new Menu();
	private static Menu rightMenu = new Menu();
	private static Image background;
	
	private static Sprite frameImages;
	private static Sprite panelFrame;
	private static AnimatedSprite fontSmall;
	private static Sprite scoreDigits;
	private static TextBox dialogBox;
	
	private static Rect clipRect = new Rect();
	private static GameCanvas renderer;
	private static Font textFont;
	private static Font numberFont;
	private static Font titleFont;
	
	private static int footerHeight;
	/**
	 * While true, onKey sends every key to overlayNavigate and render draws the dialog on top of
	 * the scene.
	 */
	private static boolean overlayOpen = false;
	private static Rect overlayRect = new Rect();
	private static TextBox overlayDialog;
	private static TextBox overlayHint;
	
	private static unnamed.Text headerText = new unnamed.Text();
	private static unnamed.Text footerText = new unnamed.Text();
	private static unnamed.Text extraText = new unnamed.Text();
	/**
	 * Number of choice lines in the open dialog, 0 to 3. Only lines whose action code is
	 * non-negative are counted.
	 */
	private static int overlayLineCount;
	private static int overlayIdA;
	private static int overlayIdB;
	private static int overlayIdC;
	/**
	 * Index of the highlighted choice line. It is -1 when the dialog has no choices.
	 */
	private static int overlayFocus;
	/**
	 * Action run when the dialog is cancelled. A negative value makes cancel do nothing and hides
	 * the right soft key.
	 */
	private static int overlayHintId;
	/**
	 * Y of the first choice line, relative to the dialog's padded origin.
	 */
	private static int overlayTextY;
	/**
	 * Number last passed to showOverlay. The result ticker checks it for 14 to pause while the
	 * launch question is open.
	 */
	private static int overlayScene;
	private static boolean soundEnabled = false;
	
	private static unnamed.Text slotAName = new unnamed.Text();
	private static unnamed.Text slotBName = new unnamed.Text();
	private static int slotBNameWidth;
	private static int slotANameWidth;
	/**
	 * Help page action 301 to 304. The page index is this value minus 301, used for the page's
	 * title and text ids and to reselect the page after action 1100.
	 */
	private static int pendingSceneCode;
	/**
	 * Chooses which title and message pair overlay 8 shows. Only 0 to 6 are used, and anything
	 * else falls through to overlay 9.
	 */
	private static int messageIndex;
	
	private static unnamed.Text hintBuffer;
	private static unnamed.Text scoreTextA;
	private static unnamed.Text scoreTextB;
	private static unnamed.Text[] rankTexts;
	
	/**
	 * Player shown by drawRankPanel. It is set by sub scenes 31 and 40 and cleared by actions 3450
	 * and 3602.
	 */
	private static PlayerInfo selectedPlayer;
	private static unnamed.Text[] boardTexts;
	private static unnamed.Text[] boardScores;
	private static unnamed.Text[] boardStats;
	/**
	 * Which lineup list has focus in scene 4: 1 for the starters (leftMenu), 2 for the bench
	 * (rightMenu).
	 */
	private static int activeList;
	private static unnamed.Text[] profileTexts;
	private static unnamed.Text[] profileStats;
	private static unnamed.Text[] squadHeadings;
	private static unnamed.Text[] squadStatHeadings;
	private static unnamed.Text[] squadTexts;
	private static unnamed.Text[] squadStats;
	
	/**
	 * Quick match setup step: 0 edits team A in leftMenu, 1 edits team B in rightMenu, and 2 edits
	 * the match length option in mainMenu.
	 */
	private static int setupPhase;
	/**
	 * Passed to GameCanvas.startMatch as side 0 when true and 1 when false. launchMatch recomputes
	 * it for league and cup matches whose ids are 30 or more.
	 */
	private static boolean homeFirst;
	/**
	 * Team ids for the next match. Ids of 30 or more are placeholders that launchMatch resolves
	 * through League.resolveTeams.
	 */
	private static int teamAId;
	private static int teamBId;
	private static Image badgeA;
	private static Image badgeB;
	/**
	 * Seven gauge levels per side, each 1 to 10, filled by selectTeam.
	 */
	private static int[] gaugeLevels;
	private static ScrollBar scrollBar = new ScrollBar();
	private static CalendarView hudBar;
	private static Image helpImage;
	/**
	 * Fixture index the result ticker will show next.
	 */
	private static int rankCursor;
	/**
	 * Ring buffer of the last rowsShown results for scenes 12 to 14. It is created by changeScene
	 * and dropped when the ticker ends or a match starts.
	 */
	private static int[] recentResults;
	/**
	 * Count of results shown so far. The ring slot for the next one is rankCount % rowsShown.
	 */
	private static int rankCount;
	/**
	 * Team shown in the squad and comparison screens, kept within 0 to 29 by the key handlers.
	 */
	private static int browsedTeam;
	private static int lastRankTime;
	/**
	 * With standingsGroup -1 this picks which conference table (0 or 1) is listed. A group value
	 * of 0 to 5 lists that group instead.
	 */
	private static int standingsConference;
	private static int standingsGroup;
	private static unnamed.Text[] standingsHeadings;
	private static unnamed.Text[] standingsStats;
	/**
	 * Main menu row, plus one, to reselect when backing out of league (2) or cup (3) screens,
	 * through actions 1300, 2000 and 2007.
	 */
	private static short pendingAction;
	private static unnamed.Text[] rankValues;
	private static unnamed.Text[] rankLabels;
	private static Image[] positionImages;
	/**
	 * Bracket column 0 to 6 shown in sub scene 15. 0 and 6 are the outer columns and 3 the middle.
	 */
	private static short bracketColumn;
	/**
	 * Second page flag (0 or 1) for the outer bracket columns.
	 */
	private static short bracketPage;
	/**
	 * Number of bracket rows built by refreshScene(15) and drawn by render.
	 */
	private static short bracketRows;
	/**
	 * Chooses the label for the 2007 item in the hub menu: true only before the season has
	 * started.
	 */
	private static boolean canContinue;
	private static ParticleSystem particles;
	/**
	 * Accumulates tick time so particle spawning is checked in 50 ms steps.
	 */
	private static int particleTimer = 0;
	public static boolean paused;
	/**
	 * Scores shown by drawScorePanel. Allocated lazily by sub scenes 24 and 38.
	 */
	private static int[] shownScores;

	static
	{
		new unnamed.Text();
	}
	
	/**
	 * Default team ids 12 and 20 are the same pair changeScene(6) resets to. init calls this and
	 * then sets the scene fields again.
	 */
	public GameScreen()
	{
		currentScene = -1;
		teamAId = 12;
		teamBId = 20;
		pendingAction = -1;
	}
	
	/**
	 * The first argument becomes the right-hand label and the second the left-hand one. Names and
	 * widths are looked up here, once, so render does not measure text every frame. A -1 side
	 * keeps its old cached name, but render skips it.
	 */
	private static void setSlots(int slotB, int slotA)
	{
		GameScreen.slotA = slotA;
		GameScreen.slotB = slotB;
		if(GameScreen.slotA != -1) {
			slotAName = GameCanvas.getText(GameScreen.slotA);
			slotANameWidth = numberFont.stringWidth(slotAName);
		}
		if(GameScreen.slotB != -1) {
			slotBName = GameCanvas.getText(GameScreen.slotB);
			slotBNameWidth = numberFont.stringWidth(slotBName);
		}
	}
	
	/**
	 * Maps 218 and 220 to key 14 and 219 to key 13. onKey uses it to turn keys 15 and 16 into 14
	 * and 13.
	 */
	private static int mapSoftKey(int key)
	{
		switch (key) {
		case 218:
		case 220:
			return 14;
		case 219:
			return 13;
		default:
			return 0;
		}
	}
	
	/**
	 * Must run before any other method: render, refreshScene and the key handlers all dereference
	 * the fonts, sprites and menus set up here.
	 */
	public static void init(GameCanvas canvas)
	{
		instance = new GameScreen();
		renderer = canvas;
		previousScene = -1;
		currentScene = -1;
		previousSubScene = -1;
		subScene = -1;
		hintBuffer = new unnamed.Text(256, 0);
		scoreTextA = new unnamed.Text(16, 0);
		scoreTextB = new unnamed.Text(16, 0);
		textFont = GameCanvas.getFont(0);
		numberFont = GameCanvas.getFont(1);
		titleFont = GameCanvas.getFont(2);
		fontSmall = Util.loadAnimation(1284, true);
		fontSmall.loadLayer(1282, -1, 1283, true);
		fontSmall.start(0, 0);
		fontSmall.start(bottomBarY, 0);
		// Footer height is taken from animation bottomBarY, the bar behind the soft key labels.
		// Layouts subtract it from the screen height so menus end above that bar.
		footerHeight = fontSmall.getHeight();
		frameImages = Util.loadSprite(1287, -1, 1288, false);
		panelFrame = Util.loadSprite(1289, -1, 1290, false);
		background = null;
		scoreDigits = Util.loadSprite(1291, -1, 1292, false);
		particles = new ParticleSystem();
		particles.init();
		// Row heights differ per menu (15, 30, 17), and the list menus hold up to 20 rows.
		// refreshScene later overrides sizes, fonts and arrows per sub scene.
		mainMenu.setRowHeight(15);
		mainMenu.setCanvas(renderer);
		mainMenu.setFonts(textFont, numberFont, textFont);
		mainMenu.setStyle(0);
		mainMenu.setMargins(1, 1, 1);
		mainMenu.setSprite(fontSmall);
		mainMenu.setArrows(true, true);
		leftMenu.setCapacity(20);
		leftMenu.setRowHeight(30);
		leftMenu.setCanvas(renderer);
		leftMenu.setFonts(textFont, numberFont, titleFont);
		leftMenu.setStyle(0);
		leftMenu.setSprite(fontSmall);
		leftMenu.setArrows(true, true);
		rightMenu.setCapacity(20);
		rightMenu.setRowHeight(17);
		rightMenu.setCanvas(renderer);
		rightMenu.setFonts(textFont, numberFont, titleFont);
		rightMenu.setStyle(0);
		rightMenu.setSprite(fontSmall);
		rightMenu.setArrows(true, true);
		gaugeLevels = new int[14];
		// The calendar view is built once here, laid out and hidden. Sub scene 22 shows it, and
		// onKey and render give it priority while it is visible.
		hudBar = new CalendarView(renderer);
		hudBar.setSize(244, 256);
		hudBar.setYear(2009);
		hudBar.setArrowFrames(softLeftX, softLeftY, softLeftW);
		hudBar.setCursorFrame(softLeftH);
		hudBar.setMarkerFrames(softRightX, softRightY);
		hudBar.setWidth(GameCanvas.screenWidth);
		hudBar.setCenter(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
		hudBar.setTitle(263);
		hudBar.setCursor(1, 0);
		hudBar.center();
		hudBar.setSpacing(5, 5);
		hudBar.setPadding(1, 1);
		hudBar.setFonts(GameCanvas.getFont(0), numberFont);
		hudBar.setLabelFonts(GameCanvas.getFont(0), GameCanvas.getFont(0), GameCanvas.getFont(0));
		hudBar.setSprite(fontSmall);
		hudBar.layout();
		hudBar.setVisible(false);
		// -1 leaves overlay 8 on its fallback dialog until setMessageIndex picks a message.
		messageIndex = -1;
	}
	
	// navigate main menu
	private static boolean handleKeyA(int key)
	{
		// Turns a game key into a main menu key code and reports whether it was used: 1 and 14
		// give 0, 2 gives 2, 3 gives 1, 4 gives 4, 5 gives 3 and 13 gives 5. Callers elsewhere use
		// 2 and 3 for scrolling up and down.
		switch (key) {
		case 1:
		case 14:
			mainMenu.handleKey(0);
			return true;
		case 2:
			mainMenu.handleKey(2);
			return true;
		case 3:
			mainMenu.handleKey(1);
			return true;
		case 4:
			mainMenu.handleKey(4);
			return true;
		case 5:
			mainMenu.handleKey(3);
			return true;
		case 13:
			mainMenu.handleKey(5);
			return true;
		default:
			return false;
		}
	}
	
	// navigate side menus
	private static boolean handleKeyB(int key)
	{
		// Up and down go to both lists so their rows stay level. Left and right only reach
		// rightMenu, which has the extra columns.
		switch (key) {
		case 2:
			leftMenu.handleKey(10);
			rightMenu.handleKey(10);
			return true;
		case 3:
			leftMenu.handleKey(11);
			rightMenu.handleKey(11);
			return true;
		case 4:
			rightMenu.handleKey(12);
			return true;
		case 5:
			rightMenu.handleKey(13);
			return true;
		default:
			return false;
		}
	}
	
	// pass keys to the embedded module while it is shown
	public static boolean handlePendingInput(int key)
	{
		// Consumes every key while the module runs in sub scene 1. Once the module returns 1 or
		// stops being active, it is reset and scene 2 is entered again, which rebuilds the main
		// menu through refreshScene(0).
		if(subScene == 1 && network != null && network.isActive()) {
			byte result;
			if((result = network.handleKey(key)) == 1 || !network.isActive())
			{
				network.reset();
				changeScene(2);
			}
			return true;
		}
		return false;
	}
	
	// close the embedded module once it has finished
	public static boolean flushPending()
	{
		// Returns true for the whole time sub scene 1 is shown, even when the module is still
		// running. It only returns to scene 2 once the module has gone inactive.
		if(subScene == 1)
		{
			if(network != null && !network.isActive())
			{
				network.reset();
				changeScene(2);
			}
			return true;
		}
		return false;
	}
	
	// main keyboard handler
	public static void onKey(int key)
	{
		// Keys are handled with a fixed priority. An open overlay takes everything, then the
		// visible calendar, then the handler for currentScene. Each branch returns so a key never
		// reaches two layers.
		if(key == 15)
			key = mapSoftKey(218);
		else if(key == 16)
			key = mapSoftKey(219);

		// All keys are swallowed here, including ones with no case.
		if(overlayOpen) {
			switch (key) {
			case 1:
			case 14:
				overlayNavigate(0);
				return;
			case 2:
				overlayNavigate(2);
				return;
			case 3:
				overlayNavigate(1);
				return;
			case 13:
				overlayNavigate(5);
				break;
			default:
				break;
			}
			return;
		}
		
		// In the calendar, 2 to 5 move the cursor, confirm opens the chosen day in sub scene 22,
		// and back hides the calendar.
		if(hudBar.isVisible()) {
			switch (key) {
			case 1:
			case 14:
				if(subScene == 22)
				{
					int teams[];
					// The calendar cursor is 0-based and League takes 1-based week and slot
					// numbers, hence the +1 on both. A null result means the chosen cell has no
					// fixture, and the key is ignored.
					if((teams = League.findFixture(hudBar.getColumn() + 1, hudBar.getRow() + 1)) != null)
					{
						League.selectFixture(teams[0]);
						if(!League.isFixturePlayed(teams[0]))
						{
							// An unplayed fixture goes to the play menu (23), with fixture slot 5
							// as team A and slot 4 as team B. homeFirst is true when the player's
							// team is team A. A played fixture goes to its result screen (24).
							teamAId = teams[5];
							teamBId = teams[4];
							homeFirst = teamAId == League.getPlayerTeam();
							refreshScene(23);
							break;
						}
						refreshScene(24);
					}
					return;
				}
				break;
			case 2:
				hudBar.handleKey(6);
				return;
			case 3:
				hudBar.handleKey(7);
				return;
			case 4:
				hudBar.handleKey(8);
				return;
			case 5:
				hudBar.handleKey(9);
				return;
			case 13:
				// The calendar is hidden before refreshScene(21) rebuilds the hub. During a
				// running season the hub's second row is selected.
				hudBar.setVisible(false);
				if(subScene == 22) {
					refreshScene(21);
					if(League.hasSeasonStarted() && !League.isSeasonFinished())
					{
						mainMenu.select(1);
					}
				}
				break;
			default:
				break;
			}
			return;
		}
		
		switch (currentScene) {
		case 1:
			// The intro text box exists only in stage 2. In the other stages keys are ignored.
			if(dialogBox != null)
			{
				switch (key) {
				case 2:
					dialogBox.scrollUp();
					return;
				case 3:
					dialogBox.scrollDown();
					break;
				default:
					break;
				}
				return;
			}
			break;
		case 2:
		case 3:
		case 7:
			// Sub scene 4 is the scrolling about text: up and down scroll it, and back goes to the
			// main menu's cancel action.
			if(subScene == 4) {
				switch (key) {
				case 2:
					dialogBox.scrollUp();
					return;
				case 3:
					dialogBox.scrollDown();
					return;
				case 13:
				case 16:
					mainMenu.handleKey(5);
					return;
				default:
					return;
				}
			}
			handleKeyA(key);
			return;
		case 4: {
			// Focus is shown by colour: the list with focus gets -16167797 and the other -7829368.
			Menu activeMenu = activeList == 1 ? leftMenu : rightMenu;
			switch (key) {
			case 1:
			case 14:
				// The first confirm only moves focus to the bench list and selects its first
				// player row. The second confirm swaps the two chosen players and rebuilds the
				// lineup.
				if(activeList == 1) {
					activeList = 2;
					rightMenu.select(1);
					rightMenu.highlightColor = -16167797;
					leftMenu.highlightColor = -7829368;
					return;
				}
				// Row 0 of both lists is the header row, so the starter's selection is reduced by one
				// to get a player position. Unavailable bench players have no row, so a bench row's
				// position is its first text index (slot 2 of its seven ints) over four.
				MatchEngine.getActiveTeam().setLineup(leftMenu.selected - 1, rightMenu.values[rightMenu.selected * 7 + 2] >> 2, true);
				refreshScene(7);
				return;
			case 2:
				activeMenu.handleKey(2);
				return;
			case 3:
				activeMenu.handleKey(1);
				return;
			case 13:
				if(activeList == 2) {
					activeList = 1;
					leftMenu.highlightColor = -16167797;
					rightMenu.highlightColor = -7829368;
					return;
				}
				mainMenu.handleKey(5);
				break;
			default:
				break;
			}
			return;
		}
		case 6: {
			// Picks the menu that owns the current setup step.
			Menu menu = setupPhase < 2 ? (setupPhase == 0 ? leftMenu : rightMenu) : mainMenu;
			// Each menu row stores seven ints, and slot 1 is the row's action code. Subtracting
			// 801 turns 801 or 802 into side 0 or 1 for selectTeam. An unpopulated menu gives
			// -802.
			int currentSelection = (!menu.populated ? -1 : menu.values[menu.selected * 7 + 1]) - 801;
			switch (key) {
			case 1:
			case 14:
				requestLaunch();
				return;
			case 2:
			case 3: {
				// Key 3 moves on to the next step, at most step 2. Key 2 moves back only when the
				// step was above 0.
				int previousStep = setupPhase;
				if(key == 3 && setupPhase < 2)
				{
					setupPhase++;
				} else if(key == 2 && setupPhase >= 0 && previousStep != 0)
				{
					setupPhase--;
				}
				// homeFirst flips whenever the step moves between 0 and 1. refreshScene(8) uses it
				// to choose each picker's option label.
				if(previousStep < 2 && setupPhase < 2 && setupPhase != previousStep)
				{
					homeFirst = !homeFirst;
				}
				// refreshScene clears every menu, so the match length is read first and written
				// back into values[12]. That is row 1, slot 5 in the seven-int rows, so the choice
				// survives the rebuild.
				int selection = mainMenu.getValue(1);
				refreshScene(8);
				mainMenu.values[12] = selection;
				return;
			}
			case 4:
			case 5:
				if(key == 4)
				{
					menu.handleKey(4);
				} else
				{
					menu.handleKey(3);
				}
				// In the team steps the change is applied at once, so the badge and gauges follow
				// the picker.
				if(setupPhase < 2) {
					selectTeam(currentSelection, menu.getSelectedValue());
					return;
				}
				break;
			case 13:
				mainMenu.handleKey(5);
				break;
			default:
				break;
			}
			return;
		}
		case 8:
			if(subScene == 11) {
				switch (key) {
				case 2:
					dialogBox.scrollUp();
					return;
				case 3:
					dialogBox.scrollDown();
					return;
				case 13:
				case 16:
					mainMenu.handleKey(5);
					return;
				default:
					return;
				}
			}
			handleKeyA(key);
			return;
		case 9:
			switch (key) {
			case 1:
			case 14:
				mainMenu.handleKey(0);
				break;
			default:
				break;
			}
			if(subScene == 39) {
				switch (key) {
				case 2:
					leftMenu.handleKey(10);
					return;
				case 3:
					leftMenu.handleKey(11);
					break;
				default:
					break;
				}
				return;
			}
			if(subScene == 41) {
				switch (key) {
				case 2:
					mainMenu.handleKey(2);
					return;
				case 3:
					mainMenu.handleKey(1);
					break;
				default:
					break;
				}
			}
			break;
		case 10: {
			// Squad view: back runs the cancel action, left and right are mirrored onto rightMenu
			// (13 and 12), and keys 6 and 7 step through the 30 teams.
			if(subScene == 26) {
				if(key == 13)
					mainMenu.handleKey(5);
				switch (key) {
				case 4:
					rightMenu.handleKey(13);
					break;
				case 5:
					rightMenu.handleKey(12);
					break;
				default:
					handleKeyB(key);
					break;
				}
				switch (key) {
				case 6:
					// Wraps below 0 to 29. The title is text 9000 plus the team id.
					if(--browsedTeam < 0)
						browsedTeam = 29;
					loadSquad(browsedTeam, 1);
					mainMenu.setTitle(9000 + browsedTeam);
					return;
				case 7:
					if(++browsedTeam >= 30)
						browsedTeam = 0;
					loadSquad(browsedTeam, 1);
					mainMenu.setTitle(9000 + browsedTeam);
					break;
				default:
					break;
				}
				return;
			}
			if(subScene == 15) {
				// Confirm does nothing on the bracket. Each arrow rebuilds the sub scene so the
				// rows match the new column or page.
				switch (key) {
				case 1:
				case 14:
					return;
				case 2:
					// Only columns 0 and 6 have a second page, so bracketPage stays within 0..1 there
					// and is reset to 0 whenever the column changes.
					if((bracketColumn == 0 || bracketColumn == 6) && bracketPage > 0)
						bracketPage--;
					refreshScene(15);
					return;
				case 3:
					if((bracketColumn == 0 || bracketColumn == 6) && bracketPage < 1)
						bracketPage++;
					refreshScene(15);
					return;
				case 4:
					if(bracketColumn > 0)
						bracketColumn--;
					bracketPage = 0;
					refreshScene(15);
					return;
				case 5:
					if(bracketColumn < 6)
						bracketColumn++;
					bracketPage = 0;
					refreshScene(15);
					break;
				case 13:
					mainMenu.handleKey(5);
					return;
				default:
					break;
				}
				return;
			}
			if(subScene == 27) {
				if(key == 13)
					mainMenu.handleKey(5);
				switch (key) {
				case 2:
					leftMenu.handleKey(10);
					return;
				case 3:
					leftMenu.handleKey(11);
					return;
				case 4:
				case 5:
					// Steps browsedTeam with wrap-around, so 0 minus 1 gives 29 and 29 plus 1
					// gives 0.
					if((browsedTeam += key == 4 ? -1 : 1) < 0)
						browsedTeam = 29;
					if(browsedTeam >= 30)
						browsedTeam = 0;
					// the player's own team is skipped
					if(browsedTeam == League.getPlayerTeam())
					{
						// The recursive call repeats the same step once more. For example, with
						// the player on team 5 and 4 shown, a right press goes to 5 and then on to
						// 6.
						onKey(key);
						return;
					}
					fillCompareTexts(1);
					break;
				default:
					break;
				}
				return;
			}
			// Standings cycle in this order: conference 0, groups 0, 1 and 2, conference 1, then
			// groups 3, 4 and 5. Left at conference 0 changes nothing and skips the refresh. Right
			// at group 5 stays on group 5.
			if(subScene == 28) {
				if(key == 13) {
					mainMenu.handleKey(5);
					return;
				}
				switch (key) {
				case 2:
					leftMenu.handleKey(10);
					return;
				case 3:
					leftMenu.handleKey(11);
					return;
				case 4: {
					int changed = 1;
					// changed is cleared only at the first entry, conference 0 whole, so that
					// press returns without rebuilding.
					if(standingsGroup == -1 && standingsConference == 0)
					{
						changed = 0;
					}
					if(standingsGroup == -1) {
						if(standingsConference == 1)
						{
							standingsConference = 0;
							standingsGroup = 2;
						}
					} else if(standingsGroup == 3)
					{
						standingsGroup = -1;
					} else
					{
						standingsGroup--;
					}
					if(changed == 1) {
						break;
					}
					return;
				}
				case 5:
					// Right from a whole conference enters its first group (0 or 3). Right from
					// group 2 crosses into conference 1's whole table.
					if(standingsGroup == -1) {
						if(standingsConference == 0)
						{
							standingsGroup = 0;
							break;
						}
						standingsGroup = 3;
						break;
					}
					if(standingsGroup == 2)
					{
						standingsGroup = -1;
						standingsConference = 1;
						break;
					}
					if(standingsGroup != 5)
					{
						standingsGroup++;
					}
					break;
				default:
					return;
				}
				refreshScene(28);
				return;
			}
			// Sub scenes 29 and 12 are the team pickers. There, up and down go to rightMenu, and
			// left and right go to leftMenu while rightMenu sits on row 0, otherwise to rightMenu.
			// Elsewhere every key goes to mainMenu.
			boolean sideA = true; // is the left side selected
			Menu activeMenu;
			if(subScene != 29 && subScene != 12) {
				activeMenu = mainMenu;
			} else if(key != 2 && key != 3) {
				if(key != 4 && key != 5) {
					activeMenu = leftMenu;
				} else if(rightMenu.selected == 0) {
					activeMenu = leftMenu;
				} else
				{
					activeMenu = rightMenu;
					sideA = false;
				}
			} else
			{
				activeMenu = rightMenu;
			}
			switch (key) {
			case 1:
			case 14:
				activeMenu.handleKey(0);
				return;
			case 2:
				// When rightMenu is on row 1, pressing up moves the selection in leftMenu to row 0
				// as well as moving rightMenu.
				if(sideA && rightMenu.selected == 1)
					leftMenu.select(0);
				activeMenu.handleKey(2);
				return;
			case 3:
				activeMenu.handleKey(1);
				// Pressing down moves leftMenu's selection to row 1.
				leftMenu.select(1);
				return;
			case 4:
				activeMenu.handleKey(4);
				// Changing the team picker updates teamAId, badge and gauges at once through
				// selectTeam.
				if(sideA && (subScene == 29 || subScene == 12)) {
					selectTeam(0, activeMenu.getSelectedValue());
					return;
				}
				break;
			case 5:
				activeMenu.handleKey(3);
				if(sideA && (subScene == 29 || subScene == 12)) {
					selectTeam(0, activeMenu.getSelectedValue());
					return;
				}
				break;
			case 13:
				// Back is not passed on during the result screen (24), which is left through its
				// own confirm and cancel action 2300.
				if(subScene != 24)
					activeMenu.handleKey(5);
				break;
			default:
				break;
			}
			return;
		}
		case 11:
			if(key == 13)
				mainMenu.handleKey(5);
			// Sub scenes 34 and 35 are the two squad lists, with left and right mirrored as in sub
			// scene 26. Sub scene 33 only scrolls, and the rest use the main menu.
			if(subScene != 34 && subScene != 35) {
				if(subScene == 33) {
					switch (key) {
					case 2:
						leftMenu.handleKey(10);
						return;
					case 3:
						leftMenu.handleKey(11);
						break;
					default:
						break;
					}
					return;
				}
				switch (key) {
				case 1:
				case 14:
					mainMenu.handleKey(0);
					break;
				case 2:
					mainMenu.handleKey(2);
					return;
				case 3:
					mainMenu.handleKey(1);
					return;
				default:
					break;
				}
				return;
			}
			switch (key) {
			case 4:
				rightMenu.handleKey(13);
				return;
			case 5:
				rightMenu.handleKey(12);
				return;
			default:
				handleKeyB(key);
				return;
			}
		case 12:
		case 13:
		case 14:
			// While results tick by, confirm keys are ignored. Other keys still reach the main
			// menu.
			if(key != 14 && key != 1) {
				handleKeyA(key);
				return;
			}
			break;
		case 15:
			// Until a language is chosen (-1), back does nothing on the language list.
			if(GameCanvas.getLanguage() == -1 && key == 13)
				break;
			handleKeyA(key);
			return;
		default:
			break;
		}
	}
	
	// main tick handler - handles animation timers and the result ticker
	public static void onTick(int currentTime)
	{
		// The delta is in the same unit as currentTime. Menu timers use it as milliseconds: the
		// blink flag flips after more than 500.
		if(lastTickTime == -1)
			lastTickTime = currentTime;
		int delta = currentTime - lastTickTime;
		lastTickTime = currentTime;
		mainMenu.buttonTimer += delta;
		mainMenu.elapsed += delta;
		mainMenu.blinkTimer += delta;
		if(mainMenu.blinkTimer > 500)
		{
			mainMenu.blinkOn = !mainMenu.blinkOn;
			mainMenu.blinkTimer = 0;
		}
		if(particles != null)
		{
			// Spawning is checked in 50 ms steps, at most once per tick. If the remainder is still
			// over one step, the backlog is dropped: a 130 delta leaves 80 after one step, which
			// is reset to 0.
			if((particleTimer += delta) >= 50)
			{
				if((particleTimer -= 50) > 50)
					particleTimer = 0;
				// celebration particles after a won match
				if(currentScene == 9 && Referee.isMatchComplete() && MatchEngine.getActiveSide() == MatchEngine.getLeadingTeam() && Util.random(3) == 1)
				{
					for(int i = 0; i < Util.random(10); i++)
					{
						int type = Util.random(9);
						// Even-numbered particles start at the right edge and odd ones at the
						// left, nudged up to 30 px inward.
						int startX = i % 2 != 0 ? 0 : GameCanvas.screenWidth;
						int x = startX + (startX == 0 ? 1 : -1) * Util.random(30);
						// Horizontal target is the screen centre within 20 px either way. Vertical
						// speed is upward, 300 to 449.
						int deltaX = (GameCanvas.screenWidth >> 1) + Util.random(20) * (Util.random(2) == 1 ? -1 : 1);
						int deltaY = -1 * (Util.random(150) + 300);
						// Types 2 to 5 are replaced by 6 or 7 when a 0 to 9 draw is below 7. Types
						// outside 2 to 5, and replaced ones, get extra spread in both directions.
						boolean swapType = false;
						if((type >= 2 && type <= 5) && Util.random(10) < 7)
							swapType = true;
						if(type < 2 || type > 5 || swapType)
						{
							if(swapType)
								type = 6 + Util.random(2);
							deltaX += x < 0 ? -1 : 1 * Util.random(100);
							deltaY += -1 * Util.random(500);
						}
						particles.spawn(true, x, GameCanvas.screenHeight, deltaX, deltaY, 0, 0, 5000, 2, type);
					}
				}
			}
			particles.update(delta);
		}
		
		switch (currentScene) {
		case 1:
			// Each intro stage lasts 2000. Stages 0 and 1 show images 268 and 269, stage 2 shows
			// the version text, and stage 3 enters scene 2, starting music first when setting 6 is
			// on.
			if((sceneTimer -= delta) <= 0) {
				introStage++;
				background = null;
				dialogBox = null;
				if(introStage == 3)
				{
					if(GameCanvas.getSetting(6) != 0)
						GameCanvas.startMusic();
					changeScene(2);
					return;
				}
				sceneTimer = 2000;
				// The image and text box were cleared above, so only the current stage's content
				// remains.
				if(introStage != 2) {
					background = Util.loadImage(268 + introStage, false);
					return;
				}
				if(dialogBox == null) {
					// Text 269 has the MIDlet-Version application property filled in. The box
					// fills the screen less a 4 px margin.
					unnamed.Text heading = GameCanvas.getText(269).format(((MIDlet)GameCanvas.midlet).getAppProperty("MIDlet-Version"));
					clipRect.set(4, 4, GameCanvas.screenWidth - 8, GameCanvas.screenHeight - 8);
					dialogBox = new TextBox(textFont, heading, clipRect, fontSmall, sceneMenuTwo, sceneMenuThree, 0, 0);
					return;
				}
			}
			break;
		case 2:
			if(subScene == 1 && network != null && network.isActive()) {
				network.update();
				return;
			}
			break;
		case 9:
			return;
		case 10:
			hudBar.update(delta);
			return;
		case 12:
		case 13:
		case 14:
			if(currentTime - lastRankTime > 300)
			{
				lastRankTime = currentTime;
				// While the launch question (overlay 14) is open, no results are shown.
				if(overlayOpen && overlayScene == 14)
					break;
				// The current fixture itself is not listed and is skipped.
				if(rankCursor == League.getCurrentFixture())
				{
					rankCursor = League.nextFixture(rankCursor);
				}
				int calendarFixture;
				int slot = League.getFixtureSlot(calendarFixture = League.getCalendarFixture());
				int fixture[] = League.getFixtureData(rankCursor);
				// Outside scene 14, the ticker ends when fixtures run out, or when the cursor has
				// passed the current fixture into a slot other than the calendar fixture's. State
				// is saved before leaving. Scene 12 then goes through requestLaunch, and scene 13
				// jumps to the result screen (24).
				if(currentScene != 14 && (fixture == null || rankCursor > League.getCurrentFixture() && fixture[3] != slot)) {
					Util.clearCache();
					League.saveState();
					if(currentScene == 12) {
						requestLaunch();
						return;
					}
					League.setCurrentFixture(League.getCurrentFixture());
					League.saveState();
					changeScene(10);
					refreshScene(24);
					recentResults = null;
					return;
				}
				if(currentScene == 14 && fixture == null)
				{
					League.saveState();
					changeScene(10);
					continueSeason();
					recentResults = null;
					return;
				}
				if(currentScene == 14 && League.getFixtureResult(rankCursor - 1) >= 0)
				{
					League.saveState();
					changeScene(10);
					refreshScene(22);
					recentResults = null;
					return;
				}
				// Committing the cursor as the current fixture means a later save resumes after
				// it. For example, when rankCount is 7 the record goes into slot 7 % 5 = 2, ints 8
				// to 11.
				League.setCurrentFixture(rankCursor);
				int scores[] = new int[2];
				int idx = rankCount % rowsShown;
				League.getScore(rankCursor, scores);
				rankCount++;
				recentResults[idx * recordSize] = fixture[5];
				recentResults[idx * recordSize + resultRightTeam] = fixture[4];
				recentResults[idx * recordSize + resultLeftScore] = scores[0];
				recentResults[idx * recordSize + resultRightScore] = scores[1];
				// Both badges are requested now through the same loadImage call render uses for
				// this scene.
				Util.loadImage(1536 + fixture[5], true);
				Util.loadImage(1536 + fixture[4], true);
				rankCursor = League.nextFixture(rankCursor);
			}
			break;
		default:
			break;
		}
	}
	
	public static void render(Gfx g)
	{
		// Layers are drawn in this order: the scene itself, then the calendar, the soft key bar,
		// the overlay dialog and, in scene 9, particles. The dialog therefore covers everything
		// but particles.
		switch (currentScene) {
		case 0:
			g.fillRect(null, -8355712);
			break;
		
		case 1:
			if(introStage == 2) {
				g.fillRect(null, -16777216);
				dialogBox.draw(g);
				break;
			}
			g.fillRect(null, -1);
			// Minus binds tighter than >>, so this is (screen - image) / 2. A 100 px image on a
			// 128 px screen lands at x 14.
			if(background != null)
				g.drawImage(background, GameCanvas.screenWidth - background.getWidth() >> 1, GameCanvas.screenHeight - background.getHeight() >> 1);
			break;
		case 2:
		case 7:
			if(subScene == 1) {
				network.paint(g.getGraphics());
				return;
			}
			// During an active match (outside scene 2), a fixed panel replaces the background and
			// text 117 is centred at the top. Sub scenes 9, 10 and 4 otherwise use a black fill.
			if((GameCanvas.getActiveMatch() != null) && currentScene != 2) {
				drawSoftKey(g, 1, 1);
				textFont.draw(g, GameCanvas.getText(117), (GameCanvas.screenWidth >> 1) - (textFont.stringWidth(GameCanvas.getText(117)) >> 1), textFont.getHeight());
			} else
			if(subScene != 9 && subScene != 10 && subScene != 4)
				g.drawImage(background, 0, 0);
			else
				g.fillRect(null, -16777216);
			// && binds tighter than ||, so this reads (scene 7 and sub scene 9) or sub scene 10 in
			// either scene.
			if(currentScene == 7 && subScene == 9 || subScene == 10)
				mainMenu.drawTitle(g);
			else
			if((GameCanvas.getActiveMatch() != null) && subScene != 9 && subScene != 10 && currentScene != 2)
				mainMenu.drawPanel(g);
			else
				mainMenu.draw(g);
			if(currentScene == 2 && subScene == 4) {
				dialogBox.draw(g);
				scrollBar.draw(g);
			}
			break;
		case 3:
			if(subScene == 4) {
				dialogBox.draw(g);
				break;
			}
			mainMenu.drawAt(g, GameCanvas.screenWidth - mainMenu.getWidth() >> 1, 9);
			break;
		
		case 4:
			mainMenu.drawPanel(g);
			// Fixed y positions: the starters list at listTopY and the bench list at listBottomY.
			leftMenu.drawAt(g, 0, listTopY);
			rightMenu.drawAt(g, 0, listBottomY);
			break;
		
		case 6:
			// Quick match setup: each side gets a frame with two gauges. Side 0 reads gaugeLevels
			// 0 and 1, and side 1 reads 7 and 8.
			if(subScene == 8) {
				Rect tmp = Util.obtainRect();
				g.fillRect(null, -16777216);
				mainMenu.setArea(GameCanvas.screenWidth, 125);
				mainMenu.drawPanelAt(g, GameCanvas.screenWidth >> 1, rowTopB + 25);
				leftMenu.drawTitleAt(g, GameCanvas.screenWidth >> 1, rowTopA);
				rightMenu.drawTitleAt(g, GameCanvas.screenWidth >> 1, rowTopB);
				int lineHeight = textFont.getHeight();
				// Aligns a gauge of height textOffsetY with the middle of a text line. With 12 px
				// text this is 6 - 3 = 3.
				int textCenterOffset = (textFont.getHeight() >> 1) - (textOffsetY >> 1);
				for(int row = 0; row < 2; row++) {
					int y = (row == 0 ? rowTopA : rowTopB) + rowPad;
					drawFrame(g, labelX, y, 92, 25);
					y += rowGap;
					textFont.draw(g, GameCanvas.getText(317), labelX + labelPad, y);
					drawGauge(g, valueX, y + textCenterOffset, gaugeLevels[row * 7]);
					y += lineHeight;
					textFont.draw(g, GameCanvas.getText(318), labelX + labelPad, y);
					drawGauge(g, valueX, y + textCenterOffset, gaugeLevels[row * 7 + 1]);
				}
				g.drawImage(badgeA, portraitX - (badgeA.getWidth() >> 1), portraitTopA - (badgeA.getHeight() >> 1));
				g.drawImage(badgeB, portraitX - (badgeA.getWidth() >> 1), portraitTopB - (badgeA.getHeight() >> 1));
				Util.releaseRect(tmp);
				break;
			}
			mainMenu.drawPanel(g);
			break;
		case 8:
			if(!(GameCanvas.getActiveMatch() != null)) {
				if(subScene == 11) {
					g.fillRect(null, -16777216);
				} else
				{
					g.drawImage(background, 0, 0);
				}
				mainMenu.draw(g);
			} else if(subScene != 11) {
				drawSoftKey(g, 1, 1);
				textFont.draw(g, GameCanvas.getText(118), (GameCanvas.screenWidth >> 1) - (textFont.stringWidth(GameCanvas.getText(118)) >> 1), textFont.getHeight());
				if(subScene == 3 && (GameCanvas.getActiveMatch() != null))
				{
					mainMenu.drawPanelAt(g, GameCanvas.screenWidth >> 1, (GameCanvas.screenHeight >> 1) - 37);
				} else
				{
					mainMenu.drawPanel(g);
				}
			} else
			{
				mainMenu.draw(g);
			}
			if(subScene == 11)
			{
				if(dialogBox != null)
					dialogBox.draw(g);
				if(scrollBar != null)
					scrollBar.draw(g);
			}
			break;
		case 9:
			mainMenu.drawTitle(g);
			if(subScene == 38) {
				drawScorePanel(g);
				break;
			}
			if(subScene == 39) {
				int x = GameCanvas.screenWidth - leftMenu.getWidth() >> 1;
				int y = columnY;
				drawFrame(g, x - 10, y, leftMenu.getWidth() + 20, leftMenu.getHeight() + (textFont.getHeight() << 1));
				leftMenu.drawAt(g, x, y);
				break;
			}
			if(subScene == 40)
				drawRankPanel(g);
			break;
		case 10: {
			// The background image is drawn only while a match is active or in the listed sub
			// scenes. The others get a black fill, and sub scene 15 paints its own background.
			if(!(GameCanvas.getActiveMatch() != null) &&
				subScene != 15 &&
				subScene != 13 &&
				subScene != 16 &&
				subScene != 20 &&
				subScene != 21 &&
				subScene != 23 &&
				subScene != 25 &&
				subScene != 30 &&
				subScene != 31) {
				g.fillRect(null, -16777216);
			} else if(subScene != 15) {
				g.drawImage(background, 0, 0);
			}
			if(subScene != 21 && subScene != 23 && subScene != 25 &&
				subScene != 30 && subScene != 13) {
				mainMenu.drawTitle(g);
			} else
			{
				mainMenu.draw(g);
			}
			if(subScene != 29 && subScene != 12) {
				if(subScene == 26) {
					leftMenu.drawAt(g, columnAX, columnY);
					rightMenu.drawAt(g, columnBX, columnY);
					break;
				}
				if(subScene == 27) {
					drawFrame(g, (GameCanvas.screenWidth - leftMenu.getWidth() >> 1) - 10, columnY, leftMenu.getWidth() + 20, leftMenu.getHeight() + (textFont.getHeight() << 1));
					leftMenu.drawAt(g, GameCanvas.screenWidth - leftMenu.getWidth() >> 1, columnY);
					int arrowY = mainMenu.centerY;
					fontSmall.start(sceneMenuFour, 0);
					fontSmall.setFrame(Util.getArrowFrame());
					int arrowX = fontSmall.getWidth() << 1;
					fontSmall.draw(g, arrowX, arrowY);
					fontSmall.start(sceneMenuFive, 0);
					fontSmall.setFrame(Util.getArrowFrame());
					arrowX = GameCanvas.screenWidth - fontSmall.getWidth() * 3;
					fontSmall.draw(g, arrowX, arrowY);
					break;
				}
				if(subScene == 24) {
					drawScorePanel(g);
					break;
				}
				if(subScene == 28) {
					leftMenu.drawAt(g, GameCanvas.screenWidth - leftMenu.getWidth() >> 1, 58);
					fontSmall.start(sceneMenuFour, 0);
					int arrowY = mainMenu.centerY;
					// The left arrow hides only at the first standings state (conference 0 whole)
					// and the right arrow only at group 5, matching the left and right steps in
					// onKey.
					if(standingsGroup > -1 || standingsConference == 1) {
						fontSmall.setFrame(Util.getArrowFrame());
						int xposition = mainMenu.centerX - (leftMenu.getWidth() >> 1) - (fontSmall.getWidth() << 1);
						fontSmall.draw(g, xposition, arrowY);
					}
					if(standingsGroup < 5) {
						fontSmall.start(sceneMenuFive, 0);
						fontSmall.setFrame(Util.getArrowFrame());
						int xposition = mainMenu.centerX + (leftMenu.getWidth() >> 1) + (fontSmall.getWidth() >> 1);
						fontSmall.draw(g, xposition, arrowY);
					}
					break;
				}
				if(subScene == 31) {
					drawRankPanel(g);
					break;
				}
				if(subScene == 42) {
					g.drawImage(helpImage, (GameCanvas.screenWidth >> 1) - (helpImage.getWidth() >> 1), helpY);
					break;
				}
				if(subScene == 15) {
					g.fillRect(null, -7960954);
					Rect clip = Util.obtainRect();
					int titleX = (GameCanvas.screenWidth >> 1) - (titleFont.stringWidth(GameCanvas.getText(319 + bracketColumn)) >> 1);
					titleFont.draw(g, GameCanvas.getText(319 + bracketColumn), titleX, 2);
					fontSmall.start(bottomBarY, 0);
					int textOffset = 0;
					int side = -1;
					short count = bracketRows;
					int remainingSpace = GameCanvas.screenHeight - 24 - fontSmall.getHeight();
					// Rows of text plus 2 px gaps between them. Four 12 px rows give 48 + 6 = 54
					// before the image part is added.
					int totalHeight = count * textFont.getHeight() + (count - 1 << 1);
					if(positionImages[0] != null)
					{
						totalHeight = totalHeight + count * (positionImages[0].getHeight() >> 1);
					} else
					{
						totalHeight = totalHeight + count * textFont.getHeight();
					}
					// Centres the stack of bracketRows rows in the space between y 24 and the
					// footer. The total height counts a half image height per row when the first
					// row has an image.
					int startY = 24 + (remainingSpace - totalHeight >> 1);
					for(int i = 0; i < count; i++) {
						int currentY;
						// With an image, each row steps by the text height, half the image height
						// and 2. Without one it steps by twice the text height and 2.
						if(positionImages[i] != null)
						{
							currentY = startY + i * textFont.getHeight() + i * (positionImages[i].getHeight() >> 1) + (i << 1);
						} else
						{
							currentY = startY + (i * textFont.getHeight() << 1) + (i << 1);
						}
						clip.set(15, currentY, 100, textFont.getHeight() + 1);
						g.fillRect(clip, -16777216);
						// Outside the middle column, a connector is drawn after each second row at
						// yMiddle. That is halfway between the previous row's bottom (textOffset)
						// and this row's top. Columns left of 3 draw at the right edge and the
						// rest at the left.
						if(bracketColumn != 3) {
							// bracket lines between each pair of entries
							int yMiddle = currentY - (currentY - textOffset >> 1);
							if((i + 1) % 2 == 0) {
								g.drawLine(bracketColumn < 3 ? GameCanvas.screenWidth - 10 : 10, yMiddle,
										bracketColumn < 3 ? GameCanvas.screenWidth - (count == 4 ? 5 : 0) : count == 4 ? 5 : 0, yMiddle, -1);
								// With four rows, side holds the first pair's midpoint. The second
								// pair then draws a joining line. bufferYSpace simplifies to
								// (yMiddle - side) / 2, so pairs at 40 and 80 join at y 60.
								if(count == 4)
								{
									g.drawLine(bracketColumn < 3 ? GameCanvas.screenWidth - 5 : 5, yMiddle, bracketColumn < 3 ? GameCanvas.screenWidth - 5 : 5, GameCanvas.screenHeight >> 1, -1);
									if(side != -1)
									{
										int bufferYSpace = GameCanvas.screenHeight - side + (yMiddle - GameCanvas.screenHeight) >> 1;
										g.drawLine(bracketColumn < 3 ? GameCanvas.screenWidth - 5 : 5, side + bufferYSpace, bracketColumn < 3 ? GameCanvas.screenWidth : 0, side + bufferYSpace, -1);
										if(bracketColumn == 0 || bracketColumn == 6) {
											fontSmall.start(sceneMenuTwo, 0);
											fontSmall.setFrame(Util.getArrowFrame());
											int x;
											if(bracketColumn == 0)
											{
												x = GameCanvas.screenWidth - (2 + (fontSmall.getWidth() >> 1));
											} else
											{
												x = 2 - (fontSmall.getWidth() >> 1);
											}
											// On the outer columns, a page arrow sits by the join:
											// above it on page 1, below it with the other arrow
											// animation on page 0.
											if(bracketPage > 0)
											{
												fontSmall.draw(g, x, side + (bufferYSpace - (fontSmall.getHeight() + (fontSmall.getHeight() >> 1))));
											} else
											{
												fontSmall.start(sceneMenuThree, 0);
												fontSmall.setFrame(Util.getArrowFrame());
												fontSmall.draw(g, x, side + (bufferYSpace + (fontSmall.getHeight() >> 1)));
											}
										}
										side = -1;
									} else
									{
										side = yMiddle;
									}
								}
								// Inner columns also draw a stub at the opposite edge, linking to
								// the neighbouring column.
								if(bracketColumn != 0 && bracketColumn != 6) {
									g.drawLine(bracketColumn < 3 ? 0 : GameCanvas.screenWidth - 10, yMiddle, bracketColumn < 3 ? 10 : GameCanvas.screenWidth, yMiddle, -1);
								}
							}
						} else if(i == 0) {
							// In the middle column the first row links to the left edge and every
							// other row to the right edge.
							g.drawLine(14, clip.y + (textFont.getHeight() + 1 >> 1), 0, clip.y + (textFont.getHeight() + 1 >> 1), -1);
						} else
						{
							g.drawLine(115, clip.y + (textFont.getHeight() + 1 >> 1), GameCanvas.screenWidth, clip.y + (textFont.getHeight() + 1 >> 1), -1);
						}
						fontSmall.start(sceneMenuFour, 0);
						int arrowY = GameCanvas.screenHeight - (fontSmall.getHeight() << 1);
						// Column arrows: the left one hides at column 0 and the right one at
						// column 6.
						if(bracketColumn != 0) {
							fontSmall.setFrame(Util.getArrowFrame());
							int x = (GameCanvas.screenWidth >> 1) - (fontSmall.getWidth() << 1);
							fontSmall.draw(g, x, arrowY);
						}
						if(bracketColumn < 6) {
							fontSmall.start(sceneMenuFive, 0);
							fontSmall.setFrame(Util.getArrowFrame());
							int x = (GameCanvas.screenWidth >> 1) + fontSmall.getWidth();
							fontSmall.draw(g, x, arrowY);
						}
						textOffset = clip.y + clip.height;
						// Rows without a team image keep only their black bar. The rank and name
						// texts are drawn only beside an image.
						if(positionImages[i] != null)
						{
							textFont.draw(g, rankValues[i], 17, currentY);
							textFont.draw(g, rankLabels[i], 15 + positionImages[i].getWidth() + 5, currentY);
							g.drawImage(positionImages[i], 15, currentY - ((positionImages[i].getHeight() >> 1) - (textFont.getHeight() >> 1)));
						}
					}
					Util.releaseRect(clip);
					mainMenu.drawPanel(g);
				}
				break;
			}
			Rect clip = Util.obtainRect();
			leftMenu.drawTitleAt(g, GameCanvas.screenWidth >> 1, rowTopA + rowGap);
			// Team detail for pickers 29 and 12: the overall gauge (index 2), then four rows
			// labelled by texts 37 to 40 with gauge indices 3 to 6.
			int lineHeight = textFont.getHeight() + lineAdjust;
			int textCenterOffset = (textFont.getHeight() >> 1) - (textOffsetY >> 1);
			int y = rowTopA + rowPad;
			drawFrame(g, labelX, y, 92, 57);
			rightMenu.drawTitleAt(g, GameCanvas.screenWidth >> 1, y + 57 + textFont.getHeight());
			int label = y + (rowGap << 1);
			textFont.draw(g, GameCanvas.getText(44), labelX + labelPad, label);
			drawGauge(g, valueXSmall, label + textCenterOffset, gaugeLevels[2]);
			label += lineHeight;
			for(int row = 0; row < 4; row++)
			{
				textFont.draw(g, GameCanvas.getText(row + 37), labelX + labelPad, label);
				drawGauge(g, valueXSmall, label + textCenterOffset, gaugeLevels[row + 3]);
				label += lineHeight;
			}
			Util.releaseRect(clip);
			g.drawImage(badgeA, portraitX - (badgeA.getWidth() >> 1), 15 + portraitTopA - (badgeA.getHeight() >> 1));
			break;
		}
		case 11:
			mainMenu.drawTitle(g);
			if(subScene == 33) {
				int x = GameCanvas.screenWidth - leftMenu.getWidth() >> 1;
				int y = columnY;
				drawFrame(g, x - 10, y, leftMenu.getWidth() + 20, leftMenu.getHeight() + (textFont.getHeight() << 1));
				leftMenu.drawAt(g, x, y);
				break;
			}
			leftMenu.drawAt(g, columnAX, columnY);
			rightMenu.drawAt(g, columnBX, columnY);
			break;
		case 12:
		case 13:
		case 14: {
			if(overlayOpen && overlayScene == 14)
				break;
			g.fillRect(null, -16777216);
			// Despite its name this is a y cursor. It starts just above the footer and moves up,
			// so the newest result sits lowest.
			int centerX = GameCanvas.screenHeight - footerHeight - 2;
			// Walks the ring backwards from the newest record, showing at most rowsShown of them.
			int y = rankCount - 1;
			for(int i = 0; i < Math.min(rankCount, rowsShown); i++)
			{
				int idx = y % rowsShown * recordSize;
				try {
					Image teamASmall = Util.loadImage(1536 + recentResults[idx], true);
					// Reduces to the width from the left badge's left edge to the right badge's
					// right edge. On a 128 px screen with 30 px badges that is 81 - 17 + 30 = 94.
					int panelWidth = GameCanvas.screenWidth - (GameCanvas.screenWidth >> 2) - (teamASmall.getWidth() >> 1)
							- ((GameCanvas.screenWidth >> 2) - (teamASmall.getWidth() >> 1)) + teamASmall.getWidth();
					drawFrame(g, (GameCanvas.screenWidth >> 2) - (teamASmall.getWidth() >> 1), centerX - (textFont.getHeight() + teamASmall.getHeight()), panelWidth,
							teamASmall.getHeight() + textFont.getHeight());
					scoreTextA.setLength(0);
					scoreTextA.append(Integer.toString(recentResults[idx + resultLeftScore]));
					centerX -= textFont.getHeight();
					int scoreX = (GameCanvas.screenWidth >> 2) - (textFont.stringWidth(scoreTextA) >> 1);
					textFont.draw(g, scoreTextA, scoreX, centerX);
					scoreTextA.setLength(0);
					scoreTextA.append(Integer.toString(recentResults[idx + resultRightScore]));
					scoreX = GameCanvas.screenWidth - (GameCanvas.screenWidth >> 2) - (textFont.stringWidth(scoreTextA) >> 1);
					textFont.draw(g, scoreTextA, scoreX, centerX);
					centerX -= teamASmall.getHeight();
					g.drawImage(teamASmall, (GameCanvas.screenWidth >> 2) - (teamASmall.getWidth() >> 1), centerX);
					Image teamBSmall = Util.loadImage(1536 + recentResults[idx + resultRightTeam], true);
					g.drawImage(teamBSmall, GameCanvas.screenWidth - (GameCanvas.screenWidth >> 2) - (teamBSmall.getWidth() >> 1), centerX);
				} catch(RuntimeException e) { }
				// A row that throws a RuntimeException is abandoned part-way, but the 2 px gap and
				// ring step still apply, so later rows keep their order.
				centerX -= 2;
				y--;
			}
			break;
		}
		case 15:
			// While paused, the language scene shows only its title, centred on a plain fill.
			if(!paused && background != null) {
				g.drawImage(background, 0, 0);
			} else
			{
				g.fillRect(null, -7829368);
			}
			if(!paused)
			{
				mainMenu.draw(g);
				break;
			}
			mainMenu.drawTitleAt(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
			break;
		default:
			break;
		}
		if(hudBar.isVisible())
		{
			hudBar.draw(g, true);
		}
		fontSmall.start(bottomBarY, 0);
		int keyY = GameCanvas.screenHeight - fontSmall.getHeight();
		// The label is centred in the key sprite's width. The left key is drawn at x 0 and the
		// right key flush with the right edge.
		if(slotA != -1) {
			fontSmall.draw(g, 0, keyY);
			numberFont.draw(g, slotAName, fontSmall.getWidth() - slotANameWidth >> 1, GameCanvas.screenHeight - numberFont.getHeight() + 1);
		}
		if(slotB != -1) {
			int x = GameCanvas.screenWidth - fontSmall.getWidth();
			fontSmall.draw(g, x, keyY);
			numberFont.draw(g, slotBName, x + (fontSmall.getWidth() - slotBNameWidth >> 1), GameCanvas.screenHeight - numberFont.getHeight() + 1);
		}
		if(overlayOpen) {
			// The dialog is centred horizontally and in the height above the footer. Its contents
			// are laid out from a 4 px padded origin.
			overlayRect.x = GameCanvas.screenWidth - overlayRect.width >> 1;
			overlayRect.y = GameCanvas.screenHeight - footerHeight - overlayRect.height >> 1;
			drawPanel(g, overlayRect);
			int paddingX = overlayRect.x + 4;
			int paddingY = overlayRect.y + 4;
			g.translate(paddingX, paddingY);
			if(overlayDialog != null)
				overlayDialog.draw(g);
			if(overlayHint != null)
				overlayHint.draw(g);
			fontSmall.start(sceneMenuSix, 0);
			if(overlayLineCount > 0) {
				int x = overlayRect.width - textFont.stringWidth(headerText) >> 1;
				textFont.draw(g, headerText, x, overlayTextY);
				if(overlayFocus == 0)
					fontSmall.draw(g, x - fontSmall.getWidth() - 3, overlayTextY + (fontSmall.getHeight() >> 1));
			}
			if(overlayLineCount > 1) {
				int x = overlayRect.width - textFont.stringWidth(footerText) >> 1;
				int y = overlayTextY + textFont.getHeight() + 1;
				textFont.draw(g, footerText, x, y);
				if(overlayFocus == 1)
					fontSmall.draw(g, x - fontSmall.getWidth() - 3, y + (fontSmall.getHeight() >> 1));
			}
			if(overlayLineCount > 2) {
				int x = overlayRect.width - textFont.stringWidth(extraText) >> 1;
				int y = overlayTextY + (textFont.getHeight() << 1) + 1;
				textFont.draw(g, extraText, x, y);
				if(overlayFocus == 2)
					fontSmall.draw(g, x - fontSmall.getWidth() - 3, y + (fontSmall.getHeight() >> 1));
			}
			// The translation must be undone here, or the particles drawn next would be offset by
			// the dialog position.
			g.translate(-paddingX, -paddingY);
		}
		if(currentScene == 9)
			particles.draw(g, 0, 0);
	}
	
	private static void drawSoftKey(Gfx g, int x, int y)
	{
		// Draws the standard panel at a fixed 125 by 125 square at (1, 1).
		Rect tmp = Util.obtainRect();
		tmp.set(1, 1, 125, 125);
		drawPanel(g, tmp);
		Util.releaseRect(tmp);
	}

	private static void drawFrame(Gfx g, int x, int y, int w, int h)
	{
		// Fills the interior and left strip with borderColor, then draws the four corner frames.
		// The edges are tiled with the top edge frame's width as the step.
		int borderColor = -10987432;
		int leftWidth = frameImages.getFrameWidth(frameCornerTopLeft);
		int leftHeight = frameImages.getFrameHeight(frameCornerTopLeft);
		int rightWidth = frameImages.getFrameWidth(frameCornerTopRight);
		int rightHeight = frameImages.getFrameHeight(frameCornerTopRight);
		int bottomLeftWidth = frameImages.getFrameWidth(frameCornerBottomLeft);
		int bottomLeftHeight = frameImages.getFrameHeight(frameCornerBottomLeft);
		int bottomRightWidth = frameImages.getFrameWidth(frameCornerBottomRight);
		int bottomRightHeight = frameImages.getFrameHeight(frameCornerBottomRight);
		Rect tmp = Util.obtainRect();
		tmp.x = x + leftWidth;
		tmp.y = y;
		tmp.width = w - (leftWidth + rightWidth);
		tmp.height = h + 1;
		g.fillRect(tmp, borderColor);
		tmp.x = x;
		tmp.y = y + leftHeight - 1;
		tmp.width = leftWidth;
		tmp.height = h - leftHeight;
		g.fillRect(tmp, borderColor);
		Util.releaseRect(tmp);
		frameImages.drawFrame(g, frameCornerTopLeft, x, y - 1);
		frameImages.drawFrame(g, frameCornerTopRight, x + w - rightWidth, y - 1);
		frameImages.drawFrame(g, frameCornerBottomLeft, x, y + h - (bottomLeftHeight - 1));
		frameImages.drawFrame(g, frameCornerBottomRight, x + w - bottomLeftWidth, y + h - (bottomRightHeight - 1));
		int width = frameImages.getFrameWidth(frameEdgeTop);
		// Ceiling division: an 84 px span with 6 px tiles takes 14 tiles, and an 85 px span takes
		// 15, the last overhanging the corner.
		int xRepeat = (w - (leftWidth + rightWidth)) / width;
		if((w - (leftWidth + rightWidth)) % width != 0)
			xRepeat++;
		int xposition = x + leftWidth;
		int yposition = y - 1;
		for(int i = 0; i < xRepeat; i++)
		{
			frameImages.drawFrame(g, frameEdgeTop, xposition, yposition);
			xposition += width;
		}
		xRepeat = (w - (bottomLeftWidth + bottomRightWidth)) / width;
		if((w - (bottomLeftWidth + bottomRightWidth)) % width != 0)
			xRepeat++;
		xposition = x + bottomLeftWidth;
		yposition = y + (h + 1) - width;
		for(int i = 0; i < xRepeat; i++)
		{
			frameImages.drawFrame(g, frameEdgeBottom, xposition, yposition);
			xposition += width;
		}
		int yRepeat = (h - (leftHeight + bottomLeftHeight)) / width;
		if((h - (leftHeight + bottomLeftHeight)) % width != 0)
			yRepeat++;
		yposition = y + leftHeight - 1;
		// When the tiles stop short of the bottom corner, one more tile is placed directly above
		// that corner to close the gap.
		if(yposition + yRepeat * width < y + h - (bottomLeftHeight - 1))
		{
			frameImages.drawFrame(g, frameEdgeLeft, x, y + h - (bottomLeftHeight - 1 + width));
		}
		for(int i = 0; i < yRepeat; i++)
		{
			frameImages.drawFrame(g, frameEdgeLeft, x, yposition);
			yposition += width;
		}
		yRepeat = (h - (rightHeight + bottomRightHeight)) / width;
		if((h - (rightHeight + bottomRightHeight)) % width != 0)
			yRepeat++;
		xposition = x + w - rightWidth;
		yposition = y + rightHeight - 1;
		if(yposition + yRepeat * width < y + h - (bottomRightHeight - 1))
		{
			frameImages.drawFrame(g, frameEdgeRight, xposition, y + h - (bottomRightHeight - 1 + width));
		}
		for(int i = 0; i < yRepeat; i++)
		{
			frameImages.drawFrame(g, frameEdgeRight, xposition, yposition);
			yposition += width;
		}
	}
	
	public static void drawPanel(Gfx g, Rect r)
	{
		// Same corner layout as drawFrame, but the edges are single lines in fillColor and the
		// inner area is filled with borderColor.
		int borderColor = -15461356;
		int fillColor = -921103;
		int topLeftWidth = panelFrame.getFrameWidth(panelCornerTopLeft);
		int topLeftHeight = panelFrame.getFrameHeight(panelCornerTopLeft);
		int topRightWidth = panelFrame.getFrameWidth(panelCornerTopRight);
		int topRightHeight = panelFrame.getFrameHeight(panelCornerTopRight);
		int bottomLeftWidth = panelFrame.getFrameWidth(panelCornerBottomLeft);
		int bottomLeftHeight = panelFrame.getFrameHeight(panelCornerBottomLeft);
		int bottomRightWidth = panelFrame.getFrameWidth(panelCornerBottomRight);
		int bottomRightHeight = panelFrame.getFrameHeight(panelCornerBottomRight);
		Rect tmp = Util.obtainRect();
		tmp.x = r.x + topLeftWidth;
		tmp.y = r.y;
		tmp.width = r.width - (topLeftWidth + topRightWidth);
		tmp.height = r.height + 1;
		g.fillRect(tmp, borderColor);
		tmp.set(r.x + 1, r.y + topLeftHeight - 1, topLeftWidth - 1, r.height - (topLeftHeight - 1));
		g.fillRect(tmp, borderColor);
		tmp.set(r.x + r.width - topRightWidth, r.y + topRightHeight - 1, topRightWidth - 1, r.height - (topRightHeight - 1));
		g.fillRect(tmp, borderColor);
		Util.releaseRect(tmp);
		panelFrame.drawFrame(g, panelCornerTopLeft, r.x, r.y - 1);
		panelFrame.drawFrame(g, panelCornerTopRight, r.x + r.width - topRightWidth, r.y - 1);
		panelFrame.drawFrame(g, panelCornerBottomLeft, r.x, r.y + r.height - (bottomLeftHeight - 1));
		panelFrame.drawFrame(g, panelCornerBottomRight, r.x + r.width - bottomLeftWidth, r.y + r.height - (bottomRightHeight - 1));
		g.drawLine(r.x + topLeftWidth, r.y - 1, r.x + r.width - (topRightWidth + 1), r.y - 1, fillColor);
		g.drawLine(r.x + bottomLeftWidth, r.y + r.height, r.x + r.width - (bottomRightWidth + 1), r.y + r.height, fillColor);
		g.drawLine(r.x, r.y + topLeftHeight - 1, r.x, r.y + r.height - bottomLeftHeight, fillColor);
		g.drawLine(r.x + r.width - 1, r.y + topRightHeight - 1, r.x + r.width - 1, r.y + r.height - bottomRightHeight, fillColor);
	}

	public static void onCommand(int type, int action, int value)
	{
		// Type 0 runs an action code, type 1 a few codes that start seasons or set a cup stage,
		// and type 4 an option change with its new value in value. Other types are ignored.
		switch (type) {
		case 0:
			switch (action) {
			case 1:
				// When a game is in progress, overlay 6 asks first. Its choices come back here as
				// 66136, 66137 and 66138.
				if(League.isInProgress(0)) {
					showOverlay(6);
					break;
				}
				changeScene(6);
				break;
			case 2:
				changeScene(10);
				// pendingAction records which main menu row was taken, so the back actions can
				// reselect row pendingAction - 1. With saved data a continue or new menu is shown,
				// otherwise the team picker.
				pendingAction = 2;
				if(League.hasSave(1)) {
					refreshScene(30);
					break;
				}
				refreshScene(29);
				break;
			case 3:
				changeScene(10);
				pendingAction = 3;
				if(League.hasSave(2)) {
					refreshScene(13);
					break;
				}
				refreshScene(12);
				break;
			case 4:
				refreshScene(1);
				break;
			case 5:
				changeScene(7);
				break;
			case 6:
				changeScene(8);
				break;
			case 7:
				refreshScene(4);
				break;
			case 8:
				showOverlay(1);
				break;
			case 9:
				dialogBox = null;
				refreshScene(0);
				mainMenu.select(6);
				break;
			case 200:
				refreshScene(9);
				break;
			case 201:
				refreshScene(10);
				break;
			case 203:
				changeScene(15);
				break;
			case 204:
				if((GameCanvas.getActiveMatch() != null)) {
					changeScene(3);
					mainMenu.select(5);
					break;
				}
				changeScene(2);
				mainMenu.select(4);
				break;
			case 300:
				dialogBox = null;
				if((GameCanvas.getActiveMatch() != null)) {
					changeScene(3);
					mainMenu.select(6);
					break;
				}
				changeScene(2);
				mainMenu.select(5);
				break;
			case 301:
			case 302:
			case 303:
			case 304:
				// The code is kept so sub scene 11 knows the page. Code 303 gives page 2: title
				// 267 and text 272.
				pendingSceneCode = action;
				refreshScene(11);
				break;
			case 500:
				MatchEngine.setPausedState(false);
				setMenuOpen(false);
				break;
			case 501:
				refreshScene(43);
				break;
			case 502:
				// After the substitution, the item is disabled and the selection moves off it.
				MatchEngine.getActiveTeam().substitute(MatchEngine.getSelectedPlayer().getSlot());
				mainMenu.setItemState(2, 502, 3, false);
				mainMenu.handleKey(2);
				break;
			case 503:
				changeScene(4);
				break;
			case 504:
				changeScene(11);
				break;
			case 505:
				changeScene(7);
				break;
			case 506:
				changeScene(8);
				break;
			case 507:
				showOverlay(3);
				break;
			case 700:
				// Leaving the lineup drops the arrays changeScene(4) allocated, before the pause
				// menu is rebuilt.
				for(int i = 0; i < 4; i++)
				{
					boardTexts[i] = null;
				}
				for(int i = 0; i < 20; i++)
				{
					boardScores[i] = null;
				}
				for(int i = 0; i < 44; i++)
				{
					boardStats[i] = null;
				}
				boardTexts = null;
				boardScores = null;
				boardStats = null;
				changeScene(3);
				mainMenu.select(3);
				break;
			case 800:
				changeScene(2);
				mainMenu.select(0);
				break;
			case 900:
				refreshScene(2);
				mainMenu.select(0);
				break;
			case 1000:
				refreshScene(2);
				mainMenu.select(1);
				break;
			case 1100: {
				int page = pendingSceneCode - 301;
				changeScene(8);
				mainMenu.select(page);
				break;
			}
			case 1200:
				changeScene(2);
				mainMenu.select(2);
				break;
			case 1201:
				// In the team picker rightMenu row 2 holds the competition choice and row 1 the
				// match length. These must be read before refreshScene clears the menus.
				startSeason(rightMenu.getValue(2), rightMenu.getValue(1), true);
				refreshScene(21);
				break;
			case 1300:
				changeScene(2);
				mainMenu.select(pendingAction - 1);
				break;
			case 1301:
				// Continuing a saved cup: game mode 2, saved state loaded, then the hub.
				GameCanvas.setGameMode(2);
				League.loadState();
				League.refresh();
				refreshScene(21);
				break;
			case 1302:
				// A new cup over a saved one asks first. Its yes choice (66236) loads cup data and
				// opens the team picker.
				showOverlay(7);
				break;
			case 1500:
				// Leaving the bracket drops its row arrays and resets the view to column 0, page
				// 0.
				rankValues = null;
				rankLabels = null;
				positionImages = null;
				bracketPage = 0;
				bracketColumn = 0;
				refreshScene(21);
				mainMenu.select(2);
				break;
			case 1600:
			case 1950:
			case 2100:
				refreshScene(21);
				break;
			case 1601:
				refreshScene(17);
				break;
			case 1602:
				refreshScene(18);
				break;
			case 1603:
				refreshScene(19);
				break;
			case 1700:
			case 1800:
			case 1900:
				refreshScene(16);
				break;
			case 2000:
			case 2007:
				changeScene(2);
				mainMenu.select(pendingAction - 1);
				break;
			case 2001:
				refreshScene(22);
				break;
			case 2002:
				refreshScene(25);
				break;
			case 2003:
				standingsConference = 0;
				standingsGroup = -1;
				refreshScene(28);
				break;
			case 2004:
				refreshScene(20);
				break;
			case 2005:
				// Advances to the next stage and runs the result ticker in scene 14.
				League.setStage(League.getNextStage());
				changeScene(14);
				break;
			case 2006:
				refreshScene(15);
				break;
			case 2008:
				setMenuOpen(false);
				GameCanvas.quit();
				break;
			case 2200:
				refreshScene(22);
				break;
			case 2201:
				// When other results come before the player's match, they are shown first in scene
				// 12, whose end calls requestLaunch. Otherwise the match is requested at once.
				if(League.hasOtherResults(League.getCurrentFixture())) {
					changeScene(12);
					break;
				}
				requestLaunch();
				break;
			case 2202:
				changeScene(13);
				break;
			case 2203:
				setMenuOpen(false);
				GameCanvas.quit();
				break;
			case 2300: {
				badgeA = null;
				badgeB = null;
				int next;
				// An unplayed current fixture with a following fixture runs the ticker in scene
				// 14. Otherwise continueSeason chooses the next screen.
				if(League.getFixtureResult(League.getCurrentFixture()) < 0 && (next = League.nextFixture(League.getCurrentFixture())) >= 0)
				{
					changeScene(14);
					break;
				}
				continueSeason();
				break;
			}
			case 2400:
				refreshScene(21);
				if(League.hasSeasonStarted() && !League.isSeasonFinished()) {
					mainMenu.select(2);
					break;
				}
				mainMenu.select(1);
				break;
			case 2401:
				// The squad and compare screens each need their text arrays allocated here, before
				// refreshScene fills them. Actions 2500 and 2600 free them again.
				allocSquadTexts();
				browsedTeam = League.getPlayerTeam();
				refreshScene(26);
				break;
			case 2402:
				allocCompareTexts();
				browsedTeam = 0;
				refreshScene(27);
				break;
			case 2500:
				freeSquadTexts();
				refreshScene(25);
				break;
			case 2600:
				freeCompareTexts();
				refreshScene(25);
				mainMenu.select(1);
				break;
			case 2700:
				for(int i = 0; i < 4; i++)
				{
					standingsHeadings[i] = null;
				}
				for(int i = 0; i < 20; i++)
				{
					standingsStats[i] = null;
				}
				standingsHeadings = null;
				standingsStats = null;
				refreshScene(21);
				if(League.hasSeasonStarted() && !League.isSeasonFinished())
				{
					mainMenu.select(3);
					break;
				}
				mainMenu.select(2);
				break;
			case 2800:
				changeScene(2);
				mainMenu.select(1);
				break;
			case 2801:
				startSeason(rightMenu.getValue(2), rightMenu.getValue(1), false);
				refreshScene(21);
				break;
			case 2900:
				changeScene(2);
				mainMenu.select(1);
				break;
			case 2901:
				GameCanvas.setGameMode(1);
				League.loadState();
				League.refresh();
				refreshScene(21);
				break;
			case 2902:
				showOverlay(9);
				break;
			case 3000:
				if(!Referee.isMatchComplete()) {
					changeScene(3);
					mainMenu.select(4);
					break;
				}
				refreshScene(41);
				break;
			case 3001: {
				int val = 0;
				// Leaving an in-match stats screen frees its arrays and reselects its own row: 33
				// gives 0, 34 gives 1 and 35 gives 2.
				if(subScene == 33) {
					freeCompareTexts();
					val = 0;
				} else if(subScene == 34 || subScene == 35) {
					val = subScene - 33;
					freeSquadTexts();
				}
				refreshScene(32);
				mainMenu.select(val);
				break;
			}
			case 3002:
				allocCompareTexts();
				refreshScene(33);
				break;
			case 3003:
				allocSquadTexts();
				refreshScene(34);
				break;
			case 3004:
				allocSquadTexts();
				refreshScene(35);
				break;
			case 3400:
				League.saveState();
				changeScene(10);
				continueSeason();
				break;
			case 3450:
				badgeA = null;
				selectedPlayer = null;
				for(int i = 0; i < 4; i++)
				{
					rankTexts[i] = null;
				}
				rankTexts = null;
				refreshScene(21);
				break;
			case 3600:
				badgeA = null;
				badgeB = null;
				// Outside period 2, an unfinished match resumes straight away. Otherwise the match
				// comparison (39) is shown.
				if(Referee.getPeriod() != 2 && !Referee.isMatchComplete()) {
					MatchEngine.setPausedState(false);
					setMenuOpen(false);
					break;
				}
				allocCompareTexts();
				refreshScene(39);
				break;
			case 3601:
				freeCompareTexts();
				if(!Referee.isMatchComplete()) {
					MatchEngine.setPausedState(false);
					setMenuOpen(false);
					break;
				}
				refreshScene(40);
				break;
			case 3602:
				// subScene is cleared first, so refreshScene records -1 as the previous sub scene.
				subScene = -1;
				badgeA = null;
				selectedPlayer = null;
				for(int i = 0; i < 4; i++)
				{
					rankTexts[i] = null;
				}
				rankTexts = null;
				refreshScene(41);
				break;
			case 4100:
				badgeA = null;
				badgeB = null;
				launchMatch();
				break;
			case 4101:
				changeScene(11);
				break;
			case 4102:
				badgeA = null;
				badgeB = null;
				MatchEngine.requestQuit(true, false);
				clearOverlay();
				setMenuOpen(false);
				break;
			case 4103:
			case 66237:
			case 66238:
			case 66337:
			case 66338:
				break;
			case 4200:
				refreshScene(21);
				break;
			case 4300:
				refreshScene(5);
				mainMenu.select(1);
				break;
			case 4400: {
				// The selected row index is the language index. Outside paused, scene 15 is
				// rebuilt in the new language on that row. When paused, scene 0 opens the
				// first-run dialog.
				int language = mainMenu.selected;
				GameCanvas.setLanguage(language);
				if(!paused) {
					changeScene(15);
					mainMenu.select(language);
				} else {
					changeScene(0);
				}
				paused = false;
				break;
			}
			case 4401:
				changeScene(7);
				break;
			case 65536:
				// First-run choices: 65536 turns settings 6 to 9 on and 65537 turns them off, and
				// both then start the intro.
				GameCanvas.setInitialized(true);
				GameCanvas.setSetting(6, 1);
				GameCanvas.setSetting(6, 1);
				GameCanvas.setSetting(7, 1);
				GameCanvas.setSetting(8, 1);
				GameCanvas.setSetting(9, 1);
				changeScene(1);
				break;
			case 65537:
				GameCanvas.setInitialized(true);
				GameCanvas.setSetting(6, 0);
				GameCanvas.setSetting(7, 0);
				GameCanvas.setSetting(8, 0);
				GameCanvas.setSetting(9, 0);
				changeScene(1);
				break;
			case 65636:
				renderer.resetGame();
				break;
			case 65736:
			case 66036:
				MatchEngine.setPausedState(false);
				setMenuOpen(false);
				closeOverlay(false);
				break;
			case 65836:
				GameCanvas.restartMatch();
				MatchEngine.requestQuit(true, false);
				clearOverlay();
				setMenuOpen(false);
				break;
			case 65936:
				badgeA = null;
				badgeB = null;
				launchMatch();
				clearOverlay();
				break;
			case 65937:
			case 65938:
				badgeA = null;
				badgeB = null;
				MatchEngine.requestQuit(true, false);
				clearOverlay();
				setMenuOpen(false);
				break;
			case 66136:
				// Stops everything, returns to game mode 0 and drops every screen array, text and
				// image reference before GameCanvas.quit.
				GameCanvas.stopAll();
				GameCanvas.setGameMode(0);
				setMenuOpen(false);
				closeOverlay(false);
				background = null;
				boardTexts = null;
				boardScores = null;
				boardStats = null;
				profileTexts = null;
				profileStats = null;
				squadHeadings = null;
				squadStatHeadings = null;
				squadTexts = null;
				squadStats = null;
				dialogBox = null;
				overlayDialog = null;
				overlayHint = null;
				rankTexts = null;
				selectedPlayer = null;
				badgeA = null;
				badgeB = null;
				scrollBar = null;
				scrollBar = null;
				helpImage = null;
				standingsHeadings = null;
				standingsStats = null;
				rankValues = null;
				rankLabels = null;
				positionImages = null;
				Util.collectGarbage();
				GameCanvas.quit();
				break;
			case 66137:
				changeScene(6);
				break;
			case 66138:
				changeScene(2);
				break;
			case 66236:
				// A new cup (66236) or new league (66336) loads that mode's data file before
				// showing its team picker.
				homeFirst = true;
				teamAId = 12;
				Util.loadLeagueData(League.getDataFile(2));
				refreshScene(12);
				break;
			case 66336:
				Util.loadLeagueData(League.getDataFile(1));
				refreshScene(29);
				break;
			case 66436:
				overlayOpen = false;
				break;
			case 66486:
				MatchEngine.setPausedState(false);
				setMenuOpen(false);
				break;
			case 66536:
				// Launch question choices. soundEnabled is only used by launchMatch while setting
				// 11 is on.
				soundEnabled = true;
				launchMatch();
				break;
			case 66537:
				soundEnabled = false;
				launchMatch();
				break;
			case 66538:
				// Setting 11 is cleared first, so launchMatch passes false for sound and later
				// launches skip the question.
				if(action == 66538) {
					GameCanvas.setSetting(11, 0);
				}
				launchMatch();
				break;
			case 66539:
				// Cancelling the launch question rebuilds the quick setup screen, returns the
				// ticker scenes to the hub, and elsewhere does nothing.
				if(subScene == 8) {
					refreshScene(subScene);
					break;
				}
				if(currentScene != 13 && currentScene != 12 && currentScene != 14) {
					break;
				}
				changeScene(10);
				break;
			default:
				break;
			}
			return;
		
		case 1:
			switch (action) {
			// Type 1 reaches the same season starts as type 0, and 1951 sets the cup stage to 4
			// plus the chosen value.
			case 1201:
				startSeason(rightMenu.getValue(2), rightMenu.getValue(1), true);
				refreshScene(21);
				return;
			case 1951:
				League.setStage(4 + mainMenu.getSelectedValue());
				refreshScene(21);
				break;
			case 2801:
				startSeason(rightMenu.getValue(2), rightMenu.getValue(1), false);
				refreshScene(21);
				return;
			default:
				break;
			}
			break;
		
		// option values changed
		case 4:
			switch (action) {
			// Music on or off takes effect at once. Turning sound on stops music and, outside a
			// match, plays sound 9 as a sample.
			case 901:
				GameCanvas.setSetting(6, value);
				if(value == 0) {
					GameCanvas.stopMusic();
				} else if(value == 1) {
					GameCanvas.startMusic();
				}
				break;
			case 902:
				if(value != 0) {
					GameCanvas.stopMusic();
					GameCanvas.loadSound(9, 0);
					if(!(GameCanvas.getActiveMatch() != null)) {
						GameCanvas.playSound(9);
					}
				}
				GameCanvas.setSetting(7, value);
				break;
			case 1001:
				GameCanvas.setSetting(1, value);
				break;
			case 1002:
				GameCanvas.setSetting(2, value);
				break;
			case 1003:
				GameCanvas.setSetting(11, value);
				break;
			case 1004:
				GameCanvas.setSetting(3, value);
				// Turning vibration on gives a 1000 ms buzz as feedback.
				if(value != 0) {
					GameCanvas.vibrate(1000);
				}
				break;
			case 1005:
				GameCanvas.setSetting(4, value);
				break;
			case 1006:
				GameCanvas.setSetting(5, value);
				break;
			case 4301:
				MatchEngine.getActiveTeam().setAttitude(value);
				break;
			case 4302:
				MatchEngine.getActiveTeam().setPressure(value);
				break;
			default:
				break;
			}
			return;
		default:
			break;
		}
	}
	
	private static void drawScorePanel(Gfx g)
	{
		// Score texts are rebuilt only when a live match score differs from what is shown, so the
		// panel keeps up without rebuilding each frame. It needs shownScores and both badges from
		// sub scene 24 or 38.
		if(GameCanvas.getActiveMatch() != null && (shownScores[0] != MatchEngine.getTeam(0).getScore() || shownScores[1] != MatchEngine.getTeam(1).getScore())) {
			shownScores[0] = MatchEngine.getTeam(0).getScore();
			shownScores[1] = MatchEngine.getTeam(1).getScore();
			scoreTextA.setLength(0);
			scoreTextB.setLength(0);
			scoreTextA.appendInt(shownScores[0]);
			scoreTextB.appendInt(shownScores[1]);
		}
		// Two fixed frames, team A at y 39 and team B at y 84, each with its badge at x 35 and its
		// score drawn with the digit sprite at x 75.
		drawFrame(g, 15, 39, 100, 25);
		drawFrame(g, 15, 84, 100, 25);
		int offY = 12 - (badgeA.getWidth() >> 1);
		g.drawImage(badgeA, 35 - (badgeA.getWidth() >> 1), offY + 39);
		offY = 12 - (badgeB.getWidth() >> 1);
		g.drawImage(badgeB, 35 - (badgeB.getWidth() >> 1), offY + 84);
		Util.drawNumber(g, scoreDigits, scoreTextA, 75, 46);
		Util.drawNumber(g, scoreDigits, scoreTextB, 75, 91);
	}
	
	private static void drawRankPanel(Gfx g)
	{
		unnamed.Text tmp = new unnamed.Text();
		Rect clip = Util.obtainRect();
		drawFrame(g, 17, 40, 100, 25);
		Util.drawNumber(g, scoreDigits, scoreTextA, 37, 46);
		// Needs selectedPlayer and rankTexts from sub scene 31 or 40.
		textFont.draw(g, selectedPlayer.firstName, 62, 43);
		textFont.draw(g, selectedPlayer.lastName, 62, 43 + textFont.getHeight());
		clip.set(17, 70, 100, 60);
		g.fillGradient(clip, -12040120, -14145496);
		g.drawImage(badgeA, 32 - (badgeA.getWidth() >> 1), 70 + (30 - (badgeA.getHeight() >> 1)));
		// Four label and value rows: texts 61, 62, 63 and 65 beside rankTexts 0 to 3.
		for(int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				GameCanvas.getTextInto(61, tmp);
				break;
			case 1:
				GameCanvas.getTextInto(62, tmp);
				break;
			case 2:
				GameCanvas.getTextInto(63, tmp);
				break;
			default:
				GameCanvas.getTextInto(65, tmp);
				break;
			}
			textFont.draw(g, tmp, 52, 75 + i * textFont.getHeight());
			textFont.draw(g, rankTexts[i], 97, 75 + i * textFont.getHeight());
		}
		Util.releaseRect(clip);
	}
	
	// asks first when the warning setting is on, otherwise starts the match
	private static void requestLaunch()
	{
		// Setting 11 on means the match waits for overlay 14, whose choices call launchMatch.
		if(GameCanvas.getSetting(11) != 0) {
			showOverlay(14);
			return;
		}
		launchMatch();
	}
	
	private static void launchMatch()
	{
		int matchMinutes = -1;
		
		// Quick match length comes from the setup menu's value: 1 gives 2 minutes, 2 gives 3, 3
		// gives 5, 4 gives 12 and anything else 1. The default value 2 gives 180000 ms.
		if(currentScene == 6) {
			switch(mainMenu.getValue(1)) {
			case 1:
				matchMinutes = 2;
				break;
			case 2:
				matchMinutes = 3;
				break;
			case 3:
				matchMinutes = 5;
				break;
			case 4:
				matchMinutes = 12;
				break;
			default:
				matchMinutes = 1;
				break;
			}
		} else if(currentScene == 10 || currentScene == 12) {
			// Placeholder ids (30 or more) are resolved first. homeFirst then becomes whether the
			// player's team region equals teamAId - 30, so id 31 matches region 1.
			if(teamBId >= 30 || teamAId >= 30) {
				League.resolveTeams();
				homeFirst = League.getTeam(League.getPlayerTeam()).region == teamAId - 30;
			}
			matchMinutes = League.getMatchMinutes();
		}
		// The ticker ring and background image are dropped before the match starts.
		recentResults = null;
		// Sound is on only when the launch question is enabled and its answer was yes.
		boolean sndOn = GameCanvas.getSetting(11) != 0 ? soundEnabled : false;
		background = null;
		GameCanvas.startMatch(teamAId, teamBId, homeFirst ? 0 : 1, sndOn, matchMinutes * 60 * 1000);
		MatchEngine.setPausedState(false);
		setMenuOpen(false);
	}
	
	public static void setMenuOpen(boolean open)
	{
		// Repeated calls with the same value do nothing. Closing resets both scene numbers so
		// render and onKey fall to their default cases.
		if(menuOpen == open) {
			return;
		}
		menuOpen = open;
		if(!open)
		{
			currentScene = -1;
			subScene = -1;
		}
	}
	
	public static boolean isOverlayShown()
	{
		// True while either the menus or a dialog are open.
		if(!menuOpen && !overlayOpen) {
			return false;
		}
		return true;
	}
	
	private static unnamed.Text appendVersion(unnamed.Text text)
	{
		// Fills the text's two placeholders with texts 330 and 329.
		unnamed.Text newstring[] = new unnamed.Text[2];
		newstring[0] = GameCanvas.getText(330);
		newstring[1] = GameCanvas.getText(329);
		return text.formatAll(newstring);
	}

	public static void changeScene(int scene)
	{
		// previousScene lets cases below react to where they came from.
		previousScene = currentScene;
		currentScene = scene;
		// Scene 4 switches the lists to numeric fonts, so leaving it restores the usual fonts on
		// all three menus.
		if(previousScene == 4) {
			mainMenu.setFonts(textFont, numberFont, textFont);
			leftMenu.setFonts(textFont, numberFont, titleFont);
			rightMenu.setFonts(textFont, numberFont, titleFont);
		}
		switch (currentScene) {
		// Scene 0 is only the first-run dialog, drawn over a plain fill.
		case 0:
			showOverlay(0);
			return;
		
		case 1:
			// Starts the intro at stage 0 with no soft keys. onTick moves it on every 2000.
			sceneTimer = 2000;
			introStage = 0;
			background = Util.loadImage(268, false);
			setSlots(-1, -1);
			return;
				
		case 2: {
			if(!GameCanvas.isMusicPlaying()) {
				GameCanvas.startMusic();
			}
			// The intro's image is dropped so the menu background loads in its place.
			if(previousScene == 1) {
				background = null;
			}
			if(background == null) {
				background = Util.loadImage(1286, false);
			}
			// The embedded module is configured on each entry: size, data block 271 and five
			// copies of the text font handle.
			network.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
			unnamed.Platform.init(2);
			byte data[] = Util.loadBytes(271);
			network.setData(data);
			Object objs[] = new Object[5];
			for(int i = 0; i < 5; i++) {
				objs[i] = textFont.getFontHandle();
			}
			network.setFonts(objs);
			refreshScene(0);
			return;
		}
		
		case 3:
			refreshScene(5);
			Util.collectGarbage();
			return;
		
		case 4:
			// These fonts are undone by the previousScene == 4 check at the top when scene 4 is
			// left.
			leftMenu.setFonts(textFont, numberFont, numberFont);
			rightMenu.setFonts(textFont, numberFont, numberFont);
			boardTexts = new unnamed.Text[4];
			boardScores = new unnamed.Text[20];
			boardStats = new unnamed.Text[44];
			for(int i = 0; i < 4; i++) {
				boardTexts[i] = new unnamed.Text(8, 0);
			}
			for(int i = 0; i < 20; i++) {
				boardScores[i] = new unnamed.Text(10, 0);
			}
			for(int i = 0; i < 44; i++) {
				boardStats[i] = new unnamed.Text(10, 0);
			}
			// Header texts for the lineup's four columns. refreshScene(7) fills the player rows.
			boardTexts[0].appendText(GameCanvas.getText(46));
			boardTexts[1].appendText(GameCanvas.getText(36));
			boardTexts[2].appendText(GameCanvas.getText(45));
			boardTexts[3].appendText(GameCanvas.getText(44));
			refreshScene(7);
			return;
		
		case 5:
			showOverlay(2);
			return;
		case 6:
			setupPhase = 0;
			homeFirst = true;
			teamAId = 12;
			teamBId = 20;
			refreshScene(8);
			return;
		
		case 7:
			refreshScene(2);
			return;
		
		case 8:
			pendingSceneCode = 301;
			refreshScene(3);
			return;
		
		case 9:
			refreshScene(38);
			return;
		
		case 10:
			GameCanvas.startMusic();
			if(background == null) {
				background = Util.loadImage(1286, false);
			}
			// Only league (1) and cup (2) modes reload their saved state and open the hub. Other
			// modes leave the sub scene unchanged.
			if(GameCanvas.getGameMode() != 1 && GameCanvas.getGameMode() != 2) {
				break;
			}
			League.loadState();
			League.refresh();
			refreshScene(21);
			return;
		
		case 11:
			refreshScene(32);
			return;
		
		case 12:
		case 13:
		case 14:
			// Each ticker run gets a fresh ring.
			recentResults = new int[rowsShown * recordSize];
			rankCount = 0;
			// Starts from League.nextFixture of the index just before the calendar fixture's week
			// start. The league data for the current mode is then loaded.
			rankCursor = League.nextFixture((rankCursor = League.getWeekStart(League.getCalendarFixture())) - 1);
			Util.loadLeagueData(League.getDataFile(GameCanvas.getGameMode()));
			refreshScene(36);
			return;
		
		case 15:
			refreshScene(44);
			break;
		
		default:
			break;
		}
	}

	public static void refreshScene(int scene)
	{
		// Every sub scene starts from the same base: all three menus cleared, arrows, margins,
		// offsets and cursors reset, and a main menu sized to fit above the footer. The switch
		// then adds its items and all three menus are laid out at the end.
		int flags = 0;
		previousSubScene = subScene;
		subScene = scene;
		mainMenu.clear();
		leftMenu.clear();
		rightMenu.clear();
		badgeA = null;
		badgeB = null;
		helpImage = null;
		mainMenu.scrolling = false;
		leftMenu.scrolling = false;
		rightMenu.scrolling = false;
		mainMenu.visible = true;
		mainMenu.setArrowFrames(sceneMenuTwo, sceneMenuThree);
		mainMenu.setActions(0, sceneMenuOne);
		mainMenu.setIcons(-1, -1, -1);
		mainMenu.setCursor(0);
		mainMenu.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
		mainMenu.lineSpacing = 1;
		mainMenu.itemPadding = panelGapA;
		leftMenu.setCursor(0);
		rightMenu.setCursor(0);
		leftMenu.setTitleVisible(false);
		rightMenu.setTitleVisible(false);
		leftMenu.setArrowFrames(sceneMenuTwo, sceneMenuThree);
		leftMenu.setIcons(-1, -1, -1);
		leftMenu.setMargins(2, 1, 1);
		rightMenu.setArrowFrames(sceneMenuTwo, sceneMenuThree);
		rightMenu.setIcons(-1, -1, -1);
		rightMenu.setMargins(2, 1, 1);
		mainMenu.setOffset(0, 0);
		leftMenu.setOffset(0, 0);
		rightMenu.setOffset(0, 0);
		mainMenu.setArrows(true, true);
		leftMenu.setArrows(true, true);
		rightMenu.setArrows(true, true);
		mainMenu.setMargins(2, 2, 5);
		// Height is capped to fit above the footer. On a 128 px screen with a 16 px footer the cap
		// is 107, giving a menu height of 91.
		int menuY = 125;
		if(125 > GameCanvas.screenHeight - footerHeight - 5)
		{
			menuY = GameCanvas.screenHeight - footerHeight - 5;
		}
		mainMenu.setSize(125, menuY - footerHeight);
		// Default soft keys: 218 on the right, 219 on the left. Cases override them.
		setSlots(218, 219);
		int leftKey;
		
		switch(subScene) {
			case 0:
				// Returning to the main menu saves and clears league and cup progress and sets
				// game mode 0.
				League.saveState();
				League.resetSeason();
				League.clearCup();
				GameCanvas.setGameMode(0);
				mainMenu.setTitleVisible(false);
				mainMenu.setListMode();
				mainMenu.setPosition(-2, 37);
				mainMenu.setArea(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.addItem(1, 125, 0);
				mainMenu.addItem(2, 126, 0);
				mainMenu.addItem(3, 127, 0);
				// The module's item is added only when it is available, with flag bit 11 set in
				// its value.
				if(network != null && network.isAvailable())
				{
					int netValue = Util.setFlag(0, 11, true);
					mainMenu.addItem(4, 131, netValue);
				}
				mainMenu.addItem(5, 129, 0);
				mainMenu.addItem(6, 130, 0);
				mainMenu.addItem(7, 264, 0);
				mainMenu.addItem(8, 132, 0);
				mainMenu.setCancelAction(8);
				leftKey = 220;
				setSlots(leftKey, 219);
				break;
			
			case 1:
				mainMenu.setTitleVisible(false);
				mainMenu.setListMode();
				// Sub scene 1 shows the embedded module. The module is reset here, and onKey and
				// onTick hand over to it.
				network.reset();
				break;
			
			case 2:
				mainMenu.setTitleVisible(false);
				// During a match the menu is moved to x 64.
				if(!(GameCanvas.getActiveMatch() != null)) {
					mainMenu.setPosition(-2, 37);
					mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				} else {
					mainMenu.setPosition(64, 37);
					mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				}
				mainMenu.setCancelAction(204);
				mainMenu.setListMode();
				mainMenu.addItem(200, 140, 0);
				mainMenu.addItem(201, 145, 0);
				mainMenu.setSelectorFrames(-1, -1);
				if(!(GameCanvas.getActiveMatch() != null)) {
					mainMenu.addItem(203, 331, 0);
				}
				break;
			
			case 3:
				mainMenu.setTitleVisible(false);
				if(!(GameCanvas.getActiveMatch() != null)) {
					mainMenu.setPosition(-2, 37);
					mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				} else {
					mainMenu.setPosition(64, 47);
					mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				}
				mainMenu.setCancelAction(300);
				mainMenu.setListMode();
				mainMenu.addItem(301, 191, 0);
				mainMenu.addItem(302, 192, 0);
				mainMenu.addItem(303, 193, 0);
				mainMenu.addItem(304, 194, 0);
				break;
			
			case 4: {
				mainMenu.setPosition(0, 1);
				mainMenu.setCancelAction(9);
				mainMenu.setTitle(264);
				mainMenu.setFonts(textFont, numberFont, numberFont);
				fontSmall.start(sceneMenuTwo, 0);
				fontSmall.setFrame(0);
				int arrowWidth = fontSmall.getWidth();
				fontSmall.start(bottomBarY, 0);
				fontSmall.setFrame(0);
				mainMenu.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight - (fontSmall.getHeight() >> 1) * 3);
				// About text with the version filled in. The scroll bar is attached to the right
				// of the text bounds.
				unnamed.Text toAppend = GameCanvas.getText(269).format(((MIDlet)GameCanvas.midlet).getAppProperty("MIDlet-Version"));
				Rect bounds = Util.newRect(3, 1 + (textFont.getHeight() << 1), GameCanvas.screenWidth - (arrowWidth + 8), GameCanvas.screenHeight - (fontSmall.getHeight() + (textFont.getHeight() << 1)));
				dialogBox = new TextBox(textFont, toAppend, bounds, null, -1, -1, 0, 0);
				scrollBar = new ScrollBar();
				scrollBar.attach(fontSmall, sceneMenuTwo, sceneMenuThree, bounds.x + bounds.width, 6, bounds.y + bounds.height - 10, dialogBox);
				scrollBar.setColor(-1);
				scrollBar.setBackgroundColor(-7829368);
				Util.releaseRect(bounds);
				setSlots(218, -1);
				break;
			}
			
			case 5: {
				Team team = MatchEngine.getActiveTeam();
				mainMenu.setOffset(125, 0);
				mainMenu.setTitle(236);
				mainMenu.setCancelAction(500);
				mainMenu.addItem(500, 114, 0);
				mainMenu.addItem(501, 308, 0);
				mainMenu.addItem(502, 116, 0);
				// Pending changes disable the substitution item.
				if(Referee.getPendingChanges() != 0) {
					mainMenu.setItemState(2, 502, 3, false);
				}
				mainMenu.addItem(503, 115, 0);
				mainMenu.addItem(504, 136, 0);
				mainMenu.addItem(505, 117, 0);
				mainMenu.addItem(506, 118, 0);
				mainMenu.addItem(507, 134, 0);
				// Substitution stays enabled only when the team has a substitute, nothing is
				// loading and the team's side holds the ball. Otherwise it is disabled.
				if(team.getSubstituteCount() >= 1 && !MatchEngine.isLoading() && MatchEngine.getBall().getOwner() != null && MatchEngine.getBall().getOwner().getTeamIndex() == team.getSide()) {
					break;
				}
				mainMenu.setItemState(2, 502, 0, false);
				break;
			}
			
			case 7: {
				Team team = MatchEngine.getActiveTeam();
				int headerFlags = Util.setFlag(0, 4, true);
				Team userTeam = MatchEngine.getActiveTeam();
				short home[] = userTeam.getStarters();
				short away[] = userTeam.getBench();
				int srcIndex = 0;
				
				// Texts are cleared before refilling, so a shorter bench leaves no old names.
				for(int i = 0; i < 20; i++) {
					boardScores[i].setLength(0);
				}
				
				for(int i = 0; i < 44; i++) {
					boardStats[i].setLength(0);
				}
				
				// Four texts per player: position name, name fitted to 10, shirt number and
				// rating. Five starters use 20 boardScores and the bench uses boardStats.
				for(int i = 0; i < 5; i++) {
					PlayerInfo player = userTeam.getPlayerById(home[i]);
					boardScores[srcIndex].appendText(GameCanvas.getText(27 + player.position));
					Util.fitText(player.name, boardScores[srcIndex + 1], 10, true);
					boardScores[srcIndex + 2].append(Integer.toString(player.number));
					boardScores[srcIndex + 3].append(Integer.toString(player.rating));
					srcIndex += 4;
				}
				
				int benchIndex = 0;
				for(int i = 0; i < userTeam.getInfo().playerCount - 5; i++) {
					PlayerInfo player = userTeam.getPlayerById(away[i]);
					boardStats[benchIndex].appendText(GameCanvas.getText(27 + player.position));
					Util.fitText(player.name, boardStats[benchIndex + 1], 10, true);
					boardStats[benchIndex + 2].append(Integer.toString(player.number));
					boardStats[benchIndex + 3].append(Integer.toString(player.rating));
					benchIndex += 4;
				}
				
				leftMenu.setEnabled(false);
				rightMenu.setEnabled(false);
				mainMenu.setTitle(115);
				mainMenu.setCancelAction(700);
				fontSmall.start(bottomBarY, 0);
				fontSmall.setFrame(0);
				mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight - 2);
				int titleOffset = textFont.stringWidth(GameCanvas.getTextRaw(75)) >> 1;
				leftMenu.setTitleOffset(titleOffset);
				leftMenu.setTitleAlign(1);
				leftMenu.setTitle(75);
				leftMenu.setTitleColor(-16167797);
				leftMenu.setIcons(sceneMenuFive, -1, -1);
				leftMenu.setArrowFrames(sceneMenuTwo, sceneMenuThree);
				leftMenu.setArea(GameCanvas.screenWidth, panelHeightB);
				leftMenu.setMargins(panelGapB, 0, 1);
				leftMenu.setColumns(4);
				leftMenu.setEnabled(false);
				leftMenu.addRow(boardTexts, 1, 0, false, headerFlags);
				for(int i = 0; i < 5; i++) {
					leftMenu.addRow(boardScores, 1, i << 2, true, 0);
				}
				rightMenu.setTitleOffset(titleOffset);
				rightMenu.setTitleAlign(1);
				rightMenu.setTitle(76);
				rightMenu.setTitleColor(-7829368);
				rightMenu.setIcons(sceneMenuFive, -1, -1);
				rightMenu.setArrowFrames(sceneMenuTwo, sceneMenuThree);
				int listHeight = GameCanvas.screenHeight - 11 - listBottomY - 10;
				rightMenu.setOffset(GameCanvas.screenWidth, listHeight - numberFont.getHeight());
				rightMenu.setSize(GameCanvas.screenWidth, listHeight);
				rightMenu.setMargins(panelGapB, 0, 1);
				rightMenu.setColumns(4);
				rightMenu.setEnabled(false);
				rightMenu.addRow(boardTexts, 1, 0, false, headerFlags);
				// Only available bench players get a row. Row i uses text index i << 2, the value
				// onKey shifts back to find the player.
				for(int i = 0; i < team.getInfo().playerCount - 5; i++) {
					if(League.isAvailable(team.getPlayer(i + 5).getInfo())) {
						rightMenu.addRow(boardStats, 1, i << 2, true, 0);
					}
				}
				leftMenu.select(1);
				activeList = 1;
				break;
			}
			
			case 8: {
				// selectTeam refreshes both badges and gauge sets from the current ids before the
				// pickers are built.
				selectTeam(0, teamAId);
				selectTeam(1, teamBId);
				fontSmall.start(bottomBarY, 0);
				fontSmall.setFrame(0);
				mainMenu.setOffset(125, 0);
				mainMenu.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
				mainMenu.setCursor(2);
				mainMenu.setCancelAction(800);
				mainMenu.setActions(-1, -1);
				mainMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				for(int i = 0; i < 2; i++) {
					// Each picker is an option with 30 values labelled from text 9000, starting at
					// its side's team id.
					int optionFlags = Util.setFlag(Util.setFlag(flags, 7, false), 10, true);
					Menu menu = i == 0 ? leftMenu : rightMenu;
					menu.setColors(-7829368, -16167797);
					menu.setSize(bubbleW, bubbleH);
					menu.setOffset(bubbleW, bubbleH);
					menu.setTitle(i == 0 ? 34 : 35);
					menu.setTitleColor(-1);
					menu.setIcons(sceneMenuFour, -1, sceneMenuFive);
					menu.setSelectorFrames(sceneMenuFour, sceneMenuFive);
					menu.addOption(4, i == 0 ? 801 : 802, homeFirst && i == 0 || !homeFirst && i == 1 ? 8 : 9, 9000, 30,
							i == 0 ? teamAId : teamBId, optionFlags);
					flags = Util.setFlag(Util.setFlag(Util.setFlag(optionFlags, 9, false), 7, true), 10, false);
					menu.addItem(i == 0 ? 801 : 802, 10, flags);
				}
				int itemFlags = Util.setFlag(0, 7, true);
				mainMenu.addItem(803, 10, itemFlags);
				int optionFlags = Util.setFlag(Util.setFlag(0, 7, false), 10, true);
				mainMenu.setColors(-7829368, -16167797);
				mainMenu.setSelectorFrames(sceneMenuFour, sceneMenuFive);
				mainMenu.addOption(4, 803, 277, 282, 5, 2, optionFlags);
				// The initial selection puts focus on the current setupPhase's menu.
				if(setupPhase == 0) {
					leftMenu.select(0);
				} else {
					leftMenu.select(1);
				}
				if(setupPhase == 1) {
					rightMenu.select(0);
				} else {
					rightMenu.select(1);
				}
				if(setupPhase == 2) {
					mainMenu.select(1);
					break;
				}
				mainMenu.select(5);
				break;
			}
			
			case 9: {
				int optionFlags = Util.setFlag(0, 5, true);
				if(!Util.isSoundLoaded(9)) {
					Util.loadSound(1810, 9, 4);
				}
				mainMenu.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
				mainMenu.setCancelAction(900);
				mainMenu.setTitle(140);
				mainMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				mainMenu.setActions(-1, -1);
				mainMenu.setSize(GameCanvas.screenWidth, 90);
				mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight - footerHeight);
				mainMenu.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
				int music = GameCanvas.getSetting(6);
				int sound = GameCanvas.getSetting(7);
				// The music option is offered only outside a match, so during a match the sound
				// option is the only row.
				if(!(GameCanvas.getActiveMatch() != null))
					mainMenu.addOption(4, 901, 141, 189, 2, music, optionFlags);
				mainMenu.addOption(4, 902, 142, 189, 2, sound, optionFlags);
				setSlots(218, -1);
				break;
			}
			
			case 10: {
				int optionFlags = Util.setFlag(0, 5, true);
				mainMenu.setCancelAction(1000);
				mainMenu.setTitle(145);
				mainMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				mainMenu.setActions(-1, -1);
				mainMenu.setSize(GameCanvas.screenWidth, 90);
				mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight - footerHeight);
				mainMenu.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
				mainMenu.addOption(4, 1001, 146, 152, 3, GameCanvas.getSetting(1), optionFlags);
				mainMenu.addOption(4, 1002, 147, 155, 3, GameCanvas.getSetting(2), optionFlags);
				mainMenu.addOption(4, 1003, 148, 189, 2, GameCanvas.getSetting(11), optionFlags);
				mainMenu.addOption(4, 1004, 149, 189, 2, GameCanvas.getSetting(3), optionFlags);
				mainMenu.addOption(4, 1005, 150, 158, 3, GameCanvas.getSetting(4), optionFlags);
				mainMenu.addOption(4, 1006, 151, 189, 2, GameCanvas.getSetting(5), optionFlags);
				setSlots(218, -1);
				break;
			}
				
			case 11: {
				// The page shown is pendingSceneCode - 301. Page 1 (code 302) has the version
				// filled in.
				int page = pendingSceneCode - 301;
				mainMenu.setFonts(textFont, numberFont, numberFont);
				mainMenu.setPosition(0, 1);
				mainMenu.setCancelAction(1100);
				mainMenu.setTitle(page + 265);
				fontSmall.start(sceneMenuTwo, 0);
				fontSmall.setFrame(0);
				int arrowWidth = fontSmall.getWidth();
				fontSmall.start(bottomBarY, 0);
				fontSmall.setFrame(0);
				mainMenu.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight - (fontSmall.getHeight() >> 1) * 3);
				unnamed.Text pageText = GameCanvas.getText(page + 270);
				Rect bounds = Util.newRect(3, 1 + (textFont.getHeight() << 1), GameCanvas.screenWidth - (arrowWidth + 8), GameCanvas.screenHeight - (fontSmall.getHeight() + (textFont.getHeight() << 1)));
				if(pendingSceneCode == 302) {
					pageText = appendVersion(pageText);
				}
				dialogBox = new TextBox(textFont, pageText, bounds, null, -1, -1, 0, 0);
				scrollBar = new ScrollBar();
				scrollBar.attach(fontSmall, sceneMenuTwo, sceneMenuThree, bounds.x + bounds.width, 6, bounds.y + bounds.height - 10, dialogBox);
				scrollBar.setColor(-1);
				scrollBar.setBackgroundColor(-7829368);
				Util.releaseRect(bounds);
				setSlots(218, -1);
				break;
			}
				
			case 12:
			case 29: {
				// % 30 turns a placeholder id into a real team for the badge and gauges.
				selectTeam(0, teamAId % 30);
				fontSmall.start(bottomBarY, 0);
				fontSmall.setFrame(0);
				mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight);
				mainMenu.setCursor(2);
				mainMenu.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
				Menu menu = leftMenu;
				if(subScene == 29) {
					menu.setCancelAction(2800);
				} else {
					menu.setCancelAction(1200);
				}
				// One picker is used for both modes. Sub scene 29 gives league codes 2801 and
				// 2800, and sub scene 12 gives cup codes 1201 and 1200.
				int optionFlags = Util.setFlag(Util.setFlag(0, 9, true), 10, true);
				menu.setColors(-7829368, -16167797);
				menu.setTitleColor(-1);
				menu.setArea(bubbleW, 40);
				menu.setTitle(133);
				menu.setSelectorFrames(sceneMenuFour, sceneMenuFive);
				menu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				mainMenu.setArrows(false, true);
				leftMenu.setArrows(false, true);
				rightMenu.setArrows(false, true);
				menu.addOption(4, subScene == 29 ? 2801 : 1201, 10, 9000, 30, teamAId, optionFlags);
				int itemFlags = Util.setFlag(Util.setFlag(0, 6, true), 7, true);
				menu.addItem(subScene == 29 ? 2801 : 1201, 10, itemFlags);
				rightMenu.setSize(126, 40);
				rightMenu.setColors(-7829368, -16167797);
				if(subScene == 29) {
					rightMenu.setCancelAction(2800);
				} else {
					rightMenu.setCancelAction(1200);
				}
				rightMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				int rightFlags = Util.setFlag(Util.setFlag(itemFlags, 6, true), 7, true);
				rightMenu.addItem(subScene == 29 ? 2801 : 1201, 10, rightFlags);
				int choiceFlags = Util.setFlag(0, 10, true);
				// Row 1 is the match length option (5 values, default 2). Row 2 is the competition
				// choice, which action 1201 or 2801 reads.
				rightMenu.addOption(4, subScene == 29 ? 2801 : 1201, 277, 282, 5, 2, choiceFlags);
				if(subScene == 29) {
					rightMenu.addOption(4, 2801, 276, 278, 4, 1, choiceFlags);
					break;
				}
				rightMenu.addOption(4, 1201, 287, 288, 4, 0, choiceFlags);
				break;
			}
			
			case 13:
				mainMenu.setTitleVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(1300);
				mainMenu.setListMode();
				mainMenu.addItem(1301, 195, 0);
				mainMenu.addItem(1302, 196, 0);
				break;
			
			case 15: {
				// The bracket view is set up only on entry from scene 21. Refreshes from inside
				// scene 15 keep bracketColumn and bracketPage.
				if(previousSubScene == 21)
				{
					background = Util.loadImage(1285, false);
					bracketPage = 0;
					if(League.getTeam(League.getPlayerTeam()).region == 1)
					{
						bracketColumn = 0;
					} else
					{
						bracketColumn = 6;
					}
				}
				
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(1500);
				mainMenu.setTitleVisible(false);
				setSlots(218, -1);
				
				int round;
				// Folds bracketColumn into a round: columns 0 to 3 give rounds 0 to 3, and 4, 5, 6
				// give 2, 1, 0. Opposite sides of the bracket therefore share a round.
				if((round = bracketColumn - (bracketColumn <= 3 ? 0 : 6)) < 0)
				{
					round = -round;
				}
				
				int half;
				int totalLayers;
				// Four rows at most: a group of 4 shows 2 pairs per page, a group of 2 also fills
				// 4 rows, and a group of 1 gives 2 rows.
				if((half = League.getGroupSize(round)) << 1 > 4) {
					totalLayers = 4;
					half >>= 1;
				} else {
					totalLayers = half << 1;
				}
				
				// The arrays are rebuilt on every refresh with exactly bracketRows entries.
				rankValues = new unnamed.Text[totalLayers];
				rankLabels = new unnamed.Text[totalLayers];
				positionImages = new Image[totalLayers];
				bracketRows = (short)totalLayers;
				
				for(int i = 0; i < half; i++) {
					for(int j = 0; j < 2; j++) {
						int imageId;
						// Pair i fills slots 2i + j (i + j + i). bracketPage << 2 >> 1 equals
						// bracketPage * 2, so page 1 with half 2 reads bracket positions 2 and 3.
						// Columns below 3 pass 1 as the bracket half.
						if((imageId = League.getBracketTeam(round, bracketColumn < 3 ? 1 : 0, i + (bracketPage << 2 >> 1), j)) != -1)
						{
							// Slot contents: rank text, team name and badge image.
							TeamInfo team = League.getTeam(imageId);
							rankValues[i + j + i] = new unnamed.Text(Integer.toString(League.getTeamRank(team.id)));
							rankLabels[i + j + i] = team.name;
							positionImages[i + j + i] = Util.loadImage(imageId + 1536, false);
						} else
						{
							// Empty slots get text 10 and no image, so render draws only their
							// bar.
							rankValues[i + j + i] = GameCanvas.getText(10);
							rankLabels[i + j + i] = GameCanvas.getText(10);
							positionImages[i + j + i] = null;
						}
					}
				}
				break;
			}
			
			case 16:
				mainMenu.setTitleVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setListMode();
				mainMenu.setCancelAction(1600);
				mainMenu.addItem(1601, 173, 0);
				mainMenu.addItem(1602, 174, 0);
				mainMenu.addItem(1603, 175, 0);
				break;
			
			case 17:
				mainMenu.setTitleVisible(false);
				mainMenu.setCancelAction(1700);
				mainMenu.setTitle(173);
				mainMenu.addItem(1700, 218, 0);
				setSlots(218, -1);
				break;
			
			case 18:
				mainMenu.setTitleVisible(false);
				mainMenu.setCancelAction(1800);
				mainMenu.setTitle(174);
				mainMenu.addItem(1800, 218, 0);
				setSlots(218, -1);
				break;
			
			case 19:
				mainMenu.setTitleVisible(false);
				mainMenu.setCancelAction(1900);
				mainMenu.setTitle(175);
				mainMenu.addItem(1900, 218, 0);
				setSlots(218, -1);
				break;
			
			case 20:
				mainMenu.setCancelAction(1950);
				mainMenu.setTitle(287);
				mainMenu.setArea(GameCanvas.screenWidth, 40);
				mainMenu.setSelectorFrames(sceneMenuFour, sceneMenuFive);
				mainMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				mainMenu.setActions(-1, -1);
				mainMenu.addOption(4, 1951, 287, 288, 4, 0, 0);
				leftKey = 218;
				setSlots(leftKey, 219);
				break;
			
			case 21:
				// Returning from the bracket swaps its background for the usual one.
				if(previousSubScene == 15) {
					background = Util.loadImage(1286, false);
				}
				mainMenu.setTitleVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(2000);
				mainMenu.setListMode();
				// The first row exists only while a season is running: 2004 after the title is
				// won, otherwise 2005 to move to the next stage.
				if(League.hasSeasonStarted() && !League.isSeasonFinished()) {
					if(League.hasWonTitle()) {
						mainMenu.addItem(2004, 181, 0);
					} else {
						mainMenu.addItem(2005, 182, 0);
					}
				}
				if(!League.isSeasonFinished() && !League.hasSeasonStarted()) {
					canContinue = true;
				} else {
					canContinue = false;
				}
				// When a game is in progress, action 2008 takes the place of the calendar entry
				// (2001).
				if(League.isInProgress(GameCanvas.getGameMode())) {
					mainMenu.addItem(2008, 114, 0);
				} else {
					mainMenu.addItem(2001, 177, 0);
				}
				mainMenu.addItem(2002, 136, 0);
				if(League.isSeasonFinished()) {
					mainMenu.addItem(2006, 163, 0);
				} else {
					mainMenu.addItem(2003, 180, 0);
				}
				if(canContinue) {
					mainMenu.addItem(2007, 183, 0);
					break;
				}
				mainMenu.addItem(2007, 165, 0);
				break;
			
			case 22: {
				mainMenu.setTitleVisible(false);
				int fixtureIndex;
				// The calendar cursor starts on the current calendar fixture, turning 1-based week
				// and slot into 0-based column and row.
				int column = League.getFixtureWeek(fixtureIndex = League.getCalendarFixture()) - 1;
				int row = League.getFixtureSlot(fixtureIndex) - 1;
				mainMenu.setCancelAction(2100);
				hudBar.setCursor(column, row);
				refreshCalendar();
				hudBar.setVisible(true);
				break;
			}
			
			case 23:
				mainMenu.setTitleVisible(false);
				hudBar.setVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(2200);
				mainMenu.setListMode();
				// When the current fixture is the first one, 2203 replaces the play item.
				if(League.isInProgress(GameCanvas.getGameMode()) && League.getCurrentFixture() == League.nextFixture(0))
					mainMenu.addItem(2203, 114, 0);
				else
					mainMenu.addItem(2201, 186, 0);
				mainMenu.addItem(2202, 187, 0);
				break;
			
			case 24:
			case 38: {
				// Must run before drawScorePanel, which reads shownScores without a null check.
				if(shownScores == null)
					shownScores = new int[2];
				int teamA;
				int teamB;
				if(subScene == 24) {
					int fixture;
					int data[];
					teamA = (data = League.getFixtureData(fixture = League.getCurrentFixture()))[5];
					teamB = data[4];
					League.getScore(fixture, shownScores);
					mainMenu.setCancelAction(2300);
					mainMenu.setConfirmAction(2300);
				} else {
					teamA = MatchEngine.getTeam(0).getTeamId();
					teamB = MatchEngine.getTeam(1).getTeamId();
					shownScores[0] = MatchEngine.getTeam(0).getScore();
					shownScores[1] = MatchEngine.getTeam(1).getScore();
					mainMenu.setCancelAction(3600);
					mainMenu.setConfirmAction(3600);
				}
				scoreTextA.setLength(0);
				scoreTextB.setLength(0);
				scoreTextA.appendInt(shownScores[0]);
				scoreTextB.appendInt(shownScores[1]);
				// Both badges are loaded here. drawScorePanel needs them.
				badgeA = Util.loadImage(teamA + 1536, false);
				badgeB = Util.loadImage(teamB + 1536, false);
				mainMenu.setArea(125, 125);
				if(subScene == 24) {
					mainMenu.setTitle(188);
					mainMenu.setArea(GameCanvas.screenWidth, 125);
				} else if(Referee.getPeriod() > 4) {
					mainMenu.setTitle(306);
				} else if(Referee.isMatchComplete()) {
					mainMenu.setTitle(302 + Referee.getPeriod());
				} else {
					mainMenu.setTitle(302 + (Referee.getPeriod() - 1));
				}
				setSlots(-1, 221);
				hudBar.setVisible(false);
				break;
			}
			
			case 25:
				mainMenu.setTitleVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(2400);
				mainMenu.setListMode();
				mainMenu.addItem(2401, 184, 0);
				mainMenu.addItem(2402, 185, 0);
				break;
			
			case 26:
			case 34:
			case 35: {
				switch (subScene) {
				case 26: {
					// League squad view of browsedTeam, with season stats (mode 1).
					int team = browsedTeam;
					loadSquad(team, 1);
					mainMenu.setCancelAction(2500);
					mainMenu.setTitle(team + 9000);
					mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight - 2);
					leftMenu.setArrows(false, false);
					rightMenu.setArrows(false, false);
					setSlots(218, -1);
					break;
				}
				case 34:
				case 35: {
					int team = MatchEngine.getTeam(subScene - 34).getTeamId();
					loadSquad(team, 0);
					mainMenu.setCancelAction(3001);
					mainMenu.setTitle(138 + MatchEngine.getTeam(subScene - 34).getSide());
					mainMenu.setArea(GameCanvas.screenWidth, GameCanvas.screenHeight - 2);
					setSlots(218, -1);
					break;
				}
				default:
					break;
				}
				// Left list: position and name for 16 rows. Right list: six stat columns for the
				// same 16 rows, so both scroll together.
				int headerFlags = Util.setFlag(0, 4, true);
				leftMenu.setTitleColor(-16167797);
				leftMenu.setArrowFrames(-1, -1);
				leftMenu.setArea(listHeightA, listHeightB);
				leftMenu.setCursor(1);
				leftMenu.setColumns(2);
				leftMenu.addRow(squadHeadings, 1, 0, false, headerFlags);
				for(int i = 0; i < 16; i++) {
					leftMenu.addRow(squadTexts, 1, i << 1, true, 0);
				}
				rightMenu.setTitleColor(-16167797);
				int x = sliderStartX;
				int y = sliderStartY;
				// Pulls the stat list back so it fits on screen. On a 120 px screen, 40 + 85 = 125
				// overflows by 5, giving x 35.
				if(x + columnBX > GameCanvas.screenWidth)
				{
					x += GameCanvas.screenWidth - (x + columnBX);
				}
				if(y + columnY > GameCanvas.screenHeight)
				{
					y += GameCanvas.screenHeight - (y + columnY);
				}
				rightMenu.setArea(x, y);
				rightMenu.setCursor(1);
				rightMenu.setColumns(6);
				rightMenu.addRow(squadStatHeadings, 1, 0, false, headerFlags);
				for(int i = 0; i < 16; i++)
				{
					rightMenu.addRow(squadStats, 1, i * 6, true, 0);
				}
				leftMenu.setEnabled(true);
				leftMenu.setRowColors(-1, -7829368);
				leftMenu.setScrollFrames(sceneMenuTwo, sceneMenuThree);
				leftMenu.setSide(0);
				leftMenu.setScrollable(true);
				leftMenu.setColumnPositions(10, 35, 65);
				rightMenu.setEnabled(true);
				rightMenu.setRowColors(-1, -7829368);
				rightMenu.setScrollFrames(sceneMenuFour, sceneMenuFive);
				rightMenu.setScrollable(true);
				int top = GameCanvas.screenHeight - listHeightB >> 1;
				rightMenu.setColumnPositions(10, top + listHeightB + 3, 110);
				rightMenu.setSide(1);
				break;
			}
			
			case 27:
			case 33:
			case 39: {
				int headerFlags = Util.setFlag(0, 4, true);
				setSlots(218, -1);
				// Sub scene 27 compares season totals with browsedTeam. Sub scenes 33 and 39
				// compare the two match teams.
				if(subScene == 27) {
					fillCompareTexts(1);
					mainMenu.setCancelAction(2600);
					mainMenu.setTitle(185);
					mainMenu.setArrows(false, false);
				} else {
					fillCompareTexts(0);
					mainMenu.setTitle(137);
					if(subScene == 39)
					{
						mainMenu.setCancelAction(3601);
						mainMenu.setConfirmAction(3601);
						setSlots(-1, 221);
					} else {
						mainMenu.setCancelAction(3001);
					}
				}
				mainMenu.setEnabled(false);
				mainMenu.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
				leftMenu.setArrows(false, false);
				leftMenu.setEnabled(false);
				leftMenu.setTitleColor(-16167797);
				leftMenu.setMargins(4, 1, 1);
				leftMenu.setArea(GameCanvas.screenWidth, listHeightB);
				leftMenu.setColumns(3);
				// A heading row, then six stat rows of three columns: left value, label, right
				// value.
				leftMenu.addRow(profileTexts, 1, 0, false, headerFlags);
				for(int i = 0; i < 6; i++) {
					leftMenu.addRow(profileStats, 1, i * 3, true, 0);
				}
				break;
			}
			
			case 28: {
				if(standingsHeadings == null) {
					standingsHeadings = new unnamed.Text[4];
					standingsStats = new unnamed.Text[60];
					for(int i = 0; i < 4; i++)
					{
						standingsHeadings[i] = new unnamed.Text(8, 0);
					}
					for(int i = 0; i < 60; i++)
					{
						standingsStats[i] = new unnamed.Text(11, 0);
					}
					for(int i = 1; i < 4; i++)
					{
						standingsHeadings[i].appendText(GameCanvas.getText(i + 68 - 1));
					}
				}
				
				// standingsGroup -1 selects a whole conference (15 teams); any other value selects a
				// group (5 teams). standingsStats has room for 15 rows of 4.
				int output[] = standingsGroup != -1 ? League.getGroupTeams(standingsGroup) : League.getConferenceTeams(standingsConference);
				int rows = standingsGroup != -1 ? 5 : 15;
				
				for(int i = 0; i < rows; i++) {
					int index = i << 2;
					int playerId;
					TeamInfo data = League.getTeam(playerId = output[i]);
					for(int i1 = 0; i1 < 4; i1++)
					{
						standingsStats[index + i1].setLength(0);
					}
					// Win percentage uses integer division. 3 wins and 1 loss give 75, and a team
					// with no games gets 0, because 1 replaces a 0 divisor.
					int played = League.getWins(playerId, 0) + League.getLosses(playerId, 0);
					int percent = 100 * League.getWins(playerId, 0) / (played == 0 ? 1 : played);
					standingsStats[index].appendText(data.shortName);
					standingsStats[index + 1].appendInt(League.getWins(playerId, 0));
					standingsStats[index + 2].appendInt(League.getLosses(playerId, 0));
					standingsStats[index + 3].appendInt(percent);
				}
				
				mainMenu.setTitleVisible(true);
				mainMenu.setSize(GameCanvas.screenWidth, 102);
				mainMenu.setTitle(179);
				mainMenu.setCancelAction(2700);
				mainMenu.setSelectorFrames(-1, -1);
				mainMenu.setIcons(-1, -1, -1);
				mainMenu.setActions(-1, -1);
				mainMenu.setEnabled(false);
				int optionFlags = Util.setFlag(0, 8, true);
				// The conference option always shows. The group option appears only when a group
				// is selected.
				mainMenu.addOption(4, 2701, 293, 294, 2, standingsConference, optionFlags);
				if(standingsGroup != -1)
					mainMenu.addOption(4, 2702, 292, 296, 6, standingsGroup, optionFlags);
				// Alternating row colours for the table.
				leftMenu.rowColorA = -14145496;
				leftMenu.rowColorB = -12040120;
				leftMenu.setArea(100, 45);
				leftMenu.setMargins(4, 1, 1);
				leftMenu.setColumns(4);
				int headerFlags = Util.setFlag(0, 4, true);
				leftMenu.addRow(standingsHeadings, 1, 0, false, headerFlags);
				if(standingsGroup != -1) {
					for(int i = 0; i < 5; i++) {
						leftMenu.addRow(standingsStats, 1, i << 2, true, 0);
					}
				} else {
					for(int i = 0; i < 15; i++) {
						leftMenu.addRow(standingsStats, 1, i << 2, true, 0);
					}
				}
				mainMenu.setEnabled(false);
				leftMenu.setEnabled(false);
				rightMenu.setEnabled(false);
				setSlots(218, -1);
				mainMenu.setArrows(false, false);
				leftMenu.setArrows(false, false);
				rightMenu.setArrows(false, false);
				break;
			}
			
			case 30:
				mainMenu.setTitleVisible(false);
				mainMenu.setPosition(-2, 37);
				mainMenu.setSize(87, GameCanvas.screenHeight - 37 - footerHeight);
				mainMenu.setCancelAction(2900);
				mainMenu.setListMode();
				mainMenu.addItem(2901, 195, 0);
				mainMenu.addItem(2902, 196, 0);
				break;
			
			case 31:
			case 40: {
				int data[] = new int[18];
				if(subScene == 31) {
					int playerId;
					League.getPlayerStats(playerId = League.getBestPlayerId(), data);
					selectedPlayer = League.getPlayer(playerId);
					mainMenu.setTitle(112);
					mainMenu.setCancelAction(3450);
					mainMenu.setConfirmAction(3450);
				} else {
					int teamIndex = 0;
					// Sub scene 40 takes the winning team, or team 0 on a draw.
					if(MatchEngine.getTeam(0).getScore() < MatchEngine.getTeam(1).getScore()) {
						teamIndex = 1;
					}
					Team team = MatchEngine.getTeam(teamIndex);
					int best = 0;
					int bestIndex = 0;
					// pick the player with the highest match rating
					for(int i = 0; i < team.getInfo().playerCount; i++) {
						team.getPlayerStats(i, data);
						// Strict > keeps the first best player on ties. When no player has a
						// positive data[15], index 0 is used.
						if(data[15] > best) {
							best = data[15];
							bestIndex = i;
						}
					}
					selectedPlayer = team.getPlayer(bestIndex).getInfo();
					team.getPlayerStats(bestIndex, data);
					mainMenu.setTitle(111);
					mainMenu.setCancelAction(3602);
					mainMenu.setConfirmAction(3602);
				}
				// Four value texts shown by drawRankPanel. The first is data[2] doubled plus
				// data[4] and data[6].
				rankTexts = new unnamed.Text[4];
				for(int i = 0; i < 4; i++) {
					rankTexts[i] = new unnamed.Text(11, 0);
					switch (i) {
					case 0:
						rankTexts[i].appendInt((data[2] << 1) + data[4] + data[6]);
						break;
					case 1:
						rankTexts[i].appendInt(data[7] + data[8]);
						break;
					case 2:
						rankTexts[i].appendInt(data[9]);
						break;
					case 3:
						rankTexts[i].appendInt(data[11]);
						break;
					default:
						break;
					}
				}
				scoreTextA.setLength(0);
				scoreTextA.appendInt(selectedPlayer.number);
				// The shirt number goes into scoreTextA for the digit sprite, and the badge is the
				// player's team.
				badgeA = Util.loadImage(1536 + selectedPlayer.teamId, false);
				mainMenu.setTitleVisible(true);
				mainMenu.setArea(125, 125);
				leftKey = -1;
				setSlots(leftKey, 219);
				break;
			}
			
			case 32:
				mainMenu.setTitle(136);
				mainMenu.setCancelAction(3000);
				mainMenu.addItem(3002, 137, 0);
				mainMenu.addItem(3003, 138, 0);
				mainMenu.addItem(3004, 139, 0);
				mainMenu.setEnabled(false);
				break;
			
			case 36:
				// Outside scene 14 back saves and continues the season. Scene 14 gives no soft
				// keys and no back action.
				if(currentScene != 14) {
					mainMenu.setCancelAction(3400);
					setSlots(218, -1);
					break;
				}
				setSlots(-1, -1);
				break;
			
			case 41:
				mainMenu.setTitleVisible(true);
				mainMenu.setArea(125, 125);
				mainMenu.setCancelAction(4103);
				mainMenu.setTitle(113);
				if(GameCanvas.getGameMode() == 0)
					mainMenu.addItem(4100, 120, 0);
				mainMenu.addItem(4101, 164, 0);
				mainMenu.addItem(4102, 220, 0);
				leftKey = -1;
				setSlots(leftKey, 219);
				break;
				
			case 42:
				// Help image screen. Confirm goes to the hub, and overlay 13 appears on top when
				// League has an extra message.
				helpImage = Util.loadImage(1305, false);
				mainMenu.setTitleVisible(true);
				mainMenu.setArea(125, 125);
				mainMenu.setCancelAction(-1);
				mainMenu.setConfirmAction(4200);
				mainMenu.setTitle(307);
				setSlots(-1, 221);
				if(League.hasExtraMessage())
				{
					showOverlay(13);
				}
				break;
				
			case 43: {
				Team team = MatchEngine.getActiveTeam();
				int optionFlags = Util.setFlag(0, 5, true);
				mainMenu.setCancelAction(4300);
				mainMenu.setTitle(308);
				mainMenu.setIcons(sceneMenuFour, -1, sceneMenuFive);
				mainMenu.setActions(-1, -1);
				mainMenu.addOption(4, 4301, 32, 309, 4, team.getAttitude(), optionFlags);
				mainMenu.addOption(4, 4302, 33, 313, 4, team.getPressure(), optionFlags);
				setSlots(218, -1);
				break;
			}
			
			case 44:
				mainMenu.setPosition(-2, 37);
				// Back to the previous scene is offered only when not paused.
				if(!paused)
					mainMenu.setCancelAction(4401);
				mainMenu.setSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
				mainMenu.setTitleVisible(false);
				mainMenu.setListMode();
				// One row per language, labelled from text 332. All rows run 4400, which reads the
				// selected index.
				for(int i = 0; i < GameCanvas.getLanguageCount(); i++)
				{
					mainMenu.addItem(4400, i + 332, 0);
				}
				// Before any language is chosen, the right soft key is hidden, matching onKey
				// ignoring back.
				if(GameCanvas.getLanguage() == -1) {
					leftKey = -1;
					setSlots(leftKey, 219);
					break;
				}
				leftKey = 218;
				setSlots(leftKey, 219);
				break;
			
			default:
				break;
		}
		
		mainMenu.layout();
		leftMenu.layout();
		rightMenu.layout();
	}
	
	public static void showOverlay(int overlay)
	{
		// Soft keys are saved so the scene's labels return when the dialog closes.
		savedSlotA = slotA;
		savedSlotB = slotB;
		overlayScene = overlay;
		switch (overlay) {
		case 0:
			showDialog(7, -1, 104, 105, -1, 65536, 65537, -1, -1);
			break;
		case 1:
			setHintText(new unnamed.Text(""));
			showDialog(101, -1, 104, 105, -1, 65636, 65637, -1, 65638);
			break;
		case 2:
			showDialog(115, -1, 106, -1, -1, 65736, -1, -1, -1);
			break;
		case 3:
			setHintText(new unnamed.Text(""));
			showDialog(102, -1, 104, 105, -1, 65836, 65837, -1, 65838);
			break;
		case 5:
			showDialog(116, -1, 106, -1, -1, 66036, -1, -1, -1);
			break;
		case 6:
			showDialog(100, -1, 104, 105, -1, 66136, 66137, -1, 66138);
			overlayFocus = 0;
			break;
		case 7:
			showDialog(199, 200, 104, 105, -1, 66236, 66237, -1, 66238);
			break;
		case 8:
			// Messages 0 to 6 use title 222 + n and text 229 + n. Any other index falls through to
			// overlay 9.
			if(messageIndex > -1 && messageIndex < 7) {
				showDialog(222 + messageIndex, 229 + messageIndex, 106, -1, -1, 66486, -1, -1, 66486);
				break;
			}
			// fall through
		case 9:
			showDialog(197, 198, 104, 105, -1, 66336, 66337, -1, 66338);
			break;
		case 10:
			showDialog(203, -1, 106, -1, -1, 66386, -1, -1, -1);
			break;
		case 11:
			showDialog(204, -1, 106, -1, -1, 66386, -1, -1, -1);
			break;
		case 12:
			showDialog(205, -1, 106, -1, -1, 66386, -1, -1, -1);
			break;
		case 13:
			showDialog(328, -1, 106, -1, -1, 66436, -1, -1, -1);
			break;
		case 14:
			showDialogSized(274, -1, 104, 105, 275, 66536, 66537, 66538, 66539, 7 * (GameCanvas.screenWidth >> 3));
			break;
		default:
			break;
		}
		// The right key shows only when the dialog has a cancel action. The left key always shows.
		setSlots(overlayHintId >= 0 ? 218 : -1, 219);
	}
	
	private static void clearOverlay()
	{
		// Also resets the dialog rect and empties the hint buffer so no old text is reused.
		overlayHint = null;
		overlayDialog = null;
		overlayRect.set(-1, -1, 1, 1);
		hintBuffer.setLength(0);
	}
	
	public static void setHintText(unnamed.Text text)
	{
		// The buffer is copied, so the caller's text is not kept. It is used as the message when
		// no message id is given.
		hintBuffer.setLength(0);
		hintBuffer.appendText(text);
	}
	
	private static void showDialogSized(int titleId, int messageId, int textA, int textB, int textC, int actionA, int actionB, int actionC, int cancelAction, int minWidth)
	{
		int width = minWidth;
		int listHeight = 0;
		Rect area = Util.obtainRect();
		overlayDialog = null;
		overlayHint = null;
		// Layout works in a fixed 125 px high area. Choice lines are reserved at the bottom, then
		// the title and message are measured from the top.
		area.set(4, 4, Math.max(minWidth, 118), 125);
		int areaHeight = area.height;
		fontSmall.start(sceneMenuSix, 0);
		overlayIdA = actionA;
		overlayIdB = actionB;
		overlayIdC = actionC;
		overlayHintId = cancelAction;
		overlayLineCount = 0;
		// A choice line exists only when its action code is non-negative. Each line adds one text
		// height plus 1 and widens the dialog to fit the text and pointer.
		if(overlayIdA >= 0) {
			headerText = GameCanvas.getTextInto(textA, headerText);
			listHeight = 0 + (textFont.getHeight() + 1);
			width = Math.max(minWidth, textFont.stringWidth(headerText) + fontSmall.getWidth());
			overlayLineCount++;
		}
		if(overlayIdB >= 0) {
			footerText = GameCanvas.getTextInto(textB, footerText);
			listHeight += textFont.getHeight() + 1;
			width = Math.max(width, textFont.stringWidth(footerText) + fontSmall.getWidth());
			overlayLineCount++;
		}
		if(overlayIdC >= 0) {
			extraText = GameCanvas.getTextInto(textC, extraText);
			listHeight += textFont.getHeight() + 1;
			width = Math.max(width, textFont.stringWidth(extraText) + fontSmall.getWidth());
			overlayLineCount++;
		}
		int space = areaHeight - listHeight;
		area.height -= listHeight;
		// The title box is measured and the area moved below it, so the message starts after the
		// title.
		if(titleId >= 0) {
			Rect bounds;
			int used = (bounds = (overlayDialog = new TextBox(textFont, GameCanvas.getText(titleId), area, 1)).getBounds()).height + 1;
			space -= used;
			area.y += used;
			area.height -= used;
			width = Math.max(width, bounds.width);
		}
		unnamed.Text message;
		if(messageId >= 0) {
			message = GameCanvas.getText(messageId);
			// Messages 229 to 235 (the overlay 8 set) get the version filled in.
			if(messageId >= 229 && messageId < 236) {
				message = appendVersion(message);
			}
		} else if(hintBuffer.length() > 0) {
			message = hintBuffer;
		} else {
			message = null;
		}
		// The message box gets scroll arrows. overlayNavigate scrolls it before moving focus.
		if(message != null) {
			Rect bounds = (overlayHint = new TextBox(textFont, message, area, fontSmall, sceneMenuTwo, sceneMenuThree, 0, 1)).getBounds();
			space -= bounds.height + 1;
			width = Math.max(width, bounds.width);
		} else {
			overlayHint = null;
		}
		// space becomes what is left of 125 after title, message, choices and 8 px padding. A 21
		// px title, 31 px message and two 13 px lines leave 39.
		space -= 8;
		// With those numbers the choice lines start at 125 - (39 + 26) = 60 and the dialog is 125
		// - 39 + 8 = 94 high.
		overlayTextY = 125 - (space + listHeight);
		overlayRect.width = width + 8;
		overlayRect.height = 125 - space + 8;
		// Focus starts on the last choice line.
		overlayFocus = overlayLineCount < 1 ? -1 : overlayLineCount - 1;
		overlayOpen = true;
		Util.releaseRect(area);
	}
	
	private static void showDialog(int titleId, int messageId, int textA, int textB, int textC, int actionA, int actionB, int actionC, int cancelAction)
	{
		// Only two choice lines are possible this way, and width grows from the content alone.
		showDialogSized(titleId, messageId, textA, textB, -1, actionA, actionB, -1, cancelAction, 0);
	}
	
	private static void overlayNavigate(int key)
	{
		switch (key) {
		case 0: {
			// Soft keys are restored before the action runs, so an action that sets its own labels
			// keeps them.
			setSlots(savedSlotB, savedSlotA);
			int action = -1;
			if(overlayFocus == 1) {
				action = overlayIdB;
			} else if(overlayFocus == 0) {
				action = overlayIdA;
			} else if(overlayFocus == 2) {
				action = overlayIdC;
			}
			// With no choice lines, focus is -1 and the action is -1, which onCommand ignores.
			onCommand(0, action, -1);
			overlayOpen = false;
			return;
		}
		case 1:
			if(overlayHint != null && overlayHint.canScroll() && overlayHint.getScroll() <= overlayHint.getMaxScroll()) {
				overlayHint.scrollDown();
				return;
			}
			if(overlayFocus < overlayLineCount - 1) {
				overlayFocus++;
				return;
			}
			overlayFocus = 0;
			return;
		case 2:
			// Up scrolls back first, then moves focus up, wrapping to the last line.
			if(overlayHint != null && overlayHint.canScroll() && overlayHint.getScroll() > 0) {
				overlayHint.scrollUp();
				return;
			}
			if(overlayFocus > 0) {
				overlayFocus--;
				return;
			}
			overlayFocus = overlayLineCount - 1;
			return;
		case 5:
			// Cancel is ignored when the dialog has no cancel action.
			if(overlayHintId >= 0) {
				setSlots(savedSlotB, savedSlotA);
				onCommand(0, overlayHintId, -1);
				overlayOpen = false;
			}
			break;
		default:
			break;
		}
	}
	
	private static void closeOverlay(boolean unused)
	{
		// Does nothing when no dialog is open.
		if(!overlayOpen) {
			return;
		}
		clearOverlay();
		overlayOpen = false;
	}
	
	private static void allocCompareTexts()
	{
		// Three headings (left team, middle, right team) and six rows of three texts, matching the
		// columns in sub scenes 27, 33 and 39.
		profileTexts = new unnamed.Text[3];
		profileStats = new unnamed.Text[18];
		for(int i = 0; i < 3; i++) {
			profileTexts[i] = new unnamed.Text(8, 0);
		}
		for(int i = 0; i < 6; i++) {
			int index = i * 3;
			profileStats[index] = new unnamed.Text(11, 0);
			profileStats[index + 1] = new unnamed.Text(8, 0);
			profileStats[index + 2] = new unnamed.Text(11, 0);
		}
	}
	
	private static void allocSquadTexts()
	{
		// Two headings, six stat headings and 16 rows: two texts per row on the left and six per
		// row on the right.
		squadHeadings = new unnamed.Text[2];
		squadStatHeadings = new unnamed.Text[6];
		squadTexts = new unnamed.Text[32];
		squadStats = new unnamed.Text[96];
		for(int i = 0; i < 2; i++) {
			squadHeadings[i] = new unnamed.Text(10, 0);
		}
		for(int i = 0; i < 6; i++) {
			squadStatHeadings[i] = new unnamed.Text(8, 0);
		}
		for(int i = 0; i < 16; i++) {
			int index = i * 2;
			squadTexts[index] = new unnamed.Text(11, 0);
			squadTexts[index + 1] = new unnamed.Text(10, 0);
		}
		for(int i = 0; i < 96; i++) {
			squadStats[i] = new unnamed.Text(11, 0);
		}
		squadHeadings[0].appendText(GameCanvas.getText(46));
		squadHeadings[1].appendText(GameCanvas.getText(36));
		for(int i = 0; i < 6; i++) {
			squadStatHeadings[i].appendText(GameCanvas.getText(i + 47));
		}
	}
	
	private static void freeCompareTexts()
	{
		// Must follow allocCompareTexts, since it indexes the arrays before dropping them.
		for(int i = 0; i < 3; i++) {
			profileTexts[i] = null;
		}
		for(int i = 0; i < 18; i++) {
			profileStats[i] = null;
		}
		profileTexts = null;
		profileStats = null;
	}
	
	private static void freeSquadTexts()
	{
		for(int i = 0; i < 2; i++) {
			squadHeadings[i] = null;
		}
		for(int i = 0; i < 6; i++) {
			squadStatHeadings[i] = null;
		}
		for(int i = 0; i < 32; i++) {
			squadTexts[i] = null;
		}
		for(int i = 0; i < 96; i++) {
			squadStats[i] = null;
		}
		squadHeadings = null;
		squadStatHeadings = null;
		squadTexts = null;
		squadStats = null;
		// Runs after the references are dropped so the large squad arrays can be collected.
		Util.collectGarbage();
	}
	
	private static void fillCompareTexts(int mode)
	{
		int[][] stats = new int[2][18];
		int teamA;
		int teamB;
		// Modes 1 and 2 compare the player's season totals with browsedTeam. Any other mode
		// compares the two teams of the current match.
		switch (mode) {
		case 1:
		case 2:
			teamA = League.getPlayerTeam();
			teamB = browsedTeam;
			League.getTeamTotals(teamA, stats[0]);
			League.getTeamTotals(teamB, stats[1]);
			break;
		default:
			teamA = MatchEngine.getTeam(0).getTeamId();
			teamB = MatchEngine.getTeam(1).getTeamId();
			League.getMatchTotals(stats[0], MatchEngine.getTeam(0));
			League.getMatchTotals(stats[1], MatchEngine.getTeam(1));
			break;
		}
		// Only the outer headings are set. Heading 1 stays empty above the label column.
		profileTexts[0].setLength(0);
		profileTexts[2].setLength(0);
		profileTexts[0].appendText(League.getTeam(teamA).shortName);
		profileTexts[2].appendText(League.getTeam(teamB).shortName);
		for(int i = 0; i < 18; i++) {
			profileStats[i].setLength(0);
		}
		for(int i = 0; i < 6; i++) {
			// Middle column labels come from texts 61 to 66, fitted to 8.
			Util.fitText(GameCanvas.getText(i + 61), profileStats[i * 3 + 1], 8, false);
		}
		// Side 0 fills column 0 and side 1 column 2, with each stat row three texts further on.
		for(int side = 0; side < 2; side++) {
			League.normalizeStats(stats[side], stats[side]);
			int column = side == 0 ? 0 : 2;
			// The first value is stats[2] doubled plus stats[4] and stats[6], the same sum sub
			// scenes 31 and 40 show.
			int goals = (stats[side][2] << 1) + stats[side][4] + stats[side][6];
			appendStat(profileStats[column + 0], goals);
			appendStat(profileStats[column + 3], stats[side][7] + stats[side][8]);
			appendStat(profileStats[column + 6], stats[side][9]);
			appendStat(profileStats[column + 9], stats[side][13]);
			appendStat(profileStats[column + 12], stats[side][11]);
			appendStat(profileStats[column + 15], stats[side][10]);
		}
	}
	
	private static void loadSquad(int teamId, int mode)
	{
		// Texts are cleared first, so rows past playerCount or for unavailable players show blank.
		TeamInfo team = League.getTeam(teamId);
		int[] stats = new int[18];
		for(int i = 0; i < 32; i++) {
			squadTexts[i].setLength(0);
		}
		for(int i = 0; i < 96; i++) {
			squadStats[i].setLength(0);
		}
		for(int i = 0; i < team.playerCount; i++) {
			PlayerInfo player;
			switch (mode) {
			case 1:
			case 2:
				League.getPlayerStats((player = League.getPlayer(team.playerIds[i])).id, stats);
				break;
			default: {
				Team source;
				// Match mode takes stats from whichever match team has this id, and team 1 when
				// neither matches.
				if(MatchEngine.getTeam(0).getInfo().id == team.id) {
					source = MatchEngine.getTeam(0);
				} else {
					source = MatchEngine.getTeam(1);
				}
				player = source.getPlayer(i).getInfo();
				source.getPlayerStats(i, stats);
				break;
			}
			}
			if(League.isAvailable(player)) {
				League.normalizeStats(stats, stats);
				int index = i * 6;
				squadTexts[i * 2].appendText(GameCanvas.getText(27 + player.position));
				Util.fitText(player.name, squadTexts[i * 2 + 1], 10, true);
				// Here stats[2] is scaled by Util.mul with Util.toFixed(2) before stats[4] and
				// stats[6] are added.
				int goals = Util.mul(stats[2], Util.toFixed(2)) + stats[4] + stats[6];
				appendStat(squadStats[index], goals);
				appendStat(squadStats[index + 1], stats[7] + stats[8]);
				appendStat(squadStats[index + 2], stats[9]);
				appendStat(squadStats[index + 3], stats[13]);
				appendStat(squadStats[index + 4], stats[11]);
				appendStat(squadStats[index + 5], stats[10]);
				Util.collectGarbage();
			}
		}
	}
	
	private static void selectTeam(int side, int teamId)
	{
		// Updates the side's id and badge before computing its gauges.
		if(side == 0) {
			teamAId = teamId;
			badgeA = Util.loadImage(1536 + teamAId, false);
		} else {
			teamBId = teamId;
			badgeB = Util.loadImage(1536 + teamBId, false);
		}
		int team = teamId;
		// gaugeLevels holds 7 gauge levels per side: side 0 uses indices 0 to 6 and side 1 uses
		// 7 to 13.
		int base = side * 7;
		TeamInfo info = League.getTeamStats(team);
		// Index 0 is the mean of defence, passing, midfield and attack, and index 1 the mean of
		// goalkeeper and discipline. Ratings 60, 70, 80 and 90 average 75, which becomes level 8.
		gaugeLevels[base] = info.defence + info.passing + info.midfield + info.attack >> 2;
		gaugeLevels[base + 1] = info.goalkeeper + info.discipline >> 1;
		gaugeLevels[base] = ratingToLevel(gaugeLevels[base]);
		gaugeLevels[base + 1] = ratingToLevel(gaugeLevels[base + 1]);
		gaugeLevels[base + 2] = ratingToLevel(info.overall);
		gaugeLevels[base + 3] = ratingToLevel(info.attack);
		gaugeLevels[base + 4] = ratingToLevel(info.midfield);
		// Indices 2 to 6 hold overall, attack, midfield, goalkeeper (5) and passing (6).
		gaugeLevels[base + 6] = ratingToLevel(info.passing);
		gaugeLevels[base + 5] = ratingToLevel(info.goalkeeper);
	}
	
	// maps a rating to a 1..10 gauge level
	private static int ratingToLevel(int rating)
	{
		// Division truncates toward zero: 45 gives 5, 95 or more clamps to 10, and anything below
		// 10, negatives included, gives 1.
		return Util.clamp(1 + rating / 10, 1, 10);
	}
	
	private static void drawGauge(Gfx g, int x, int y, int level)
	{
		// The bar is level * 5 px long. Whole segments are drawn between the two caps, so level 8
		// with 4 px segments gives 10 segments.
		int barWidth = level * barScale / 10;
		fontSmall.start(softRightW, 0);
		fontSmall.draw(g, x, y);
		int xposition = x + fontSmall.getWidth();
		fontSmall.start(bottomBarX, 0);
		int segments = barWidth / fontSmall.getWidth();
		for(int i = 0; i < segments; i++) {
			fontSmall.draw(g, xposition, y);
			xposition += fontSmall.getWidth();
		}
		fontSmall.start(softRightH, 0);
		fontSmall.draw(g, xposition, y);
	}
	
	private static void startSeason(int choice, int length, boolean cup)
	{
		// Game mode is set first. The length codes match launchMatch: 1 gives 2 minutes, 2 gives
		// 3, 3 gives 5, 4 gives 12 and the rest 1.
		int minutes = 1;
		GameCanvas.setGameMode(cup ? 2 : 1);
		switch (length) {
		case 1:
			minutes = 2;
			break;
		case 2:
			minutes = 3;
			break;
		case 3:
			minutes = 5;
			break;
		case 4:
			minutes = 12;
			break;
		default:
			break;
		}
		int team;
		int mode;
		int option;
		// The cup passes choice + 4 as its option. A league with no choice (-1) uses 3.
		if(cup) {
			team = teamAId;
			mode = 2;
			option = choice + 4;
		} else {
			team = teamAId;
			mode = 1;
			option = choice != -1 ? choice : 3;
		}
		// League is refreshed right after so the hub built next reflects the new season.
		League.startSeason(team, mode, option, minutes, 1);
		League.refresh();
	}
	
	public static void refreshCalendar()
	{
		// Finds the first fixture of the cursor's week (column + 1). A week value of 0 marks the
		// end of the list and means none.
		int column = hudBar.getColumn() + 1;
		int index;
		for(index = 0; League.getFixtureWeek(index) != column; index++) {
			if(League.getFixtureWeek(index) == 0) {
				index = -1;
				break;
			}
		}
		// Cells are cleared even when the week has no fixtures.
		hudBar.clearCells();
		if(index >= 0) {
			for(; League.getFixtureWeek(index) == column; index++) {
				int row = League.getFixtureSlot(index) - 1;
				int[] fixture;
				if((fixture = League.getFixtureEntry(index)) != null) {
					// Cell side is 1 when the player's team is in slot 5 (whose score is
					// scores[0]), else 2.
					int home = fixture[5] == League.getPlayerTeam() ? 1 : 2;
					int opponent = fixture[5] == League.getPlayerTeam() ? fixture[4] : fixture[5];
					int result = 0;
					int[] scores = new int[2];
					League.getScore(fixture[0], scores);
					// Equal scores, including unplayed 0-0, give result 0. Otherwise 1 when the
					// player's side scored more, 2 when it scored less.
					if(scores[0] != scores[1]) {
						if(home == 1) {
							result = scores[0] > scores[1] ? 1 : 2;
						} else {
							result = scores[0] < scores[1] ? 1 : 2;
						}
					}
					int icon;
					// Opponents with placeholder ids (30 or more) get no icon and no result.
					if(opponent >= 30) {
						icon = -1;
						result = 0;
					} else {
						icon = opponent + 9100;
					}
					hudBar.setCell(row, home, icon, result);
				}
			}
		}
		hudBar.layout();
	}
	
	public static void continueSeason()
	{
		// The first matching case wins: a player award shows sub scene 31 with overlay 10 or 11,
		// league unlock and promotion notices come next, then the hub while the season runs, and
		// otherwise the calendar.
		if(League.hasPlayerAward()) {
			League.clearPlayerAward();
			refreshScene(31);
			if(League.hasWonTitle()) {
				showOverlay(10);
				return;
			}
			showOverlay(11);
			return;
		}
		// Unlock and promotion notices are checked only outside cup mode and are cleared once
		// shown.
		if(!League.isCupMode()) {
			if(League.hasUnlock()) {
				League.clearNotice();
				refreshScene(42);
				return;
			}
			if(League.hasPromotion()) {
				League.clearNotice();
				refreshScene(21);
				showOverlay(12);
				return;
			}
		}
		// A running season returns to the hub unless the title is won without a promotion. In that
		// case, and when the season has not started, the calendar follows.
		if(League.hasSeasonStarted() && (!League.hasWonTitle() || League.hasPromotion())) {
			refreshScene(21);
			return;
		}
		refreshScene(22);
	}
	
	public static void setMessageIndex(int index)
	{
		// Sets which message overlay 8 shows. Values outside 0 to 6 make it show overlay 9's
		// dialog.
		messageIndex = index;
	}
	
	private static void appendStat(unnamed.Text text, int value)
	{
		// Appends value to text through Util.appendNumber, passing 1 and text 2.
		Util.appendNumber(value, 1, GameCanvas.getText(2), text);
	}
}
