/*
 * Runs one ball match: staged loading, a per-frame update, drawing, key input, and saving and
 * restoring. The constructor resets shared state and sets introPlaying. tick then runs one
 * runLoadStep per call until loadStep reaches 100, which builds the teams, the ball and all
 * graphics. After that, tick advances a scaled match clock and drives Referee, both teams and the
 * ball in a fixed order. render projects world positions through computeCamera onto a panned court
 * and draws the players, hoops and ball sorted by depth, with the HUD on top. The key handlers
 * turn presses into buttonMask bits and player commands. saveState and loadState move the same
 * field sequence.
 */
package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Every field is static, so all instances share one match, and each construction resets that
 * shared state for the next one.
 */
public class MatchEngine {
	/**
	 * Only index 1 is read, in render, where it scales the court pan for the crowd strip so the
	 * crowd moves by about 0.8 of the court's pan.
	 */
	private static final int[] scaleFactors = { 58982, 52429 };
	/**
	 * Palette index that replaces loadX for the crowd and court images once loadX is 30 or more.
	 */
	private static int defaultPalette = 5;
	/**
	 * Index 0 and 1. Player ids elsewhere encode a slot as slot + 1 for team 0, -(slot + 1) for
	 * team 1, and 0 for nobody, as readPlayer decodes them.
	 */
	private static Team[] teams;
	/**
	 * The ball. It is created in load step 1 and disposed of and nulled when a quit is processed,
	 * so it must not be used before step 1 or after quitting.
	 */
	private static Ball passLinks;
	/**
	 * The user's player on activeSide. tick, render and the key handlers dereference it without
	 * checks, so startMatch or loadState must set it before the first post-intro tick.
	 */
	private static Player selectedPlayer;
	/**
	 * 1 is the free-throw set piece handled by tick, render and handleActionKey, and 0 is open
	 * play; setMode keeps the old value in previousMode.
	 */
	private static int mode;
	private static int previousMode;
	private static int setPieceState;
	/**
	 * Bit flags set with Util.setFlag. 1 is pass selection and 2 is the meter moving upward. 3
	 * means the first meter stop is still pending, and 4 blocks the tactics toggle. 6 means the
	 * jump for the tip has been made, 7 that a substitution notice is due, and 8 that the replay
	 * timer is running.
	 */
	private static int state;
	/**
	 * Index of the team the user controls, set by startMatch.
	 */
	private static int activeSide;
	private static int matchType;
	private static int lastEvent;
	/**
	 * Scaled match time in ms. It only advances in unpaused ticks, by the frame time after the
	 * pass-selection and aiming slowdowns.
	 */
	private static int matchClock;
	private static int selectedIndex;
	/**
	 * Slot of the team mate to pass to, or -1 for none. It is recomputed each tick while
	 * activeSide has possession.
	 */
	private static int passTarget;
	/**
	 * matchClock until which the event message shows, or -1. The jump-ball code also reads -1 as
	 * "ball not yet tossed".
	 */
	private static int messageDeadline;
	/**
	 * matchClock until which the aim rating text shows; startAiming sets it 3000 ms ahead and -1
	 * turns it off.
	 */
	private static int lastPassTime;
	/**
	 * 65536 minus the selected player's shot power, taken when aiming starts, which render uses
	 * for the marker while aimTimer runs.
	 */
	private static int aimBase;
	private static int messageId;
	private static int difficulty;
	/**
	 * matchClock of the action press by the selected ball owner. A release within 250 ms opens
	 * pass selection; 0 means no press is pending.
	 */
	private static int lastTapTime;
	/**
	 * Double-tap windows for keys 5 and 4. The first press sets 300 ms, and a second press while
	 * time remains sends command 16384 if the facing matches.
	 */
	private static int cooldownB;
	private static int cooldownA;
	private static int matchDuration;
	private static boolean paused;
	private static Sprite scoreboard;
	private static Image pauseIcon;
	private static boolean cameraActive;
	/**
	 * Five gauge thresholds filled by setCameraActive and scanned by render to pick the gauge fill
	 * frame.
	 */
	private static int[] cameraOffsets;
	private static int overlayX;
	private static int overlayY;
	/**
	 * Divisor that turns the ball owner's altitude into aimError; while it is 0, startAiming does
	 * nothing.
	 */
	private static int jumpHeight;
	/**
	 * -1 when no aim is running, otherwise the ms of aim time, which ends aiming at 3000.
	 */
	private static int aimTimer;
	private static int aimSpread;
	/**
	 * Gauge fill as a fixed-point fraction, |owner altitude / jumpHeight|, recomputed each tick
	 * while the gauge is on.
	 */
	private static int aimError;
	private static int passStartTime;
	/**
	 * After a pass is chosen, counts down 3000 ms of aim-scaled time while the chosen name tag
	 * blinks.
	 */
	private static int passMarkTimer;
	/**
	 * Up to four team-mate slots offered as pass receivers, in mark order, with -1 for hidden
	 * marks; markDistances holds each one's computePassAccuracy result.
	 */
	private static int[] markedPlayers;
	private static int[] markDistances;
	/**
	 * matchClock until which render shows the foul box, set 2500 ms ahead.
	 */
	private static int foulBoxUntil;
	private static int freeThrowTime;
	/**
	 * Free-throw meter positions in 0..65536, with 32768 the centre. meterMark is the first stop,
	 * meterValue the moving or second value, and the targets are the computer's picks.
	 */
	private static int meterValue;
	private static int meterMark;
	private static int meterTargetA;
	private static int meterTargetB;
	private static unnamed.Text foulTitle;
	private static unnamed.Text foulDetail;
	private static unnamed.Text eventText;
	/**
	 * Hint bits: pendingMenuBits are queued by queueHint, and tick moves each one into
	 * usedMenuBits when it shows it, so a hint shows once.
	 */
	private static int pendingMenuBits;
	private static int usedMenuBits;
	private static int lastMenuIndex;
	private static GameCanvas screen;
	/**
	 * Indices passed to the two teams' init and used in the load steps to pick palettes, logos and
	 * shirt sprite ids.
	 */
	private static int loadX;
	private static int loadY;
	/**
	 * A 472 by 145 rectangle centred horizontally and bottom-aligned, moved down by verticalShift;
	 * pointScratch is the same rectangle moved left by cameraShift, and render draws the court
	 * from it.
	 */
	private static Rect fieldRect = new Rect();
	private static Rect pointScratch = new Rect();
	/**
	 * Horizontal pan in whole pixels, clamped to plus or minus cameraMode.
	 */
	private static int cameraShift;
	/**
	 * Half of 452 minus the screen width, used as the largest pan either way.
	 */
	private static int cameraMode;
	private static int verticalShift;
	private static int maxPan;
	/**
	 * Held keys: bits 1, 2, 4 and 8 are straight directions, 16 to 128 diagonals, and 0x100 the
	 * action key.
	 */
	private static int buttonMask;
	/**
	 * Real ms since the previous tick, capped at 150.
	 */
	private static int frameDelta;
	/**
	 * frameDelta converted to fixed point and multiplied by 66/65536, roughly seconds, so 100 ms
	 * gives 6600.
	 */
	private static int cameraSpeed;
	private static int lastTime;
	private static int nextEventTime;
	private static int startTime;
	private static boolean kickoffDone;
	private static boolean quitRequested;
	private static boolean shotCharging;
	private static boolean introPlaying;
	private static boolean firstFrame;
	private static boolean introDone;
	private static int loadIndex;
	private static int loadStep;
	/**
	 * Camera smoothing state: the previous camera x, the previous target y, and leftover time
	 * below one 1311-unit smoothing step.
	 */
	private static int camX;
	private static int camY;
	private static int camSpin;
	/**
	 * Set when the selected player catches a team-mate pass with action held; the next tick sends
	 * the shot command.
	 */
	private static boolean pendingShot;
	private static MatchData replayData;
	private static Image ballImage;
	private static PlayerIcon[] playerSprites;
	private static AnimatedSprite hoopSprite;
	private static Font headerFont;
	private static Font scoreFont;
	private static Font bodyFont;
	private static Font clockFont;
	private static Image crowdA;
	private static Image crowdB;
	private static Image courtImage;
	private static Image courtLogo;
	private static Image scoreboardImage;
	private static Image footerImage;
	private static Image headerDivider;
	private static Image replayFrame;
	private static Image clockFrame;
	private static Image scoreFrame;
	private static Sprite markerSet;
	private static Image ballShadow;
	private static Sprite tacticSprites;
	private static Sprite cursorSprites;
	private static Image splashImage;
	private static int splashCount;
	private static int scoreboardX;
	private static int scoreboardY;
	private static int scoreboardH;
	private static boolean matchLoaded;
	/**
	 * While true, movement and shot input is ignored; only unfreeze and selectNextPlayer clear it.
	 */
	private static boolean frozen;
	/**
	 * Real ms left during which a role-3 owner ignores the action key; startCooldown sets 1000.
	 */
	private static int cooldownTimer;
	private static int replayStart;
	/**
	 * Zone grid read by getZone: trackCount rows per column, rowCount columns, each column
	 * run-length coded in sequenceFrames.
	 */
	private static int trackCount;
	private static int rowCount;
	private static int[][] sequenceFrames;
	private static unnamed.Text timerText;
	private static unnamed.Text nameA;
	private static unnamed.Text nameB;
	private static unnamed.Text countText;
	private static unnamed.Text passText;
	private static Rect clipA = new Rect();
	private static Rect clipB = new Rect();
	private static Rect projectRect;
	private static MotionTable[] playerSetA;
	private static MotionTable[] playerSetB;
	private static PlayTable[] animations;
	private static AnimatedSprite hudSprite;
	private static Sprite iconA;
	private static Sprite iconB;
	/**
	 * 20 crowd animation slots of start time, x and y. A start time of 0 marks a free slot.
	 */
	private static int[][] pendingEvents;
	private static Sprite[] iconsA;
	private static Sprite[] iconsB;
	private static Sprite[] iconsC;
	private static Image pauseButton;
	private static Image menuButton;
	private static Image playerMarker;
	/**
	 * 13 depth slots: 0 to 9 are players (team × 5 + slot), 10 and 11 the hoops, and 12 the ball.
	 * drawOrder holds their sorted order.
	 */
	private static int[] playerScreenY;
	private static int[] drawOrder;
	private static Vec3 screenPosA;
	private static Vec3 screenPosB;
	/**
	 * When set, the next event message is replaced once by text 24; selectNextPlayer sets it from
	 * period 4 on.
	 */
	private static boolean halftimeFlag;
	/**
	 * Set when the game is hidden while paused or with an overlay up, so onShow keeps the current
	 * scene instead of opening scene 3.
	 */
	private static boolean resumeAfterMenu;
	/**
	 * maxLagA caps how far the camera's look-ahead target may lead the ball before smoothing;
	 * maxLagB caps the result after smoothing.
	 */
	private static int maxLagA;
	private static int maxLagB;
	// text id of each event message and the random range added to it;
	// an id of 10 shows no message
	private static final int[][] eventMessages;
	/**
	 * Gauge step thresholds counted by setCameraActive; render uses the same three inner values to
	 * pick the shot marker.
	 */
	private static final int[] powerSteps;

	static {
		new Rect();
		projectRect = new Rect();
		playerScreenY = new int[13];
		drawOrder = new int[13];
		screenPosA = new Vec3();
		new Vec3();
		screenPosB = new Vec3();
		halftimeFlag = false;
		resumeAfterMenu = false;
		maxLagA = 131160;
		maxLagB = 218520;
		eventMessages = new int[][] { { 11, 3 }, { 10, 0 }, { 14, 2 },
				{ 10, 0 }, { 16, 2 }, { 18, 1 }, { 18, 1 }, { 20, 1 },
				{ 10, 0 }, { 19, 1 }, { 10, 0 }, { 21, 1 }, { 11, 2 },
				{ 23, 1 }, { 22, 1 }, { 10, 0 }, { 10, 0 } };
		powerSteps = new int[] { 0, 13107, 32768, 52429, 65536 };
	}

	/**
	 * Allocates the teams, player icons and event table and resets every mode and flag, so tick
	 * starts with loading step 0; call it before loadAssets, loading and loadState.
	 */
	public MatchEngine(GameCanvas screenArg, MatchData replayArg) {
		screen = screenArg;
		replayData = replayArg;
		cameraOffsets = new int[5];
		markedPlayers = new int[4];
		markDistances = new int[4];
		Referee.init(replayArg);
		state = 0;
		mode = 0;
		previousMode = -1;
		setPieceState = -1;
		cameraActive = false;
		kickoffDone = true;
		introPlaying = true;
		firstFrame = true;
		introDone = false;
		loadIndex = 0;
		loadStep = 0;
		quitRequested = false;
		lastMenuIndex = -1;
		matchType = 0;
		teams = new Team[2];
		teams[0] = new Team();
		teams[1] = new Team();
		playerSprites = new PlayerIcon[48];
		fieldRect = new Rect();
		pendingEvents = new int[20][3];
	}

	/**
	 * Does nothing before nextEventTime. When due and unpaused, it plays sound 9 or 10 if any
	 * player has a positive event count; with no such player it checks again in 0 to 2 s. After a
	 * sound, or while paused, it waits 7 to 9 s.
	 */
	private static void maybeTriggerEvent() {
		int time = Util.currentTime();
		if (time >= nextEventTime) {
			if (!paused) {
				boolean hasPositiveEvent = false;
				for (int i = 0; i < 2 && !hasPositiveEvent; i++) {
					for (int n = 0; n < 5 && !hasPositiveEvent; n++) {
						if (teams[i].getPlayer(n).getEventCount() > 0) {
							hasPositiveEvent = true;
						}
					}
				}
				if (!hasPositiveEvent) {
					setNextTimer(time, false);
					return;
				}
				playSound(9 + Util.random(2));
			}
			setNextTimer(time, true);
		}
	}

	/**
	 * The wait is a random 0..1999 ms, plus 7000 when requested; for example a roll of 1500 gives
	 * baseTime + 8500.
	 */
	private static void setNextTimer(int baseTime, boolean timeoutActive) {
		nextEventTime = baseTime + Util.random(2000);
		if (timeoutActive) {
			nextEventTime += 7000;
		}
	}

	/**
	 * Silent once a quit is requested or while option 7 is off.
	 */
	public static void playSound(int id) {
		if (quitRequested) {
			return;
		}
		if (GameCanvas.getOption(7) != 0) {
			GameCanvas.playSound(id, 0);
		}
	}

	public static boolean isSoundOn(int id) {
		return GameCanvas.isEnabled(3);
	}

	// loads fonts, text buffers and the splash image
	public static void loadAssets() {
		// For example a 240-pixel-wide screen gives (452 - 240) / 2 = 106 pixels of pan each way.
		cameraMode = 452 - GameCanvas.screenWidth;
		cameraMode >>= 1;
		// For example a 140-pixel-high screen gives 145 - 140 + 14 = 19 pixels of downward pan.
		maxPan = 145 - GameCanvas.screenHeight + 14;

		splashImage = Util.loadImage(1285, false);

		bodyFont = GameCanvas.getFont(0);
		clockFont = GameCanvas.getFont(8);
		headerFont = GameCanvas.getFont(4);
		scoreFont = GameCanvas.getFont(5);

		splashCount = 0;

		// All text buffers share the character set count of text 10, with fixed capacities from 4
		// to 64 characters.
		int charCount = GameCanvas.getText(10).getCharset();
		foulTitle = new unnamed.Text(64, charCount);
		foulDetail = new unnamed.Text(64, charCount);
		eventText = new unnamed.Text(64, charCount);
		timerText = new unnamed.Text(6, charCount);
		nameA = new unnamed.Text(16, charCount);
		nameB = new unnamed.Text(16, charCount);
		countText = new unnamed.Text(4, charCount);
		passText = new unnamed.Text(16, charCount);

		// With hints turned on, every hint becomes showable again.
		if (GameCanvas.getOption(11) != 0) {
			usedMenuBits = 0;
		}
	}

	/**
	 * Finds a world target x that leads the ball toward the rim the relevant team attacks and
	 * smooths it against the previous frame. It then converts it to cameraShift and derives
	 * verticalShift from the projected height of the ball or holder. fieldRect and pointScratch
	 * are updated for render. timeNow is the cameraSpeed value, not a clock time.
	 */
	private static void updateCamera(int timeNow, boolean smooth) {
		int ownerId = getBallPlayerId(false);
		int receiverId = getBallPlayerId(true);

		Rect viewRect = Util.obtainRect();
		// Decodes the signed owner id into a player, or null when nobody holds the ball.
		Player owner = ((ownerId != 0) ? ((ownerId > 0) ? teams[0]
				.getPlayer(ownerId - 1) : teams[1].getPlayer(-ownerId - 1)) : null);

		int ballX;
		int targetX;
		if (owner == null) {
			Player receiver = ((receiverId != 0) ? ((receiverId > 0) ? teams[0]
					.getPlayer(receiverId - 1) : teams[1].getPlayer(-receiverId - 1)) : null);
			Vec3 ballPos = Util.obtainVec();
			copyBallPos(ballPos);
			ballX = ballPos.x;

			// In flight to a receiver: with pass state 0 the camera aims straight at that team's
			// rim, and the projected point becomes the rim too. Otherwise it aims at the midpoint
			// of ball and rim, no further than maxLagA from the ball.
			if (receiver != null) {
				if (passLinks.getPassState() == 0) {
					targetX = teams[receiver.getTeamIndex()].attacksRight() ? Player.RIM_X : -Player.RIM_X;

					ballPos.x = targetX;
					ballPos.y = Player.RIM_Y;
					ballPos.z = 0;
				} else {
					// The shift binds looser than the addition, so this is (ballX + rim x) / 2;
					// for example ball 100000 and rim 600000 give 350000, which is then clamped to
					// 231160.
					targetX = ballX
							+ (teams[receiver.getTeamIndex()].attacksRight() ? Player.RIM_X : -Player.RIM_X) >> 1;
					if (targetX > ballX + maxLagA) {
						targetX = ballX + maxLagA;
					} else if (targetX < ballX - maxLagA) {
						targetX = ballX - maxLagA;
					}
				}
			} else {
				targetX = ballX;
			}

			computeCamera(ballPos, viewRect);
			Util.releaseVec(ballPos);
		} else {
			Vec3 ballPos = Util.obtainVec();
			owner.copyPosition(ballPos);
			ballX = ballPos.x;

			// look ahead towards the goal the owner attacks
			targetX = ballX + (teams[owner.getTeamIndex()].attacksRight() ? Player.RIM_X : -Player.RIM_X) >> 1;
			if (targetX > ballX + maxLagA) {
				targetX = ballX + maxLagA;
			} else if (targetX < ballX - maxLagA) {
				targetX = ballX - maxLagA;
			}

			computeCamera(ballPos, viewRect);
			Util.releaseVec(ballPos);
		}

		// Target y in fixed point, taken from the projected row of the ball, holder or rim plus
		// 46.
		int targetY = Util.toFixed(viewRect.y + 145 - 99);
		if (smooth) {
			// Smoothing is applied in whole steps of 1311 fixed units. Each step keeps about 96.7%
			// of the x offset and 98% of the y offset, and leftover time carries over in camSpin.
			// Two steps keep about 93.4%, so x moves about 6.6% toward the target.
			int remaining = timeNow + camSpin;
			int shiftX = 65536;
			int shiftY = 65536;
			while (remaining > 1311) {
				shiftX = Util.mul(shiftX, 63352);
				shiftY = Util.mul(shiftY, 64225);
				remaining -= 1311;
			}
			camSpin = remaining;
			// camX holds the previous camera x and camY the previous target y.
			targetX = lerp(camX, targetX, shiftX);
			targetY = lerp(camY, targetY, shiftY);
		} else {
			camSpin = 0;
		}

		// Whatever smoothing gave, the camera never lags the ball by more than maxLagB.
		if (targetX > ballX + maxLagB) {
			targetX = ballX + maxLagB;
		} else if (targetX < ballX - maxLagB) {
			targetX = ballX - maxLagB;
		}

		fieldRect.set(GameCanvas.screenWidth - 472 >> 1, GameCanvas.screenHeight - 145, 472, 145);
		// Converts the world target x into a whole-pixel pan.
		cameraShift = Util.mul(targetX, 982917) >> 16;

		boolean clamped = true;
		if (cameraShift > cameraMode) {
			cameraShift = cameraMode;
		} else if (cameraShift < -cameraMode) {
			cameraShift = -cameraMode;
		} else {
			clamped = false;
		}
		// When the pan hits its limit, camX is set to the world x that gives exactly that pan
		// (4370 undoes the factor above), so smoothing restarts from the edge instead of from an
		// unreachable target.
		if (clamped) {
			camX = Util.mul(cameraShift << 16, 4370);
		} else {
			camX = targetX;
		}

		// Screen row of the target. Rows above 44 or below screenHeight - 30 produce a shift, and
		// rows between them produce none. For example, row 30 gives -14, which is negated to pan
		// down 14.
		verticalShift = Util.fromFixed(targetY) + fieldRect.y;
		if (verticalShift < 44) {
			verticalShift -= 44;
		} else if (verticalShift > GameCanvas.screenHeight - 30) {
			verticalShift += 30 - GameCanvas.screenHeight;
		} else {
			verticalShift = 0;
		}

		verticalShift = -verticalShift;
		if (verticalShift > maxPan) {
			verticalShift = maxPan;
		}
		// The shift is kept between -10 and maxPan.
		if (verticalShift < -10) {
			verticalShift = -10;
		}
		camY = targetY;
		fieldRect.y += verticalShift;
		pointScratch.copy(fieldRect);
		pointScratch.x -= cameraShift;
		Util.releaseRect(viewRect);
	}

	/**
	 * weight is the fraction of the old value kept; weight 65536 returns from, and 0 returns to.
	 */
	private static int lerp(int from, int to, int weight) {
		return from + Util.mul(to - from, 65536 - weight);
	}

	/**
	 * Records the two team indices and the match type ahead of loading; loadState calls it with
	 * values from the saved header.
	 */
	public static void runLoadStepMarker(int x, int y, int flag) {
		loadX = x;
		loadY = y;
		matchType = flag;
	}

	// runs one loading stage and returns the loading progress in percent
	private static int runLoadStep(int step) {
		try {
			// Shirt palette ids for the two teams, used in step 5: 1572 + 2 × loadX, and 1572 + 2
			// × loadY + 1.
			int i = 1572 + (loadX << 1);
			int j = 1572 + (loadY << 1) + 1;
			Util.collectGarbage();

			switch (step) {
			case 0:
				Util.collectGarbage();
				try {
					// An interrupt during the pause is rethrown as an IOException and passed on
					// through sneakyThrow.
					Thread.sleep(500L);
				} catch (Exception ex) {
					throw new IOException(ex.getMessage());
				}
				Util.collectGarbage();
				// Step 0 reports 5 percent instead of step × 8.
				return 5;
			case 1: {
				// The ball must exist before the players are set up, because each setupPlayer call
				// receives it; index -1 is set up before slots 0 to 4.
				passLinks = new Ball();
				passLinks.init(teams[0], teams[1]);
				for (int t = 0; t < 2; t++) {
					teams[t].setupPlayer(replayData, passLinks, -1, t);
					for (int p = 0; p < 5; p++) {
						teams[t].setupPlayer(replayData, passLinks, p, t);
					}
				}
				// Each team gets its index, its side and the opposing team.
				teams[0].init(loadX, 0, teams[1]);
				teams[1].init(loadY, 1, teams[0]);
				MatchData.prepare();
				break;
			}
			case 2: {
				int n = loadX;
				// from 30 up, the palettes use defaultPalette and the court logo uses the last
				// table entry. For example, loadX 12 gives values[2] + 2 = 557. loadX must not be
				// negative.
				if (loadX >= 30) {
					// For example loadX 12 uses palettes 524, 1648 and 791.
					n = defaultPalette;
				}
				crowdA = Util.loadPalettedImage(273, n + 512, false);
				crowdB = Util.loadPalettedImage(272, n + 1636, false);
				int logoId = loadX;
				int[] values = new int[] { 545, 550, 555, 560, 768, 773, 778 };
				if (loadX >= 30) {
					logoId = 30;
				}
				logoId = values[logoId / 5] + logoId % 5;
				courtImage = Util.loadPalettedImage(274, n + 779, false);
				courtLogo = Util.loadImage(logoId, false);
				hudSprite = Util.loadAnimation(1812, false);
				iconA = Util.loadSprite(1815, -1, 1816, false);
				iconB = Util.loadSprite(1817, -1, 1818, false);
				hudSprite.setLayers(2);
				hudSprite.addSprite(iconA);
				hudSprite.addSprite(iconB);
				break;
			}
			case 3:
				GameCanvas.prepareAudio();
				if (GameCanvas.soundBank != -1) {
					Util.preloadResource(GameCanvas.soundBank);
				}
				// Sounds 1 to 11 come from resources 1802 to 1812.
				for (int t = 1; t < 12; t++) {
					Util.loadSound(1801 + t, t, 4);
				}
				break;
			case 4:
				// Only slots 0 and 3 of iconsB and slots 6 to 10 of iconsA are filled;
				// getKitSprite reads these arrays.
				iconsA = new Sprite[11];
				iconsB = new Sprite[10];
				for (int t = 0; t < 1; t++) {
					iconsB[0] = Util.loadSprite(1031, 1569, 1032, true);
					iconsB[3] = Util.loadSprite(1029, 1569, 1030, true);
				}
				iconsA[6] = Util.loadSprite(1033, -1, 1034, false);
				iconsA[7] = Util.loadSprite(1035, -1, 1036, false);
				iconsA[8] = Util.loadSprite(1037, -1, 1038, false);
				iconsA[9] = Util.loadSprite(1039, -1, 1040, false);
				iconsA[10] = Util.loadSprite(1041, -1, 1042, false);
				break;
			case 5:
				iconsC = new Sprite[12];
				iconsC[0] = Util.loadSprite(1025, i, 1026, true);
				iconsC[3] = Util.loadSprite(1027, i, 1028, true);
				iconsC[6] = Util.loadSprite(1025, j, 1026, true);
				iconsC[9] = Util.loadSprite(1027, j, 1028, true);
				break;
			case 6:
				markerSet = Util.loadSprite(1306, -1, 1307, false);
				ballShadow = Util.loadImage(1308, false);
				tacticSprites = Util.loadSprite(1296, -1, 1297, false);
				cursorSprites = Util.loadSprite(1298, -1, 1299, false);
				ballImage = Util.loadImage(1568, false);
				scoreboard = Util.loadSprite(809, -1, 810, false);
				pauseIcon = Util.loadImage(811, false);
				break;
			case 7:
				scoreboardImage = Util.loadImage(1293, false);
				footerImage = Util.loadImage(1294, false);
				headerDivider = Util.loadImage(1295, false);
				scoreboardX = GameCanvas.screenWidth - scoreboardImage.getWidth() >> 1;
				scoreboardY = 0;
				scoreboardH = 0 + scoreboardImage.getHeight();
				hoopSprite = Util.loadAnimation(1826, false);
				hoopSprite.loadBase(1827, false);
				hoopSprite.setLayers(2);
				hoopSprite.loadLayer(1824, -1, 1825, false);
				hoopSprite.loadLayer(1822, -1, 1823, false);
				replayFrame = Util.loadImage(1300, false);
				clockFrame = Util.loadImage(1301, false);
				scoreFrame = Util.loadImage(1302, false);
				playerMarker = Util.loadImage(1304, false);
				pauseButton = Util.loadImage(1280, false);
				menuButton = Util.loadImage(1281, false);
				break;
			case 8: {
				DataInputStream dataInputStream2 = Util.openResource(3);
				dataInputStream2.readInt();
				// Two 32-bit counts are read low byte first, since DataInputStream.readInt would
				// read them high byte first; the leading int is skipped.
				trackCount = dataInputStream2.readUnsignedByte()
						| dataInputStream2.readUnsignedByte() << 8
						| dataInputStream2.readUnsignedByte() << 16
						| dataInputStream2.readUnsignedByte() << 24;
				rowCount = dataInputStream2.readUnsignedByte()
						| dataInputStream2.readUnsignedByte() << 8
						| dataInputStream2.readUnsignedByte() << 16
						| dataInputStream2.readUnsignedByte() << 24;
				sequenceFrames = new int[rowCount][];
				// each row is run-length coded as (length, value) pairs
				int[] loadIds = new int[trackCount << 1];
				for (int seqNum = 0; seqNum < rowCount; seqNum++) {
					int loadCount = 0;
					int time = 0;
					// Reads (length, value) pairs until the lengths cover trackCount, then keeps a
					// right-sized copy. For example, with trackCount 10, the pairs (4, a) and (6,
					// b) give the row {4, a, 6, b}.
					while (time < trackCount) {
						loadIds[loadCount << 1] = dataInputStream2.readUnsignedByte();
						loadIds[(loadCount << 1) + 1] = dataInputStream2.readUnsignedByte();
						time += loadIds[loadCount << 1];
						loadCount++;
					}
					sequenceFrames[seqNum] = new int[loadCount << 1];
					System.arraycopy(loadIds, 0, sequenceFrames[seqNum], 0,
							loadCount << 1);
				}
				dataInputStream2.close();

				animations = new PlayTable[5];
				for (int seqNum = 0; seqNum < 5; seqNum++) {
					animations[seqNum] = new PlayTable(Util.openResource(seqNum + 256));
				}
				playerSetA = new MotionTable[4];
				playerSetB = new MotionTable[4];
				for (int seqNum2 = 0; seqNum2 < 4; seqNum2++) {
					playerSetA[seqNum2] = new MotionTable(Util.openResource(seqNum2 + 261));
				}
				// Index 0 of playerSetB stays null, and resources 265 to 267 fill indices 1 to 3.
				for (int seqNum2 = 0; seqNum2 < 3; seqNum2++) {
					playerSetB[seqNum2 + 1] = new MotionTable(Util.openResource(seqNum2 + 265));
				}
				playerSetB[0] = null;
				break;
			}
			case 9:
				// Steps 9 and 10 load the graphics of team 0 and team 1 separately to spread the
				// work over two ticks.
				for (int t = 0; t < 5; t++) {
					teams[0].getPlayer(t).loadGraphics();
				}
				break;
			case 10:
				for (int t = 0; t < 5; t++) {
					teams[1].getPlayer(t).loadGraphics();
				}
				break;
			case 11: {
				Player player = teams[0].getPlayer(0);
				// 48 player icons from resources 812 to 859, each built from a frame of team 0's
				// first player sprite chosen by Player.iconFrames.
				for (int t = 0; t < 48; t++) {
					playerSprites[t] = new PlayerIcon();
					playerSprites[t].load(t + 812, player.sprite.getFrame(Player.iconFrames[t]));
				}
				break;
			}
			default:
				break;
			}
			// Steps 1 to 10 report 8 to 80 percent, and step 11 reports 100, which ends loading in
			// tick.
			int progressStart = step * 8;
			if (step == 11) {
				progressStart = 100;
				Util.collectGarbage();
			}
			return progressStart;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Writes nothing before a match is loaded. The order of fields written here must stay
	 * identical to the order loadState reads them, since the stream has no tags.
	 */
	public static void saveState(DataOutputStream out) throws IOException {
		if (matchLoaded) {
			MatchData.writeHeader(out, teams[0].getTeamId(), teams[1].getTeamId(), matchType);
			writePlayer(selectedPlayer, out);
			teams[0].save(out);
			teams[1].save(out);
			passLinks.save(out);
			Referee.save(out);
			out.writeInt(mode);
			out.writeInt(previousMode);
			out.writeInt(setPieceState);
			out.writeInt(state);
			out.writeInt(matchClock);
			out.writeInt(matchDuration);
			out.writeInt(selectedIndex);
			out.writeInt(passTarget);
			out.writeBoolean(pendingShot);
			out.writeInt(activeSide);
			out.writeInt(lastEvent);
			out.writeInt(messageDeadline);
			out.writeInt(messageId);
			out.writeBoolean(paused);
			out.writeInt(lastTapTime);
			out.writeInt(cooldownB);
			out.writeInt(cooldownA);
			out.writeInt(replayStart);
			out.writeInt(difficulty);
			out.writeInt(jumpHeight);
			out.writeInt(aimError);
			out.writeInt(aimTimer);
			out.writeInt(passStartTime);
			for (int t = 0; t < 4; t++) {
				out.writeInt(markedPlayers[t]);
			}
			out.writeInt(freeThrowTime);
			out.writeInt(meterValue);
			out.writeInt(meterMark);
			out.writeInt(meterTargetA);
			out.writeInt(meterTargetB);
			out.writeInt(pendingMenuBits);
			out.writeInt(usedMenuBits);
			out.writeInt(lastMenuIndex);
		}
	}

	/**
	 * Needs the constructor and load step 1 to have run, because it fills existing teams and ball.
	 * Frame timing is reset so the first tick does not count time spent away. The camera snaps to
	 * the restored state, and the game opens paused on menu scene 3.
	 */
	public static void loadState(DataInputStream in, int timeNow)
			throws IOException {
		Referee.reset(passLinks);
		int[] values = MatchData.readHeader(in);
		runLoadStepMarker(values[3], values[4], values[5]);
		selectedPlayer = readPlayer(in);
		teams[0].load(in);
		teams[1].load(in);
		passLinks.load(in);
		Referee.load(in);
		mode = in.readInt();
		previousMode = in.readInt();
		setPieceState = in.readInt();
		state = in.readInt();
		matchClock = in.readInt();
		matchDuration = in.readInt();
		selectedIndex = in.readInt();
		passTarget = in.readInt();
		pendingShot = in.readBoolean();
		activeSide = in.readInt();
		lastEvent = in.readInt();
		messageDeadline = in.readInt();
		messageId = in.readInt();
		paused = in.readBoolean();
		lastTapTime = in.readInt();
		cooldownB = in.readInt();
		cooldownA = in.readInt();
		replayStart = in.readInt();
		difficulty = in.readInt();
		jumpHeight = in.readInt();
		aimError = in.readInt();
		aimTimer = in.readInt();
		passStartTime = in.readInt();
		for (int t = 0; t < 4; t++) {
			markedPlayers[t] = in.readInt();
		}
		freeThrowTime = in.readInt();
		meterValue = in.readInt();
		meterMark = in.readInt();
		meterTargetA = in.readInt();
		meterTargetB = in.readInt();
		pendingMenuBits = in.readInt();
		usedMenuBits = in.readInt();
		lastMenuIndex = in.readInt();
		frameDelta = 0;
		cameraSpeed = 0;
		lastTime = timeNow;
		quitRequested = false;
		matchLoaded = true;
		frozen = false;
		updateCamera(cameraSpeed, false);
		setPausedState(true);
		GameScreen.changeScene(3);
		GameScreen.setMenuOpen(true);
	}

	// initialise the match with the side the user controls
	public static void startMatch(int side, int timeNow) {
		// Clears clocks and double-tap windows and maps option 1 to difficulty: 0 stays 0, 2 stays
		// 2, and anything else becomes 1.
		lastTime = timeNow;
		frameDelta = 0;
		matchClock = 0;
		activeSide = side;
		quitRequested = false;
		cooldownB = 0;
		cooldownA = 0;
		lastTapTime = 0;
		switch (GameCanvas.getOption(1)) {
		case 0:
			difficulty = 0;
			break;
		case 2:
			difficulty = 2;
			break;
		default:
			difficulty = 1;
			break;
		}
		aimTimer = -1;
		lastPassTime = -1;
		jumpHeight = 0;
		matchLoaded = true;
		// The referee is reset before selectNextPlayer, which asks it to start a period.
		Referee.reset(passLinks);
		selectNextPlayer();
		state = Util.setFlag(state, 9, true);
		GameCanvas.prepareAudio();
		GameCanvas.stopSounds();
	}

	/**
	 * tick calls selectNextPlayer once matchClock passes replayStart, 2000 ms of match time later.
	 */
	public static void startReplayTimer() {
		playSound(1);
		replayStart = matchClock + 2000;
		state = Util.setFlag(state, 8, true);
	}

	/**
	 * Starts a period through Referee and resets pass selection, the camera and input. In period 0
	 * or from period 4 on, it selects the player Referee returns for activeSide. Otherwise it
	 * moves the selection off the two returned players and, when activeSide got one, onto the
	 * role-0 player. After period 0 the game pauses on scene 9.
	 */
	private static void selectNextPlayer() {
		Player[] fs = Referee.startPeriod(matchDuration, matchClock);
		int period = Referee.getPeriod();
		state = Util.setFlag(state, 1, false);
		messageDeadline = -1;
		passTarget = -1;
		buttonMask = 0;
		passStartTime = 0;
		passMarkTimer = 0;
		passTarget = -1;
		buttonMask = 0;
		shotCharging = false;
		pendingShot = false;
		// From period 4 the halftimeFlag is set, so the next event message shows text 24.
		if (period == 0 || period >= 4) {
			if (period >= 4) {
				halftimeFlag = true;
			} else {
				halftimeFlag = false;
			}
			selectedPlayer = fs[activeSide];
			Team team = teams[activeSide];
			for (int s = 0; s < 5; s++) {
				if (selectedPlayer == team.getPlayer(s)) {
					selectedIndex = s;
					break;
				}
			}
			startTime = matchClock;
			state = Util.setFlag(state, 6, false);
		} else {
			swapSelected(fs[0], fs[1], fs[activeSide] != null);
		}
		cameraSpeed = 0;
		updateCamera(0, false);
		// The next crowd sound waits 7 to 9 s.
		setNextTimer(Util.getTicks(), true);
		GameCanvas.resetInput();
		frozen = false;
		// Starting the hoop animation 5000 ms in the past shows it in a settled state.
		hoopSprite.start(0, matchClock - 5000);
		if (Referee.getPeriod() != 0) {
			setPausedState(true);
			GameScreen.changeScene(9);
			GameScreen.setMenuOpen(true);
		}
		// Flag 9 stays set only for matches of 60 s or less.
		if (matchDuration / 1000 <= 60) {
			state = Util.setFlag(state, 9, true);
		} else {
			state = Util.setFlag(state, 9, false);
		}
		state = Util.setFlag(state, 10, false);
	}

	// moves the selection off the two given players, and onto the player in
	// role 0 when requested
	private static void swapSelected(Player first, Player second, boolean htFlag) {
		// htFlag is dropped when the role-0 player is one of the two given players; otherwise the
		// second step would keep seeking that player while the first step keeps moving off it.
		Team team = teams[activeSide];
		if (htFlag && (second == team.getByRole(0) || first == team.getByRole(0))) {
			htFlag = false;
		}
		while (true) {
			// Steps back one slot, wrapping from 0 to 4, when the selection is one of the two
			// given players. If passTarget equals the new slot, it moves back one as well, for
			// example from 2 to 1.
			if (selectedPlayer == first || selectedPlayer == second) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 5 - 1;
				}
				if (passTarget == selectedIndex) {
					passTarget--;
					if (passTarget < 0) {
						passTarget += 5;
					}
				}
				selectedPlayer = teams[activeSide].getPlayer(selectedIndex);
			}
			// While a move to role 0 is requested, keeps stepping back one slot at a time until
			// that player is selected.
			if (htFlag && selectedPlayer != team.getByRole(0)) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 5 - 1;
				}
				selectedPlayer = teams[activeSide].getPlayer(selectedIndex);
				continue;
			}
			break;
		}
	}

	// false while any player is in state 18
	public static boolean noOpponentFouls() {
		for (int s = 0; s < 2; s++) {
			for (int p = 0; p < 5; p++) {
				int playerState = teams[s].getPlayer(p).getState();
				if (playerState == 18) {
					return false;
				}
			}
		}
		return true;
	}

	public static void onPlayerLost(Player player) {
		// Hint 5 is queued only when the lost player is the user's.
		if (player == selectedPlayer) {
			queueHint(5);
		}
	}

	public static void resetPossession() {
		// Returns to open play and switches off the shot gauge.
		setMode(0);
		setCameraActive(false);
	}

	public static void startFreeThrow() {
		// Step 0 runs on the next tick, which lines up the free throw and starts the meter.
		setMode(1);
		setPieceState = 0;
	}

	public static void shootFreeThrow() {
		// The next tick kicks the ball using the two meter values.
		setPieceState = 2;
	}

	public static void queueFreeThrow(int time) {
		// With free throws left, the ball is handed to the taker 2500 ms later; with none left
		// nothing is queued.
		if (Referee.getFreeThrowsLeft() > 0) {
			setPieceState = 3;
			freeThrowTime = time + 2500;
		}
	}

	/**
	 * Ends pass selection and shows the foul box for 2500 ms. If a fouler is known, it fills the
	 * title with text 45 and the fouler's number, first initial and last name. For example number
	 * 7, first name Ann and last name Lee gives "7 A. Lee". Without a fouler, the previous texts
	 * are shown again.
	 */
	public static void showFoulMessage(int time) {
		clearBallControl();
		if (Referee.getFoulPlayerId() != 0) {
			int abilityId = Referee.getFoulPlayerId();
			boolean awayFlag = abilityId > 0;
			Player fouler = awayFlag ? teams[0].getPlayer(abilityId - 1)
					: teams[1].getPlayer(-abilityId - 1);
			PlayerInfo info = fouler.getInfo();
			String subtitle = info.number + " "
					+ info.firstName.charAt(0) + ". "
					+ info.lastName;
			eventText.setLength(0);
			foulTitle.setLength(0);
			foulDetail.setLength(0);
			foulTitle.appendText(GameCanvas.getText(45));
			foulTitle.append(subtitle);
			// From the sixth personal foul, with option 2 at least 1, the detail is text 99;
			// otherwise it is the shared text for the foul type.
			if (fouler.getStats()[10] >= 6 && GameCanvas.getOption(2) >= 1) {
				foulDetail.appendText(GameCanvas.getText(99));
			} else {
				foulDetail = GameCanvas.getText(82 + Referee.getFoulType());
			}
			// For foul types 9 and up, the event line starts with the text for the fouler's count
			// and text 96. With 5 or more team fouls text 98 follows, with 0 the line ends there,
			// and otherwise the team count text and text 97 follow.
			if (Referee.getFoulType() >= 9) {
				int foulCount = teams[fouler.getTeamIndex()].getFoulCount();
				int[] stats = fouler.getStats();
				unnamed.Text playerText = GameCanvas.getText(96);
				unnamed.Text target = GameCanvas.getText(97);
				unnamed.Text zone = GameCanvas.getText(98);
				if (foulCount >= 5) {
					eventText.appendText(GameCanvas.getText(77 + stats[10] - 1));
					eventText.append(" ");
					eventText.append(playerText.toString());
					eventText.append(". ");
					eventText.append(zone.toString());
				} else if (foulCount == 0) {
					eventText.appendText(GameCanvas.getText(77 + stats[10] - 1));
					eventText.append(" ");
					eventText.append(playerText.toString());
					eventText.append(".");
				} else {
					eventText.appendText(GameCanvas.getText(77 + stats[10] - 1));
					eventText.append(" ");
					eventText.append(playerText.toString());
					eventText.append(". ");
					eventText.append(GameCanvas.getText(foulCount + 77 - 1).toString());
					eventText.append(" ");
					eventText.append(target.toString());
				}
			}
		}
		foulBoxUntil = time + 2500;
	}

	private static void setMode(int newMode) {
		previousMode = mode;
		mode = newMode;
	}

	/**
	 * Does nothing when the state is unchanged. Pausing stops sounds; resuming restarts music when
	 * none is playing or when musicState is -1.
	 */
	public static void setPausedState(boolean pausedValue) {
		if (paused == pausedValue) {
			return;
		}
		if (pausedValue) {
			Util.getTicks();
			GameCanvas.stopSounds();
		} else {
			if (!GameCanvas.isMusicPlaying()
					|| (GameCanvas.isMusicPlaying() && GameCanvas.musicState == -1)) {
				GameCanvas.musicState = 0;
				GameCanvas.resumeMusic(false);
			}
		}
		paused = pausedValue;
	}

	public static boolean isLoading() {
		return introPlaying;
	}

	/**
	 * Returns true for every key. Nothing happens during loading or while paused. In mode 1 only
	 * the action keys act; otherwise keys 1 and 14 are action, 2 to 5 straight directions (bits 4,
	 * 8, 1 and 2), and 6 to 9 diagonals (bits 16 to 128).
	 */
	public static boolean handleActionKey(int zoneIndex, int key,
			boolean whichTeam) {
		if (introPlaying) {
			return true;
		}
		if (paused) {
			return true;
		}
		switch (mode) {
		// free throw meter
		case 1:
			switch (key) {
			case 1:
			case 14: {
				Player owner;
				// Only for the team holding the ball: the first press fixes the horizontal mark
				// and restarts the vertical value at a random place and direction. The second
				// press sends command 512 to take the throw.
				if (passLinks.getOwner() != null
						&& (owner = passLinks.getOwner()).getTeamIndex() == selectedPlayer.getTeamIndex()) {
					if (Util.hasFlag(state, 3)) {
						meterMark = meterValue;
						state = Util.setFlag(state, 3, false);
						meterValue = Util.random(65536);
						state = Util.setFlag(state, 2, Util.random(2) == 1);
						break;
					}
					owner.sendCommand(512, matchClock, true);
				}
				break;
			}
			default:
				break;
			}
			return true;
		default:
			Player player = passLinks.getOwner();
			switch (key) {
			case 1:
			case 14:
				handleDirection(256, true);
				if (frozen || shotCharging) {
					break;
				}
				// After the toss is shown and before any tip jump, the action key makes the user
				// jump.
				if (Referee.isJumpBall() && messageDeadline != -1
						&& !Util.hasFlag(state, 6)) {
					Referee.jumpForTip(true, matchClock);
					state = Util.setFlag(state, 6, true);
					if (matchDuration / 1000 > 60) {
						state = Util.setFlag(state, 9, false);
					}
					break;
				}
				if (player == selectedPlayer) {
					if (passLinks.getOwner().getAction() == 6) {
						passLinks.getOwner().sendCommand(1, matchClock, true);
						break;
					}
					// With pass selection open, a press passes to passTarget, but only while the
					// selected player is in state 0 or 2.
					if (Util.hasFlag(state, 1)) {
						clearBallControl();
						int playerState = selectedPlayer.getState();
						if (playerState != 2 && playerState != 0) {
							break;
						}
						Team team = getTeamOf(selectedPlayer);
						Player receiver = team.getPlayer(passTarget);
						setPassSelecting(false);
						selectedPlayer.setPassTarget(receiver);
						selectedPlayer.sendCommand(4, matchClock, true);
						break;
					}
					// Otherwise the press is timed; handleReleaseKey decides between pass
					// selection and shot from the hold length.
					selectedPlayer.setControlled(true);
					lastTapTime = matchClock;
					break;
				}
				if (player != null
						&& player.getTeamIndex() == selectedPlayer.getTeamIndex()
						&& player.getRole() == 3) {
					// Runs once and uses break to leave early: there must be no jump ball and no
					// cooldown, and a team mate must hold the ball. That holder then passes to the
					// selected player, provided no player is in state 18. Command 4 is sent only
					// when the holder's flag 0x20 is clear.
					do {
						if (Referee.isJumpBall()) {
							break;
						}
						if (cooldownTimer > 0) {
							break;
						}
						player = passLinks.getOwner();
						if (player == null
								|| player.getTeamIndex() != selectedPlayer.getTeamIndex()) {
							break;
						}
						if (player != selectedPlayer) {
							if (!noOpponentFouls()) {
								break;
							}
							player.setPassTarget(selectedPlayer);
						} else if (passTarget >= 0) {
							Player receiver = teams[activeSide].getPlayer(passTarget);
							if (player.getState() != 6 && player.getState() != 8) {
								player.setPassTarget(receiver);
							}
						} else {
							break;
						}
						setPassSelecting(false);
						if (player.getRole() != 3 || (player.getFlags() & 0x20) == 0) {
							player.sendCommand(4, matchClock, true);
						}
					} while (false);
					clearBallControl();
					break;
				}
				if (selectedPlayer.getRole() != 2) {
					selectedPlayer.setControlled(true);
					switch (selectedPlayer.getDefenseMode()) {
					// Mode 0 sends command 16 only while the other team attacks, and mode 1 sends
					// command 8.
					case 0:
						if (Referee.getAttackingSide() != -1
								&& selectedPlayer.getTeamIndex() != Referee.getAttackingSide()) {
							selectedPlayer.setControlled(true);
							selectedPlayer.sendCommand(16, matchClock, true);
						}
						break;
					case 1:
						selectedPlayer.sendCommand(8, matchClock, true);
						break;
					case 2: {
						// select the closest team mate, preferring those in
						// front of the ball
						Team team = teams[selectedPlayer.getTeamIndex()];
						Vec3 offset = Util.obtainVec();
						int best = -1;
						int bestDistance = 0;
						// The direction runs from the ball toward the point (goal x, 0). Team
						// mates behind the ball along it count four times as far, so one 3 units
						// behind loses to one 10 units ahead (12 against 10).
						int goalX = selectedPlayer.isFacingLeft() ? -Player.RIM_X : Player.RIM_X;
						int dirZ = -passLinks.getPosition().z;
						int dirX = goalX - passLinks.getPosition().x;
						for (int n = 0; n < 5; n++) {
							Player candidate = team.getPlayer(n);
							if (candidate.getRole() != 3 && candidate.getState() != 18) {
								offset.setDifference(candidate.getPosition(), passLinks.getPosition());
								int distance = offset.magnitude();
								if (Util.mul(dirZ, offset.z) + Util.mul(dirX, offset.x) < 0) {
									distance <<= 2;
								}
								if (best < 0 || distance < bestDistance) {
									bestDistance = distance;
									best = n;
								}
							}
						}
						if (best >= 0) {
							selectedIndex = best;
							selectedPlayer = team.getPlayer(selectedIndex);
							Util.releaseVec(offset);
						}
						break;
					}
					default:
						break;
					}
				}
				break;
			case 2:
				if (!frozen) {
					// With the tactics panel open, keys 2, 3, 4 and 5 pick tactics 0, 3, 1 and 2
					// and close the panel instead of moving.
					if (shotCharging) {
						getTeamOf(selectedPlayer).applyTactic(0, passLinks, matchClock);
						shotCharging = false;
						break;
					}
					handleDirection(4, true);
				}
				break;
			case 3:
				if (!frozen) {
					if (shotCharging) {
						getTeamOf(selectedPlayer).applyTactic(3, passLinks, matchClock);
						shotCharging = false;
						break;
					}
					handleDirection(8, true);
				}
				break;
			case 4:
				if (!frozen) {
					if (shotCharging) {
						getTeamOf(selectedPlayer).applyTactic(1, passLinks, matchClock);
						shotCharging = false;
					} else if (cooldownA > 0) {
						if (!selectedPlayer.isFacingLeft()) {
							selectedPlayer.sendCommand(16384, matchClock, true);
						}
					} else if (cooldownA <= 0) {
						cooldownA = 300;
					}
					handleDirection(1, true);
				}
				break;
			case 5:
				if (!frozen) {
					if (shotCharging) {
						getTeamOf(selectedPlayer).applyTactic(2, passLinks, matchClock);
						shotCharging = false;
					} else if (cooldownB > 0) {
						if (selectedPlayer.isFacingLeft()) {
							selectedPlayer.sendCommand(16384, matchClock, true);
						}
					} else if (cooldownB <= 0) {
						cooldownB = 300;
					}
					handleDirection(2, true);
				}
				break;
			case 6:
				if (!frozen && !shotCharging) {
					handleDirection(16, true);
				}
				break;
			case 7:
				if (!frozen && !shotCharging) {
					handleDirection(32, true);
				}
				break;
			case 8:
				if (!frozen && !shotCharging) {
					handleDirection(64, true);
				}
				break;
			case 9:
				if (!frozen && !shotCharging) {
					handleDirection(128, true);
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Keys 13, 15 and 16 return true, and other keys return false after handling. Nothing happens
	 * during loading or while paused.
	 */
	public static boolean handleReleaseKey(int zoneIndex, int key,
			boolean whichTeam) {
		if (introPlaying) {
			return true;
		}
		if (paused) {
			return true;
		}
		switch (key) {
		case 13:
		case 16:
			setPausedState(true);
			GameScreen.changeScene(3);
			GameScreen.setMenuOpen(true);
			// Releases all eight direction bits so no movement stays latched behind the menu.
			handleDirection(255, false);
			return true;
		case 15:
			// the tactics panel toggles only for the selected ball owner, not in role 3. It is
			// blocked while flag 4 is set, and while a pass is being chosen unless passMarkTimer
			// runs.
			if ((!Util.hasFlag(state, 1) || passMarkTimer > 0)
					&& !Util.hasFlag(state, 4)
					&& passLinks.getOwner() != null
					&& passLinks.getOwner() == selectedPlayer
					&& passLinks.getOwner().getRole() != 3) {
				queueHint(6);
				shotCharging = !shotCharging;
			}
			return true;
		default:
			switch (key) {
			case 1:
			case 14:
				if (!frozen) {
					if (passLinks.getOwner() == selectedPlayer
							&& !Util.hasFlag(state, 1)
							&& passLinks.getOwner().getRole() != 3) {
						// A release within 250 ms of the press opens pass selection. A hold longer
						// than 250 ms makes handleDirection send command 1 and zero lastTapTime,
						// so the release then shoots and starts aiming.
						if (matchClock - lastTapTime <= 250) {
							// a short tap opens the pass selection
							int tapTime = matchClock;
							if (!Util.hasFlag(state, 1)
									&& null != passLinks.getOwner()
									&& passLinks.getOwner().canPass()) {
								state = Util.setFlag(state, 1, true);
								int ownerSlot = passLinks.getOwner().getSlot();
								Vec3 offset = Util.obtainVec();
								Team team = (selectedPlayer.getTeamIndex() == 0) ? teams[0] : teams[1];
								int n = 0;
								// Offers up to four team mates in slot order, skipping the holder,
								// each with its pass accuracy.
								for (int m = 0; m < 5 && n < 4; m++) {
									Player mate = team.getPlayer(m);
									if (m != ownerSlot) {
										markedPlayers[n] = m;
										if (passLinks.getOwner() != null && Util.hasFlag(state, 1)) {
											offset.setDifference(mate.getPosition(), passLinks.getOwner().getPosition());
											markDistances[n] = computePassAccuracy(mate, offset.horizontalLength());
										} else {
											markDistances[n] = 65536;
										}
										n++;
									}
								}
								Util.releaseVec(offset);
								passStartTime = tapTime;
								passMarkTimer = 0;
								selectedPlayer.setControlled(true);
								queueHint(3);
							}
						} else {
							if (GameCanvas.getOption(5) != 0) {
								selectedPlayer.performShot();
							} else {
								selectedPlayer.sendCommand(1, matchClock, false);
							}
							startAiming();
						}
					}
					lastTapTime = 0;
					handleDirection(256, false);
				}
				break;
			case 2:
				handleDirection(4, false);
				break;
			case 3:
				handleDirection(8, false);
				break;
			case 4:
				handleDirection(1, false);
				break;
			case 5:
				handleDirection(2, false);
				break;
			case 6:
				handleDirection(16, false);
				break;
			case 7:
				handleDirection(32, false);
				break;
			case 8:
				handleDirection(64, false);
				break;
			case 9:
				handleDirection(128, false);
				break;
			default:
				break;
			}
			return false;
		}
	}

	/**
	 * Always returns true. While loading it runs one load step per call and finishes when progress
	 * reaches 100. Otherwise the order is: hints, then a pending quit, then the jump ball, then
	 * the set piece. An unpaused frame then handles time scaling, the clock, Referee, both teams,
	 * the pass target, the ball, aiming and the camera.
	 */
	public final boolean tick(int time) {
		if (introPlaying) {
			if (introDone) {
				return true;
			}
			if (loadStep >= 100) {
				introDone = true;
				if (!kickoffDone) {
					kickoffDone = true;
				}
				splashImage = null;
				screen.onLoadComplete();
				introPlaying = false;
				foulBoxUntil = 0;
				return true;
			}
			loadStep = runLoadStep(loadIndex++);
			return true;
		}
		maybeTriggerEvent();
		// The 150 ms cap keeps a long stall from jumping the match forward.
		frameDelta = Math.min(time - lastTime, 150);
		lastTime = time;
		cameraSpeed = Util.mul(Util.toFixed(frameDelta), 66);
		if (!paused && pendingMenuBits != 0) {
			// Every pending hint is marked shown and paused on; with several pending, the highest
			// index is the one left for the overlay.
			for (int i = 0; i < 7; i++) {
				if ((pendingMenuBits & 1 << i) != 0) {
					usedMenuBits |= 1 << i;
					pendingMenuBits &= ~(1 << i);
					lastMenuIndex = i;
					handleDirection(255, false);
					GameScreen.setMessageIndex(lastMenuIndex);
					GameScreen.showOverlay(8);
					paused = true;
				}
			}
		}

		if (quitRequested) {
			boolean complete;
			// Results are recorded only for a completed match in a game mode above 0. Then audio
			// stops and every match reference is dropped before the scene changes.
			if ((complete = Referee.isMatchComplete()) && GameCanvas.getGameMode() > 0) {
				MatchData.recordResult(teams[0].getScore(), teams[1].getScore(),
						teams[0].getStats(), teams[1].getStats());
			}
			if (Referee.isMatchComplete()) {
				Util.storeResult(MatchData.buildResult(GameCanvas.getGameMode()));
			}
			GameCanvas.stopMusic();
			GameCanvas.stopSounds();
			GameCanvas.resumeMusic(false);
			GameCanvas.musicState = -1;
			Util.collectGarbage();
			paused = false;
			Referee.dispose();
			passLinks.dispose();
			passLinks = null;
			teams[0].dispose();
			teams[1].dispose();
			teams = null;
			selectedPlayer = null;
			screen = null;
			fieldRect = null;
			replayData = null;
			pauseButton = null;
			menuButton = null;
			ballImage = null;
			hoopSprite = null;
			playerSprites = null;
			scoreboard = null;
			pauseIcon = null;
			bodyFont = null;
			clockFont = null;
			headerFont = null;
			scoreFont = null;
			scoreboardImage = null;
			footerImage = null;
			headerDivider = null;
			markerSet = null;
			ballShadow = null;
			tacticSprites = null;
			cursorSprites = null;
			splashImage = null;
			replayFrame = null;
			clockFrame = null;
			scoreFrame = null;
			foulTitle = null;
			foulDetail = null;
			eventText = null;
			timerText = null;
			nameA = null;
			nameB = null;
			countText = null;
			passText = null;
			playerMarker = null;
			crowdA = null;
			crowdB = null;
			hudSprite = null;
			iconA = null;
			iconB = null;
			courtImage = null;
			courtLogo = null;
			iconsB = null;
			iconsA = null;
			iconsC = null;
			sequenceFrames = null;
			playerSetA = null;
			animations = null;
			playerSetB = null;
			Util.clearCache();
			Util.collectGarbage();
			// Modes 1 and 2 go to scene 10 and then advance the stage on a completed match or
			// continue the season otherwise; any other mode returns to scene 2.
			switch (GameCanvas.getGameMode()) {
			case 1:
			case 2:
				GameScreen.changeScene(10);
				if (complete) {
					MatchData.advanceStage();
					GameScreen.refreshScene(24);
					break;
				}
				GameScreen.continueSeason();
				break;
			default:
				GameScreen.changeScene(2);
				break;
			}
			GameScreen.setMenuOpen(true);
			return true;
		}
		// 3000 ms after startTime, each shootout turn queues hint 0 and shows event 14, whose
		// message fixes messageDeadline.
		if (Referee.isJumpBall()) {
			if (messageDeadline == -1) {
				if (matchClock >= startTime + 3000) {
					queueHint(0);
					Referee.tossBall();
					showEvent(14, matchClock);
				}
			} else if (!Util.hasFlag(state, 6)) {
				// The toss showed 2000 ms before messageDeadline, so the user has 750 ms to press
				// action before the jump happens automatically.
				int delta = matchClock - (messageDeadline - 2000);
				if (delta > 750) {
					state = Util.setFlag(state, 6, true);
					Referee.jumpForTip(false, matchClock);
					if (matchDuration / 1000 > 60) {
						state = Util.setFlag(state, 9, false);
					}
				}
			}
		}
		switch (mode) {
		case 1:
			// set-piece steps: 0 starts the free throw and the meter; 1 runs the meter (the user
			// stops it twice, the computer sends 512 at once); 2 kicks using both meter values as
			// offsets from the centre; 3 waits for freeThrowTime, then hands the ball to the
			// taker. -1 means no step is pending.
			switch (setPieceState) {
			case 0: {
				Referee.lineUpFreeThrow();
				setPieceState = 1;
				meterValue = Util.random(65536);
				state = Util.setFlag(state, 2, Util.random(2) == 1);
				state = Util.setFlag(state, 3, true);

				Player taker = passLinks.getOwner();
				if (taker.getTeamIndex() != selectedPlayer.getTeamIndex()) {
					// the computer picks its own meter targets
					boolean accurate = Util.random(100) < taker.getInfo().control;
					int error;
					if (accurate) {
						error = 0;
					} else {
						error = 8192 + Util.random(16384);
					}
					meterTargetA = 32768 + error * (Util.random(2) == 0 ? 1 : -1);
					meterTargetB = 32768 + Util.random(8192) * (Util.random(2) == 0 ? 1 : -1);
					meterMark = meterTargetA;
					meterValue = meterTargetB;
				}
				break;
			}
			case 1: {
				Player taker = passLinks.getOwner();
				if (taker.getState() == 13) {
					// The meter speed per unit of cameraSpeed runs from 43691 at control 100 to
					// 131072 at control 0. Control 50 gives about 87381, so the meter crosses end
					// to end in about 0.75 s. It bounces at 0 and 65536.
					int weakness = 65536 - Util.mul(Util.toFixed(taker.getInfo().control), 655);
					int baseSpeed = 43691;
					int speed = baseSpeed + Util.mul(weakness, 131072 - baseSpeed);
					if (taker == selectedPlayer) {
						if (Util.hasFlag(state, 2)) {
							meterValue += Util.mul(speed, cameraSpeed);
							if (meterValue >= 65536) {
								meterValue = 65536 - (meterValue - 65536);
								state = Util.setFlag(state, 2, false);
							}
						} else {
							meterValue -= Util.mul(speed, cameraSpeed);
							if (meterValue <= 0) {
								meterValue = -meterValue;
								state = Util.setFlag(state, 2, true);
							}
						}
					} else {
						setPieceState = -1;
						taker.sendCommand(512, matchClock, true);
					}
				}
				break;
			}
			case 2: {
				setPieceState = -1;
				// Offsets from the centre: for example meterMark 40000 gives a kickX of 7232.
				int kickX = meterMark - 32768;
				int kickY = meterValue - 32768;
				passLinks.kick(0, kickX, kickY, 12, matchClock, 0);
				break;
			}
			case 3:
				if (matchClock > freeThrowTime) {
					int takerId = Referee.getFreeThrowTakerId();
					setPieceState = -1;
					Player taker = (takerId > 0 ? teams[0].getPlayer(takerId - 1)
							: teams[1].getPlayer(-takerId - 1));
					passLinks.giveTo(taker, false, matchClock, 0);
					int takerTeam = taker.getTeamIndex();
					Referee.freeThrowTaken(takerTeam, matchClock);
					taker.sendCommand(256, matchClock, true);
					taker.setPhase(5, matchClock);
					state = Util.setFlag(state, 3, true);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		if (!paused) {
			maybeTriggerEvent();

			int aimDtUnscaled = frameDelta;
			int aimDt = cameraSpeed;

			// The cooldown counts real ms, unaffected by the slowdowns below.
			if (cooldownTimer > 0) {
				cooldownTimer -= frameDelta;
			}
			// Shown only when no overlay is up; the flag is cleared even when no side is waiting.
			if (Util.hasFlag(state, 7) && !GameScreen.isOverlayShown()) {
				int substitutionSide = Referee.pollSubstitutionSide();
				if (substitutionSide != -1) {
					unnamed.Text home = GameCanvas.getText(206);
					unnamed.Text message = home.format(teams[substitutionSide].getInfo().name.toString());
					GameScreen.setHintText(message);
					GameScreen.changeScene(-1);
					GameScreen.showOverlay(5);
				}
				state = Util.setFlag(state, 7, false);
			}

			if (Util.hasFlag(state, 8) && matchClock >= replayStart) {
				state = Util.setFlag(state, 8, false);
				selectNextPlayer();
			}

			// An open tactics panel stops the match clock and all movement.
			if (shotCharging) {
				aimDtUnscaled = 0;
				aimDt = 0;
			}

			if (Util.hasFlag(state, 1)) {
				// time runs slower while a pass is being chosen
				int heldTime = matchClock - passStartTime;
				// Selection ends once the holder has waited its passWindow or under 500 ms remain;
				// otherwise time runs at a quarter.
				if (passLinks.getOwner() != null
						&& heldTime >= passLinks.getOwner().getInfo().passWindow
						|| Referee.getTimeRemaining() <= 500) {
					clearBallControl();
				} else {
					aimDtUnscaled >>= 2;
					aimDt >>= 2;
				}
			} else if (passMarkTimer > 0) {
				passMarkTimer -= aimDtUnscaled;
			}

			// during aiming, time is also scaled by aimSpread, which is 0.25..0.75. Everything
			// that reads matchClock follows this slowed time, including the cooldowns, freeThrowTime
			// and replayStart.
			if (GameCanvas.getOption(5) != 0 && aimTimer < 0 && cameraActive) {
				aimDt = Util.mul(aimDt, aimSpread);
				aimDtUnscaled = Util.fromFixed(Util.mul(Util.toFixed(aimDtUnscaled), aimSpread));
			}

			if (cooldownB > 0) {
				cooldownB -= aimDtUnscaled;
			}
			if (cooldownA > 0) {
				cooldownA -= aimDtUnscaled;
			}
			matchClock += aimDtUnscaled;

			Referee.update(aimDtUnscaled, matchClock);
			int possessionTeam = Referee.getAttackingSide();

			// Both teams reset before either updates, and both update before either post-updates,
			// so each phase sees the other team at the same stage.
			teams[0].resetFrame();
			teams[1].resetFrame();

			teams[0].update(selectedPlayer, passLinks, matchClock, aimDtUnscaled, aimDt);
			teams[1].update(selectedPlayer, passLinks, matchClock, aimDtUnscaled, aimDt);
			teams[0].postUpdate(matchClock, aimDt);
			teams[1].postUpdate(matchClock, aimDt);

			if (activeSide == possessionTeam) {
				// pick the nearest team mate as pass target, preferring
				// those in the facing direction
				int preferSide = 0;
				int closestDistance = 3755370;
				// A forced target wins. Otherwise players in states 6 and 18 are skipped, and one
				// in state 8 is taken at once. A player with a non-negative dot product between
				// the selected player's direction and their position beats any closer player
				// without one; among equals the nearest wins.
				passTarget = teams[possessionTeam].getForcedPassTarget();
				if (passTarget < 0) {
					for (int i = 0; i < 5; i++) {
						Player pl = teams[possessionTeam].getPlayer(i);
						if (pl == selectedPlayer || pl.getState() == 18 || pl.getState() == 6) {
							continue;
						}
						if (pl.getState() == 8) {
							passTarget = i;
							break;
						}
						int side = Util.dot(selectedPlayer.getDirection(), pl.getPosition()) >= 0 ? 1 : 0;
						if (side != 0 || preferSide == 0) {
							Vec3 offset = Util.obtainVec();
							offset.setDifference(pl.getPosition(), selectedPlayer.getPosition());
							int tmp = offset.horizontalLength();
							if (tmp < closestDistance) {
								closestDistance = tmp;
								passTarget = i;
							} else if (preferSide == 0 && side != 0) {
								closestDistance = tmp;
								passTarget = i;
							}
							preferSide = side;
							Util.releaseVec(offset);
						}
					}
				}
			}

			passLinks.update(matchClock, aimDt);
			// When a team mate gains the ball, control follows it.
			if (passLinks.ownerChanged()) {
				switchToTeammate();
			}

			// the gauge fill is the owner's altitude divided by jumpHeight. Aiming ends after 3000
			// ms of aim time, or once the ball leaves the selected player in a pass.
			if (GameCanvas.getOption(5) != 0 && cameraActive) {
				if (passLinks.getOwner() != null) {
					aimError = Math.abs(Util.div(passLinks.getOwner().getAltitude(), jumpHeight));
				}
				if (aimTimer >= 0) {
					aimTimer += aimDtUnscaled;
				}
				// Aiming ends after 3000 ms of aim time, or when the ball leaves the selected
				// player in a pass.
				if (aimTimer >= 3000
						|| passLinks.getOwner() != selectedPlayer && passLinks.getPassState() != 0) {
					setCameraActive(false);
				}
			}

			if (pendingShot) {
				selectedPlayer.sendCommand(1, matchClock, true);
				pendingShot = false;
			}

			// Reapplies the held keys each frame and fires the hold-to-shoot command after 250 ms.
			handleDirection(0, true);
			updateCamera(cameraSpeed, true);
		}
		return true;
	}

	/**
	 * Returns a fixed-point score: half of max(0, 1 - distance / 2 / 1877685) plus half of (5 -
	 * priority) × 0.2, times passing / 100. For example distance 0, priority 0 and passing 80 give
	 * about 0.5 + 0.5 = 1.0, times 0.8, about 52400.
	 */
	public static int computePassAccuracy(Player pl, int distance) {
		int half = distance >> 1;
		Team team = (pl.getTeamIndex() == 0) ? teams[0] : teams[1];
		int closeness = Math.max(0, Util.div(1877685 - half, 1877685)) >> 1;
		int accuracy = closeness
				+ (Util.mul(5 - team.getPriority(pl.getSlot()) << 16, 13107) >> 1);
		return Util.mul(accuracy,
				Util.mul(Util.toFixed(passLinks.getOwner().getInfo().passing), 655));
	}

	private static void setPassSelecting(boolean selecting) {
		state = Util.setFlag(state, 1, selecting);
	}

	/**
	 * turning this on sets the aim slowdown to 0.25 + 0.5 * (1 - skill), capped at 0.75. It then
	 * counts how many of powerSteps[1..4] fall within 1.25 * skill and fills cameraOffsets with
	 * that many even gauge steps; the rest are 0. For example, skill 0.5 gives a reach of 0.625, 3
	 * steps (0.333, 0.667, 1.0) and a spread of 0.5. Turning it off clears the aim timer and jump
	 * height.
	 */
	public static void setCameraActive(boolean active) {
		cameraActive = active;
		if (active) {
			int steps = 1;
			int skill = selectedPlayer.getSkill();
			int max = Math.max(16384, 16384 + Util.mul(32768, 65536 - skill));
			int spread = Math.min(max, 49152);
			int reach = Util.mul(81920, skill);
			for (int i2 = 1; i2 < 5; i2++) {
				cameraOffsets[i2] = 0;
				if (powerSteps[i2] <= reach) {
					steps++;
				}
			}

			// Each step is 1 / steps; for example 4 steps fill entries 0 to 3 with 0.25, 0.5, 0.75
			// and 1.0, and entry 4 stays 0.
			int tmp = Util.div(65536, Util.toFixed(steps));
			int total = 0;
			for (int i2 = 0; i2 < steps; i2++) {
				total += tmp;
				cameraOffsets[i2] = total;
			}
			aimSpread = spread;
			// The gauge is centred horizontally, two frame heights above the bottom of the screen.
			overlayX = (GameCanvas.screenWidth >> 1) - (scoreboard.getFrameWidth(0) >> 1);
			overlayY = GameCanvas.screenHeight - (scoreboard.getFrameHeight(0) << 1);
			return;
		}
		aimTimer = -1;
		lastPassTime = -1;
		jumpHeight = 0;
	}

	public static void setJumpHeight(int height) {
		jumpHeight = height;
	}

	/**
	 * Does nothing while jumpHeight is 0. Otherwise the aim timer starts, the rating text shows
	 * for 3000 ms, and the power marker freezes at aimBase.
	 */
	public static void startAiming() {
		if (jumpHeight > 0) {
			aimTimer = 0;
			lastPassTime = matchClock + 3000;
			aimBase = 65536 - selectedPlayer.getShotPower(false);
		}
	}

	/**
	 * Draws one pass mark: a shadow and frame only while a choice is open, and always the name
	 * label in a filled box. The current passTarget blinks on bit 0x40 of the selection time.
	 */
	private static void drawMarker(Gfx g, Player pl, int number, Vec3 pos) {
		if (!Util.hasFlag(state, 1) && passMarkTimer <= 0) {
			return;
		}
		if (pl.getSlot() == passTarget && Util.hasFlag(state, 1)
				&& (matchClock - passStartTime & 0x40) != 0) {
			return;
		}
		int z = Util.roundFixed(pos.x);
		int t = Math.max(Util.roundFixed(pos.y), 20);

		unnamed.Text name;
		// Option 4 picks the label: 0 the name, 2 the shirt number, and otherwise text 27 plus the
		// slot.
		switch (GameCanvas.getOption(4)) {
		case 0:
			name = pl.getInfo().name;
			break;
		case 2:
			passText.setLength(0);
			passText.appendInt(pl.getInfo().number);
			name = passText;
			break;
		default:
			name = GameCanvas.getText(27 + pl.getSlot());
			break;
		}

		int strength = markDistances[number];

		int d;
		// Accuracy above 39321 uses frames 0 to 3, above 6553 frames 4 to 7, and otherwise frames
		// 8 to 11; number picks the frame within the group.
		if (strength > 39321) {
			d = number + 0;
		} else if (strength > 6553) {
			d = number + 4;
		} else {
			d = number + 8;
		}

		int h1 = markerSet.getFrameHeight(d);
		int w2 = markerSet.getFrameWidth(d);
		int x;
		// Both the mark and its label are pulled back inside the screen edges.
		if (z - (w2 >> 1) < 0) {
			x = 0;
		} else if (z + w2 >= GameCanvas.screenWidth) {
			x = GameCanvas.screenWidth - w2;
		} else {
			x = z - (w2 >> 1);
		}
		if (passMarkTimer <= 0) {
			g.drawImage(ballShadow, x + (w2 - ballShadow.getWidth() >> 1),
					t + (h1 - ballShadow.getHeight() >> 1));
			markerSet.drawFrame(g, d, x, t);
		}
		Font fontRef = bodyFont;
		int w3 = fontRef.stringWidth(name);
		int x2 = x + (w2 - w3 >> 1);
		int y2 = t - fontRef.getHeight();
		if (x2 < 0) {
			x2 = 0;
		} else if (x2 + w3 >= GameCanvas.screenWidth) {
			x2 = GameCanvas.screenWidth - w3;
		}
		clipA.set(x2 - 3, y2 - 2, w3 + 6, fontRef.getHeight() + 4);
		g.fillBordered(clipA, -7829368, -16777216);
		fontRef.draw(g, name, x2, y2);
	}

	private static void copyPos(int tc, int size, Vec3 dest) {
		dest.copy(teams[tc].getPlayer(size).getPosition());
		dest.y = teams[tc].getPlayer(size).getAltitude();
	}

	/**
	 * Returns the signed id of the ball's receiver or owner, or 0 when there is none.
	 */
	private static int getBallPlayerId(boolean receiver) {
		Player pl;
		if (receiver) {
			if (passLinks.getReceiver() == null) {
				return 0;
			}
			pl = passLinks.getReceiver();
		} else {
			if (passLinks.getOwner() == null) {
				return 0;
			}
			pl = passLinks.getOwner();
		}
		return Player.getId(pl);
	}

	private static void copyBallPos(Vec3 dest) {
		dest.copy(passLinks.getPosition());
	}

	/**
	 * During loading it draws only the splash and a progress bar, never touching match objects.
	 * Afterwards it draws the court, crowd, crowd animations and shadows, then the sorted players,
	 * hoops and ball, then marks, scoreboard, footer and overlays.
	 */
	public static void render(Gfx g) {
		if (introPlaying) {
			if (loadStep > 0) {
				int progress = loadStep;
				boolean wasFirstFrame = firstFrame;
				int screenW = GameCanvas.screenWidth;
				unnamed.Text title = GameCanvas.getText(3);
				bodyFont.stringWidth(title);
				if (firstFrame) {
					firstFrame = false;
				}
				// The whole splash is redrawn on the first frame after a show or when no bar has
				// been drawn yet; other frames only redraw the bar.
				if (splashCount == 0 || wasFirstFrame) {
					g.fillRect(null, -5987164);
					g.drawImage(splashImage, (GameCanvas.screenWidth >> 1)
							- (splashImage.getWidth() >> 1), 0);
					clipA.set(0, 73, GameCanvas.screenWidth, 16);
					g.fillBordered(clipA, -8355712, -16777216);
					unnamed.Text menuTitle = GameCanvas.getText(3);
					Rect menuRect = Util.newRect(0, 89, GameCanvas.screenWidth, bodyFont.getHeight() << 1);
					g.fillRect(menuRect, -15461356);
					g.drawLine(1, menuRect.y + menuRect.height, GameCanvas.screenWidth,
							menuRect.y + menuRect.height, 6316128);
					Util.releaseRect(menuRect);
					bodyFont.draw(g, menuTitle, (GameCanvas.screenWidth >> 1)
							- (bodyFont.stringWidth(menuTitle) >> 1), 89);
					menuRect.y -= bodyFont.getHeight() * 3 + 4 + 1;
					g.fillRect(menuRect, -15461356);
					unnamed.Text label = GameCanvas.getText(326);
					bodyFont.draw(g, label, (GameCanvas.screenWidth >> 1)
							- (bodyFont.stringWidth(label) >> 1), menuRect.y);
					unnamed.Text label2 = GameCanvas.getText(327);
					bodyFont.draw(g, label2, (GameCanvas.screenWidth >> 1)
							- (bodyFont.stringWidth(label2) >> 1), menuRect.y + bodyFont.getHeight());
				}
				int fillWidth = progress * screenW / 100;
				if (wasFirstFrame) {
					splashCount = 0;
				}
				// The bar is inset 2 pixels inside the 16-pixel band and is drawn once a previous
				// width exists.
				if (splashCount != 0) {
					Rect clip = Util.newRect(0, 73, progress * GameCanvas.screenWidth / 100, 16);
					clip.x = clip.x + 2;
					clip.y = clip.y + 2;
					clip.width = clip.width - 4;
					clip.height = clip.height - 4;
					g.fillRect(clip, -16167797);
					Util.releaseRect(clip);
				}
				splashCount = fillWidth;
			}
			return;
		}
		// pitch, drawn line by line with a perspective shift
		int stripWidth = courtImage.getWidth() << 1;
		int l = courtImage.getHeight();
		int start = pointScratch.x;
		int y = pointScratch.y + pointScratch.height - l;
		// The bottom row is not shifted, and each row above it slides further with the pan. The
		// mirrored half joins the first, and the logo is centred on the join.
		int w = Util.div(1, l - 1);
		int pan = Util.div(cameraShift, 216);
		int i3 = 0;
		for (int i = 0; i < l; i++) {
			clipA.set(0, l - 1 - i, stripWidth, 1);
			clipB.set(start, pointScratch.y + pointScratch.height - 1 - i, stripWidth, 1);
			i3 = Util.mul(Util.mul(pan, i * w), 49);
			clipB.x = start + i3;
			g.drawRegion(courtImage, clipB.x, clipB.y, clipB.width, clipB.height, clipA.x, clipA.y);
			g.drawRegionTransformed(courtImage, clipB.x + courtImage.getWidth(), clipB.y,
					clipB.width, clipB.height, clipA.x, clipA.y, Integer.MIN_VALUE);
			g.drawRegion(courtLogo, clipB.x + courtImage.getWidth() - (courtLogo.getWidth() >> 1),
					clipB.y, clipB.width, clipB.height, clipA.x, clipA.y);
		}
		// The crowd sits above the court: crowdB is tiled across, and crowdA is drawn with its
		// mirror. The crowd follows the pan less the top-row shift, scaled down.
		y = y - (crowdB.getHeight() + crowdA.getHeight());
		int crowdTiles = (crowdA.getWidth() << 1) / crowdB.getWidth();
		start = (GameCanvas.screenWidth >> 1) - crowdA.getWidth();
		start -= Util.mul(scaleFactors[1], cameraShift - i3);
		for (int i = 0; i < crowdTiles; i++) {
			g.drawImage(crowdB, start + i * crowdB.getWidth(), y);
		}
		y = y + crowdB.getHeight();
		g.drawImage(crowdA, start, y);
		g.drawImageTransformed(crowdA, start + crowdA.getWidth(), y, Integer.MIN_VALUE);
		for (int i = 0; i < 20; i++) {
			// A slot plays once its start time has passed and is freed when its animation
			// finishes.
			if (pendingEvents[i][0] != 0 && pendingEvents[i][0] < matchClock) {
				hudSprite.start(1, pendingEvents[i][0]);
				hudSprite.update(matchClock);
				hudSprite.draw(g, pendingEvents[i][1], pendingEvents[i][2]);
				if (hudSprite.isFinished()) {
					pendingEvents[i][0] = 0;
				}
			}
		}
		int team = selectedPlayer.getTeamIndex();
		if (teams[team].isPositioning()) {
			for (int i = 0; i < 5; i++) {
				// Only team markers with frame 0 are drawn on the floor here; the others are drawn
				// above players later.
				int frame = teams[team].getMarker(i, screenPosB);
				if (frame != 0) {
					continue;
				}
				toScreenCheck(screenPosB, screenPosA);
				cursorSprites.drawFrame(g, frame, Util.roundFixed(screenPosA.x),
						Util.roundFixed(screenPosA.y));
			}
		}
		hoopSprite.update(matchClock);
		int drawCount = 13;
		Vec3 worldPos = Util.obtainVec();
		Vec3 projected = Util.obtainVec();
		// While someone holds the ball, slot 12 is left out of sorting and drawing, so the loose
		// ball image is skipped.
		if (getBallPlayerId(false) != 0) {
			drawCount--;
		}
		for (int team2 = 0; team2 < 2; team2++) {
			for (int n = 0; n < 5; n++) {
				int depthIndex = team2 * 5 + n;
				copyPos(team2, n, worldPos);
				playerScreenY[depthIndex] = worldPos.z;
				Player pl = teams[team2].getPlayer(n);
				int marker = -1;
				// Only the selected player and an opposing ball holder get a marker; the frame is
				// row × 7 + mode, with row 1 for rating 90 and up.
				if (pl == selectedPlayer
						|| pl == passLinks.getOwner() && passLinks.getOwner().getTeamIndex() != activeSide) {
					int markerMode = 0;
					int row = 0;
					if (pl.getInfo().rating >= 90) {
						row = 1;
					}
					if (pl.getTeamIndex() == activeSide) {
						if (pl == selectedPlayer) {
							if (Referee.isJumpBall()) {
								markerMode = 3;
							} else if (passLinks.getOwner() == pl) {
								int action = pl.getAction();
								int power;
								// The power comes from the shot power with the gauge on and no aim
								// yet, from aimBase while aiming, and otherwise from 1 - 1.25 ×
								// skill. Skill 0.5 gives 24576, which falls in mode 2.
								if (cameraActive && GameCanvas.getOption(5) != 0) {
									if (aimTimer == -1) {
										power = 65536 - pl.getShotPower(false);
									} else {
										power = aimBase;
									}
								} else {
									power = 65536 - Util.mul(81920, pl.getSkill());
								}
								if (power <= 0) {
									markerMode = 3;
								} else if (power <= 13107) {
									markerMode = 5;
								} else if (power <= 32768) {
									markerMode = 2;
								} else if (power <= 52429) {
									markerMode = 4;
								} else {
									markerMode = 1;
								}
								if (action == 6) {
									markerMode = 6;
								}
							} else if (selectedPlayer.getTeamIndex() != Referee.getAttackingSide()) {
								markerMode = 3;
							}
						} else {
							row = 2;
						}
					}
					marker = row * 7 + markerMode;
				}
				Vec3 shadowPos = Util.obtainVec();
				toScreenCheck(pl.getPosition(), shadowPos);
				int sx = Util.roundFixed(shadowPos.x);
				int sy = Util.roundFixed(shadowPos.y);
				g.drawImage(playerMarker, sx - (playerMarker.getWidth() >> 1),
						sy - (playerMarker.getHeight() >> 1));
				if (marker >= 0) {
					tacticSprites.drawFrame(g, marker, sx, sy);
				}
				Util.releaseVec(shadowPos);
			}
		}
		// The hoops sort at depth 0. An airborne ball has one unit subtracted from its depth key,
		// so it is drawn earlier than its position alone would place it.
		playerScreenY[11] = 0;
		playerScreenY[10] = 0;
		copyBallPos(worldPos);
		playerScreenY[12] = worldPos.z;
		if (passLinks.airborne) {
			playerScreenY[12] -= 65536;
		}
		// insertion sort by depth
		for (int n = 0; n < drawCount; n++) {
			drawOrder[n] = n;
			for (int j = n; j > 0; j--) {
				int current = drawOrder[j];
				int previous = drawOrder[j - 1];
				if (playerScreenY[current] >= playerScreenY[previous]) {
					break;
				}
				drawOrder[j] = previous;
				drawOrder[j - 1] = current;
			}
		}
		for (int n = 0; n < drawCount; n++) {
			int dd = drawOrder[n];
			if (dd < 10) {
				int teamIdx = dd / 5;
				int plId = dd - teamIdx * 5;

				Player player = teams[teamIdx].getPlayer(plId);
				copyPos(teamIdx, plId, worldPos);
				toScreenCheck(worldPos, projected);

				int u2 = Util.roundFixed(projected.x);
				int v2 = Util.roundFixed(projected.y);
				int angle = teams[teamIdx].getPlayer(plId).getAngle();
				boolean flipped;
				if (teams[teamIdx].getPlayer(plId).getState() != 6 && player.getState() != 8) {
					// Outside states 6 and 8 the sprite flips for angles in [102944, 308831); in
					// those states the facing flag decides.
					flipped = angle >= 102944 && angle < 308831;
				} else {
					flipped = !player.isFacingLeft();
				}
				player.sprite.setFlipped(flipped);
				player.sprite.start(teams[teamIdx].getPlayer(plId).getAnimation(),
						teams[teamIdx].getPlayer(plId).getAnimationTime());
				player.sprite.update(matchClock);
				iconsA[6].highlighted = getBallPlayerId(false) == Player.getId(player);
				player.sprite.draw(g, u2, v2);
				// While the user's team attacks, its players show a positioning cursor, or cursor
				// 3 for substates 3 and 4, 45 pixels above them.
				if (teamIdx == selectedPlayer.getTeamIndex() && teamIdx == Referee.getAttackingSide()) {
					int cursor = -1;
					if (teams[teamIdx].isPositioning()) {
						int fIndex = teams[teamIdx].indexOfMarker(player);
						if (fIndex >= 0) {
							cursor = teams[teamIdx].getMarker(fIndex, screenPosB);
						}
					} else if (player.getSubstate() == 3 || player.getSubstate() == 4) {
						cursor = 3;
					}
					if (cursor > 0) {
						v2 -= 45;
						cursorSprites.drawFrame(g, cursor, u2, v2);
					}
				}
			} else if (dd < 12) {
				worldPos.set(dd == 10 ? Player.RIM_X : -Player.RIM_X, Player.RIM_Y, 0);
				toScreenCheck(worldPos, projected);
				int gx = Util.roundFixed(projected.x);
				int gy = Util.roundFixed(projected.y);
				if (dd == 11) {
					hoopSprite.setFlipped(true);
					hoopSprite.draw(g, gx, gy);
				} else {
					hoopSprite.setFlipped(false);
					hoopSprite.draw(g, gx, gy);
				}
			} else {
				copyBallPos(worldPos);
				toScreenCheck(worldPos, projected);
				g.drawImage(ballImage, Util.roundFixed(projected.x) - (ballImage.getWidth() >> 1),
						Util.roundFixed(projected.y) - (ballImage.getHeight() >> 1));
			}
		}
		Util.releaseVec(worldPos);
		Util.releaseVec(projected);
		// after a pass is chosen, passMarkTimer runs 3000 ms and the name tags blink with bit
		// 0x100 of it.
		if (Util.hasFlag(state, 1)
				|| (passMarkTimer > 0 && (passMarkTimer & 0x100) == 0)) {
			Team passTeam = (selectedPlayer.getTeamIndex() == 0) ? teams[0] : teams[1];
			Vec3 markPos = Util.obtainVec();
			for (int i2 = 0; i2 < 4; i2++) {
				if (markedPlayers[i2] != -1) {
					Player pl = passTeam.getPlayer(markedPlayers[i2]);
					markPos.copy(pl.getPosition());
					// Marks are drawn at a fixed height; off-screen ones are clamped to the screen
					// edge.
					markPos.y = 212992;
					if (toScreenCheck(markPos, screenPosA)) {
						drawMarker(g, pl, i2, screenPosA);
					} else {
						toScreenClamped(markPos, screenPosA);
						drawMarker(g, pl, i2, screenPosA);
					}
				}
			}
			Util.releaseVec(markPos);
		}
		if (selectedPlayer != null && !Util.hasFlag(state, 1)) {
			// arrow at the screen edge pointing to an off-screen player
			Vec3 headPos = Util.obtainVec();
			selectedPlayer.copyPosition(headPos);
			headPos.y = selectedPlayer.getAltitude() + selectedPlayer.getInfo().markerHeight;
			if (!toScreenCheck(headPos, screenPosA)) {
				toScreenClamped(headPos, screenPosA);
				int px = Util.roundFixed(screenPosA.x);
				int py = Util.roundFixed(screenPosA.y);
				// Fixed-point offsets from the screen centre; the larger one picks a side arrow or
				// an end arrow, and the arrow bobs 1 pixel every 8 ms.
				int u2 = Util.toFixed(px - (GameCanvas.screenWidth >> 1)) / (GameCanvas.screenWidth >> 1);
				int v2 = Util.toFixed(py - (GameCanvas.screenHeight >> 1)) / (GameCanvas.screenHeight >> 1);
				int wrap = matchClock >> 3 & 1;
				int arrow;
				int ax;
				int ay;
				if (Math.abs(u2) > Math.abs(v2)) {
					if (u2 > 0) {
						arrow = 1;
						ax = px - (markerSet.getFrameWidth(1) - wrap);
					} else {
						arrow = 3;
						ax = px + wrap;
					}
					ay = py - (markerSet.getFrameHeight(arrow) >> 1);
					if (ay > GameCanvas.screenHeight - markerSet.getFrameHeight(arrow)) {
						ay = GameCanvas.screenHeight - markerSet.getFrameHeight(arrow);
					}
				} else {
					if (v2 > 0) {
						arrow = 2;
						ay = py - (markerSet.getFrameHeight(2) - wrap);
					} else {
						arrow = 0;
						ay = py + wrap;
					}
					ax = px - (markerSet.getFrameWidth(arrow) >> 1);
					if (ax > GameCanvas.screenWidth - markerSet.getFrameWidth(arrow)) {
						ax = GameCanvas.screenWidth - markerSet.getFrameWidth(arrow);
					}
				}
				markerSet.drawFrame(g, arrow, ax, ay);
			}
			Util.releaseVec(headPos);
		}
		clipA.set(scoreboardX, 0, scoreboardImage.getWidth(), scoreboardH);
		g.saveClip();
		if (g.clipRect(clipA)) {
			g.drawImage(scoreboardImage, scoreboardX, 0);
			bodyFont.draw(g, teams[0].getInfo().shortName, scoreboardX + 15, 2);
			bodyFont.draw(g, teams[1].getInfo().shortName, scoreboardX + 48, 2);
			// Scores are centred at 38 and 72 pixels into the scoreboard.
			for (int t = 0; t < 2; t++) {
				countText.setLength(0);
				countText.append(Integer.toString(teams[t].getScore()));
				int half = bodyFont.stringWidth(countText) >> 1;
				int cx;
				if (t == 0) {
					cx = scoreboardX + 38 - half;
				} else {
					cx = scoreboardX + 72 - half;
				}
				bodyFont.draw(g, countText, cx, 2);
			}
			unnamed.Text title;
			if (Referee.getPeriod() >= 4) {
				title = GameCanvas.getText(81);
			} else {
				title = GameCanvas.getText(77 + Referee.getPeriod());
			}
			int titleX = scoreboardX + 119 - (bodyFont.stringWidth(title) >> 1);
			bodyFont.draw(g, title, titleX, 2);
			// For example 83500 ms remaining shows "1:23".
			int seconds = Referee.getTimeRemaining() / 1000;
			int mins = seconds / 60;
			int secs = seconds - mins * 60;
			int ones = secs % 10;
			int tens = secs / 10;
			timerText.setLength(0);
			timerText.append(Integer.toString(mins));
			timerText.append(":");
			timerText.append(Integer.toString(tens));
			timerText.append(Integer.toString(ones));
			headerFont.draw(g, timerText, scoreboardX + 98 - bodyFont.stringWidth(timerText), 3);
			// Two digits: tens of seconds and seconds, so 14300 ms shows "14".
			int extraTens = Referee.getExtraTime() / 10000;
			int extraOnes = Referee.getExtraTime() % 10000 / 1000;
			timerText.setLength(0);
			timerText.append(Integer.toString(extraTens));
			timerText.append(Integer.toString(extraOnes));
			// the last ten seconds blink
			if (extraTens > 0 || Referee.getExtraTime() < 10000 && extraOnes > 0 && !paused
					&& (Util.getTicks() >> 9 & 1) != 0) {
				scoreFont.draw(g, timerText, scoreboardX + 101, 3);
			}
			g.restoreClip();
		}
		// Below 10 s the digits are also drawn, steadily, centred under the scoreboard.
		if (Referee.getExtraTime() / 10000 < 1) {
			bodyFont.draw(g, timerText, GameCanvas.screenWidth - bodyFont.stringWidth(timerText) >> 1,
					scoreboardImage.getHeight());
		}
		g.translate(0, GameCanvas.screenHeight - footerImage.getHeight());
		int width = screen.getWidth();
		int footerH = footerImage.getHeight();
		g.drawImage(footerImage, 0, 0);
		if (selectedPlayer != null) {
			PlayerInfo augs = selectedPlayer.getInfo();
			Player owner = passLinks.getOwner();
			Font fontRef = null;
			boolean canSwap = false;
			int v8 = footerH - bodyFont.getHeight();
			int teamNameX = 0;
			nameA.setLength(0);
			nameB.setLength(0);

			nameA.appendText(augs.name);
			int nameW = bodyFont.stringWidth(nameA);

			if (owner != null) {
				if (owner.getTeamIndex() == selectedPlayer.getTeamIndex()) {
					// When the user's team holds the ball, the right side names the pass target
					// with a divider; when the opponents hold it, it names their holder.
					Player pl = passTarget > -1 ? teams[activeSide].getPlayer(passTarget) : null;
					if (pl != null) {
						nameB.appendText(pl.getInfo().name);
						teamNameX = bodyFont.stringWidth(nameB);
						fontRef = bodyFont;
						canSwap = true;
					}
				} else {
					nameB.appendText(owner.getInfo().name);
					teamNameX = bodyFont.stringWidth(nameB);
					fontRef = bodyFont;
				}
			}

			if (teamNameX > 0) {
				int available = width - 10;
				if (canSwap) {
					available -= headerDivider.getWidth() + 2;
				}
				int widthA;
				int widthB;
				// The shorter name gets its width up to half the space, and the longer one gets
				// the rest. For example, 200 pixels with names of 60 and 150 gives 60 and 140.
				if (nameW < teamNameX) {
					widthA = Math.min(available >> 1, nameW);
					widthB = Math.min(teamNameX, Math.max(available >> 1, available - widthA));
				} else {
					widthB = Math.min(available >> 1, teamNameX);
					widthA = Math.min(nameW, Math.max(available >> 1, available - widthB));
				}
				Util.fitText(nameA, widthA, bodyFont);
				Util.fitText(nameB, widthB, fontRef);
				fontRef.draw(g, nameB, width - widthB - 5, v8);
				if (canSwap) {
					g.drawImage(headerDivider, (GameCanvas.screenWidth >> 1) - (headerDivider.getWidth() >> 1),
							footerH - headerDivider.getHeight());
				}
			}

			bodyFont.draw(g, nameA, 5, v8);
		}
		g.translate(0, -GameCanvas.screenHeight + footerImage.getHeight());
		int x2 = GameCanvas.screenWidth - (menuButton.getWidth() + 5);
		if (!paused) {
			g.drawImage(pauseButton, x2, GameCanvas.screenHeight
					- (footerImage.getHeight() + pauseButton.getHeight() - (pauseButton.getHeight() >> 3)));
		}
		if (selectedPlayer.getRole() == 0) {
			g.drawImage(menuButton, 5, GameCanvas.screenHeight
					- (footerImage.getHeight() + menuButton.getHeight() - (menuButton.getHeight() >> 4)));
		}
		if (matchClock < messageDeadline) {
			Font fontRef = bodyFont;
			// Event 7 sets a deadline but draws no message here.
			if (lastEvent != 7) {
				unnamed.Text msg = GameCanvas.getText(messageId);
				int w2 = fontRef.stringWidth(msg);
				int mx = GameCanvas.screenWidth - w2 >> 1;
				int my = GameCanvas.screenHeight - (fontRef.getHeight() << 1);
				clipA.set(mx - 3, my - 2, w2 + 6, fontRef.getHeight() + 4);
				g.fillBordered(clipA, -7829368, -16777216);
				fontRef.draw(g, msg, mx, my);
			}
		}
		if (!paused) {
			if (cameraActive) {
				// shot power gauge
				int level = 0;
				Rect gaugeRect = Util.newRect(0, 0, 0, 0);
				scoreboard.drawFrame(g, 0, overlayX, overlayY);
				int actIdx = 1;
				if (actIdx >= 0 && actIdx < scoreboard.frameCount) {
					int sizeIndex = actIdx << 1;
					gaugeRect.set(scoreboard.getFrameX(actIdx, 0), scoreboard.getFrameY(actIdx, 0),
							scoreboard.frameSizes[sizeIndex], scoreboard.frameSizes[sizeIndex + 1]);
				}
				gaugeRect.x += overlayX;
				gaugeRect.y += overlayY;
				gaugeRect.width = Util.roundFixed(gaugeRect.width * aimError);
				// The level is the first threshold above aimError, so with thresholds 0.333, 0.667
				// and 1.0, an aimError of 0.5 draws fill frame 2. Fills grow from both ends toward
				// the middle.
				for (int point = 0; point < 5; point++) {
					if (cameraOffsets[point] > aimError) {
						level = point;
						break;
					}
				}
				for (int point = 0; point < 2; point++) {
					if (point == 1) {
						gaugeRect.x = overlayX + scoreboard.getFrameWidth(0) - gaugeRect.width;
					}
					g.saveClip();
					g.setClip(gaugeRect);
					if (point == 0) {
						scoreboard.drawFrame(g, level + 1, overlayX, overlayY);
					} else {
						scoreboard.drawFrameTransformed(g, level + 1, overlayX + scoreboard.getFrameWidth(0),
								overlayY, Integer.MIN_VALUE);
					}
					g.restoreClip();
				}
				if (aimError >= 58982) {
					g.drawImage(pauseIcon, overlayX + (scoreboard.getFrameWidth(0) >> 1)
							- (pauseIcon.getWidth() >> 1), overlayY + 2);
				}
				Util.releaseRect(gaugeRect);
			}
			if (matchClock < lastPassTime && cameraActive) {
				int textId;
				// Ratings: 0.9 and up use text 217, 0.75 and up 216, 0.35 and up 215, and below
				// that 214.
				if (aimError >= 58982) {
					textId = 217;
				} else if (aimError >= 49152) {
					textId = 216;
				} else if (aimError >= 22937) {
					textId = 215;
				} else {
					textId = 214;
				}

				clipA.set(0, 0, 0, 0);
				Font fontRef = bodyFont;
				unnamed.Text rating = GameCanvas.getText(textId);
				int w2 = fontRef.stringWidth(rating);
				clipA.width = w2 + 6;
				clipA.height = fontRef.getHeight() + 4;
				clipA.x = (GameCanvas.screenWidth >> 1) - (clipA.width >> 1);
				clipA.y = overlayY - (fontRef.getHeight() << 1);
				g.fillBordered(clipA, -7829368, -16777216);
				fontRef.draw(g, rating, clipA.x + 3, clipA.y + 2);
			}
		}
		if (shotCharging) {
			// tactics panel
			Rect panel = Util.obtainRect();
			panel.set(35, 35, 87, 65);
			GameCanvas.drawPanel(g, panel);
			Util.releaseRect(panel);
			int rowY = 47;
			// Rows 0 to 2 name tactics 211 to 213 beside their key arrows, and row 3 shows the
			// team's current tactic.
			for (int point = 0; point < 4; point++) {
				int type = 0;
				switch (point) {
				case 0:
					cursorSprites.drawFrame(g, 4, 41, rowY - (cursorSprites.getFrameHeight(4) >> 1));
					type = 211;
					break;
				case 1:
					cursorSprites.drawFrame(g, 5, 41, rowY - (cursorSprites.getFrameHeight(5) >> 1));
					type = 212;
					break;
				case 2:
					cursorSprites.drawFrameTransformed(g, 5, 41 + cursorSprites.getFrameWidth(5),
							rowY - (cursorSprites.getFrameHeight(5) >> 1), Integer.MIN_VALUE);
					type = 213;
					break;
				case 3:
					cursorSprites.drawFrameTransformed(g, 4, 41, rowY + cursorSprites.getFrameHeight(4)
							- (cursorSprites.getFrameHeight(4) >> 1), 1073741824);
					type = 207 + getTeamOf(selectedPlayer).getTacticIndex();
					break;
				default:
					break;
				}
				bodyFont.draw(g, GameCanvas.getText(type), 47 + cursorSprites.getFrameWidth(5),
						rowY - (bodyFont.getHeight() >> 1));
				rowY += cursorSprites.getFrameHeight(4) + 6;
			}
		}
		if (matchClock < foulBoxUntil) {
			Font fontRef = clockFont;
			int frameW = clockFrame.getWidth();
			int frameH = clockFrame.getHeight();
			int fx = GameCanvas.screenWidth - frameW;
			int fy = GameCanvas.screenHeight - frameH;
			g.drawImage(clockFrame, fx, fy);
			int widthA = fontRef.stringWidth(foulTitle);
			fontRef.draw(g, foulTitle, fx + (frameW - widthA >> 1), fy + 1);
			Font bodyRef = bodyFont;
			int widthB = bodyRef.stringWidth(foulDetail);
			bodyRef.draw(g, foulDetail, fx + (frameW - widthB >> 1), fy + 14);
			// The event line gets its own frame above the foul box only when it has text.
			if (eventText.length() > 0) {
				int eventW = scoreFrame.getWidth();
				int eventH = scoreFrame.getHeight();
				int ex = GameCanvas.screenWidth - eventW;
				int ey = fy - eventH;
				g.drawImage(scoreFrame, ex, ey);
				int textW = bodyRef.stringWidth(eventText);
				bodyRef.draw(g, eventText, ex + (eventW - textW >> 1), ey);
			}
		}
		if (mode == 1) {
			// free throw aiming meter
			if (setPieceState == 1 && passLinks.getOwner() == selectedPlayer && matchClock >= foulBoxUntil) {
				// The meter sits bottom-left, or bottom-right when the player faces left.
				int mx = 3;
				if (selectedPlayer.isFacingLeft()) {
					mx = GameCanvas.screenWidth - replayFrame.getWidth() - 3;
				}
				int my = GameCanvas.screenHeight - 3 - replayFrame.getHeight();
				g.drawImage(replayFrame, mx, my);
				int lineColor = -589953;
				mx += 2;
				my += 2;
				int meterW = replayFrame.getWidth() - 4;
				int meterH = replayFrame.getHeight() - 4;
				// A vertical line tracks the moving value until the first stop, then stays at
				// meterMark. After that a horizontal line tracks the second value.
				int position = Util.hasFlag(state, 3) ? meterValue : meterMark;
				g.plot(mx + (meterW >> 1), my + (meterH >> 1), -1);
				int lineX = mx + Util.fromFixed(Util.mul(position, Util.toFixed(meterW)));
				g.drawLine(lineX, my, lineX, my + meterH, Util.hasFlag(state, 3) ? lineColor : -29921);
				if (!Util.hasFlag(state, 3)) {
					int lineY = my + Util.fromFixed(Util.mul(meterValue, Util.toFixed(meterH)));
					g.drawLine(mx, lineY, mx + meterW, lineY, lineColor);
				}
			}
		}
	}

	/**
	 * Keeps buttonMask and turns it into movement, pass choices or the hold-to-shoot command.
	 * buttonBit 0 with pressed true only re-applies the held keys. Input is ignored during a jump
	 * ball, and key releases are still recorded for a player who cannot be controlled.
	 */
	private static void handleDirection(int buttonBit, boolean pressed) {
		if (Referee.isJumpBall()) {
			return;
		}

		if (buttonBit != 0 && pressed) {
			selectedPlayer.setControlled(true);
		}

		if (!selectedPlayer.isControllable()) {
			if (buttonBit != 0 && !pressed) {
				buttonMask &= ~buttonBit;
			}
			return;
		}

		if (pressed) {
			buttonMask |= buttonBit;
		} else {
			buttonMask &= ~buttonBit;
		}

		if (selectedPlayer.getState() == 17) {
			return;
		}

		// A hold over 250 ms by the ball holder sends the shot command once, except in states 4
		// and 6.
		if (lastTapTime > 0 && matchClock - lastTapTime > 250) {
			if (selectedPlayer.getState() != 6
					&& selectedPlayer.getState() != 4
					&& passLinks.getOwner() != null
					&& passLinks.getOwner() == selectedPlayer) {
				selectedPlayer.sendCommand(1, matchClock, true);
			}
			lastTapTime = 0;
		}

		if (pressed && Util.hasFlag(state, 1)) {
			// a direction key picks one of the marked pass receivers
			int markIndex = -1;
			Player pl = null;

			Team team = (selectedPlayer.getTeamIndex() == 0) ? teams[0] : teams[1];
			// Bits 4, 2, 8 and 1 choose marks 0 to 3, and the other marks are hidden.
			if ((buttonBit & 0x4) != 0) {
				markIndex = 0;
			} else if ((buttonBit & 0x2) != 0) {
				markIndex = 1;
			} else if ((buttonBit & 0x8) != 0) {
				markIndex = 2;
			} else if ((buttonBit & 0x1) != 0) {
				markIndex = 3;
			}

			if (markIndex != -1) {
				pl = team.getPlayer(markedPlayers[markIndex]);

				for (int i = 0; i < 4; i++) {
					if (i != markIndex) {
						markedPlayers[i] = -1;
					}
				}
			}

			if (pl != null && passLinks.getOwner() != null) {
				setPassSelecting(true);
				passLinks.getOwner().setPassTarget(pl);
				passLinks.getOwner().sendCommand(4, matchClock, true);
				// only the chosen mark stays visible, while passMarkTimer runs.
				clearBallControl();
				passMarkTimer = 3000;
			}
			return;
		}

		if (!frozen) {
			if (buttonMask != 0) {
				Vec3 axisX = Util.obtainVec();
				Vec3 axisZ = Util.obtainVec();
				axisX.x = -65536;
				axisX.y = 0;
				axisX.z = 0;
				axisZ.x = 0;
				axisZ.y = 0;
				axisZ.z = -65536;

				Vec3 facingDir = Util.obtainVec();
				facingDir.copy(selectedPlayer.getPosition());
				// The target is one unit from the player: bits in 0x51 lower x, bits in 0xa2 raise
				// x, 0x34 lowers z, and 0xc8 raises z. For example bit 16 moves diagonally to
				// lower x and z.
				if ((buttonMask & 0x51) != 0) {
					facingDir.add(axisX);
				} else if ((buttonMask & 0xa2) != 0) {
					facingDir.subtract(axisX);
				}

				if ((buttonMask & 0x34) != 0) {
					facingDir.add(axisZ);
				} else if ((buttonMask & 0xc8) != 0) {
					facingDir.subtract(axisZ);
				}
				selectedPlayer.setFacing(facingDir);
				selectedPlayer.moveTo(facingDir, matchClock);
				Util.releaseVec(axisX);
				Util.releaseVec(axisZ);
				Util.releaseVec(facingDir);
				return;
			}
			// With no keys held, command 32 is sent.
			selectedPlayer.sendCommand(32, matchClock, false);
		}
	}

	public static void startReplay() {
		setPausedState(true);
		playSound(1);
		GameScreen.changeScene(9);
		GameScreen.setMenuOpen(true);
	}

	// moves the user's control to the team mate who now owns the ball
	private static void switchToTeammate() {
		Player pl = passLinks.getOwner();
		if (pl != null && pl != selectedPlayer) {
			if (pl.getTeamIndex() == selectedPlayer.getTeamIndex()) {
				selectedIndex = pl.getSlot();
				// If the pass target was the new holder's slot, it moves back one slot, wrapping
				// from 0 to 4.
				if (passTarget == selectedIndex) {
					passTarget--;
					if (passTarget < 0) {
						passTarget += 5;
					}
				}
				selectedPlayer = pl;
				pl.setControlled(true);
				selectedIndex = selectedPlayer.getSlot();
			}
		}
	}

	public static void swapPlayers(Player[] candidates) {
		// Moves the selection off both candidates, and onto role 0 when activeSide has one, then
		// clears the pass target and releases control.
		swapSelected(candidates[0], candidates[1], candidates[activeSide] != null);
		passTarget = -1;
		selectedPlayer.setControlled(false);
	}

	/**
	 * Returns the closest other member of the player's team; ties keep the lower slot.
	 */
	public static Player findNearestTeammate(Player player) {
		Team team = teams[player.getTeamIndex()];
		Player nearest = null;
		int bestDistance = 0;
		for (int i = 0; i < 5; i++) {
			Player candidate = team.getPlayer(i);
			if (candidate != player) {
				int distance = player.distanceTo(candidate.getPosition());
				if (nearest == null || distance < bestDistance) {
					nearest = candidate;
					bestDistance = distance;
				}
			}
		}
		return nearest;
	}

	public static void onBallCaught(Player player) {
		// A team catch queues hint 2 and targets the next slot, with slot 4 wrapping to 0; an
		// opponent catch queues hint 1 and clears the target.
		if (player.getTeamIndex() == selectedPlayer.getTeamIndex()) {
			queueHint(2);
			passTarget = (player.getSlot() + 1) % 5;
		} else {
			queueHint(1);
			passTarget = -1;
		}

		switchToTeammate();
		// Catching a team-mate pass with action held queues a shot for the next tick.
		if (player == selectedPlayer && passLinks.getPassState() == 1
				&& passLinks.getReceiver() != null
				&& passLinks.getReceiver().getTeamIndex() == player.getTeamIndex()
				&& (buttonMask & 0x100) != 0) {
			pendingShot = true;
		}
	}

	/**
	 * text id 10 means no message. Otherwise the text is the table id plus a random part of its
	 * range, shown for 2000 ms. A pending halftimeFlag replaces it once with text 24.
	 * eventType must be below 17.
	 */
	public static void showEvent(int eventType, int time) {
		lastEvent = eventType;
		if (eventMessages[lastEvent][0] != 10) {
			if (!halftimeFlag) {
				messageId = eventMessages[lastEvent][0]
						+ Util.random(eventMessages[lastEvent][1]);
			} else {
				messageId = 24;
				halftimeFlag = false;
			}
			messageDeadline = time + 2000;
		}

		switch (eventType) {
		case 0:
			// Event 0 plays sound 6 on rolls 0 to 50 and sound 8 otherwise.
			if (Util.random(100) <= 50) {
				playSound(6);
				break;
			}
			playSound(8);
			break;
		case 2:
			playSound(8);
			break;
		case 4:
			playSound(2);
			break;
		default:
			break;
		}

		// These events clear all crowd animations.
		switch (eventType) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 15:
			clearTimedEvents();
			break;
		default:
			break;
		}

		if (eventType == 7 && GameCanvas.getOption(3) != 0) {
			GameCanvas.vibrate(1000);
		}
	}

	public static void showSubstitutionMessage() {
		unnamed.Text[] names = new unnamed.Text[3];
		int[] ids = new int[2];
		// Shows nothing when Referee has no substitution waiting. The team is the one whose roster
		// holds the outgoing id.
		if (!Referee.pollSubstitution(ids)) {
			return;
		}
		Team team = teams[0].findInfo(ids[0]) != null ? teams[0] : teams[1];
		PlayerInfo playerOut = team.findInfo(ids[0]);
		PlayerInfo playerIn = team.findInfo(ids[1]);
		names[0] = team.getInfo().name;
		names[1] = playerOut.name;
		names[2] = playerIn.name;
		unnamed.Text message = GameCanvas.getText(201).formatAll(names);
		GameScreen.setHintText(message);
		GameScreen.changeScene(5);
		playSound(5);
	}

	public static void triggerCrowdEvent(int eventType) {
		// Event chances are 10 percent for events 0 and 9, 30 for 2 and 50 for 7. Near the end
		// they are multiplied by four, so event 7 then always fires.
		int chance = 0;
		switch (eventType) {
		case 0:
		case 9:
			chance = 10;
			break;
		case 2:
			chance = 30;
			break;
		case 7:
			chance = 50;
			break;
		default:
			break;
		}
		if (Referee.getExtraTime() < 2500 || Referee.getTimeRemaining() < 5000) {
			chance <<= 2;
		}
		if (Util.random(100) < chance) {
			int startAt = matchClock;
			// Seeding with matchClock makes the same moment give the same burst: 7 to 19
			// requested, each starting 100 to 1099 ms later across the screen width.
			Util.seedRandom(startAt);
			int count = 7 + Util.random(13);
			startAt += 100;
			clearTimedEvents();
			for (int i = 0; i < 2; i++) {
				pendingEvents[i][0] = startAt + Util.random(1000);
				pendingEvents[i][1] = Util.random(GameCanvas.screenWidth);
				pendingEvents[i][2] = Util.random(30);
			}
			for (int i = 2; i < count - 2; i++) {
				pendingEvents[i][0] = startAt + Util.random(1000);
				pendingEvents[i][1] = Util.random(GameCanvas.screenWidth);
				pendingEvents[i][2] = Util.random(30);
			}
		}
	}

	public static void onPlayerEvent(Player player, int eventType, int time) {
		showEvent(eventType, time);
	}

	public static void onGoalEvent(Player player, int unused, int eventType, int time) {
		showEvent(eventType, time);
		// A goal restarts the hoop animation along with the message.
		hoopSprite.start(0, time);
	}

	public static void onSubstitution(Player playerOut, Player playerIn) {
		// Moves control off both players, ends pass selection and its blinking, and flags the
		// notice that tick shows.
		swapSelected(playerOut, playerIn, false);
		clearBallControl();
		passMarkTimer = 0;
		passTarget = -1;
		state = Util.setFlag(state, 7, true);
	}

	private static void clearBallControl() {
		state = Util.setFlag(state, 1, false);
	}

	/**
	 * Reads the signed id that writePlayer writes.
	 */
	public static Player readPlayer(DataInputStream in) throws IOException {
		int id = in.readInt();
		if (id == 0) {
			return null;
		}
		if (id > 0) {
			return teams[0].getPlayer(id - 1);
		}
		return teams[1].getPlayer(-id - 1);
	}

	public static void writePlayer(Player player, DataOutputStream out) throws IOException {
		out.writeInt(Player.getId(player));
	}

	public static void queueHint(int hint) {
		// Queues a hint only with option 11 on and only if it was not shown before.
		int hintsOption = GameCanvas.getOption(11);
		int shown = usedMenuBits & 1 << hint;
		if (hintsOption != 0 && shown == 0) {
			pendingMenuBits |= 1 << hint;
		}
	}

	// projects a pitch position onto the stadium image
	private static void computeCamera(Vec3 pos, Rect out) {
		int step = Util.div(1, 98);
		int pan = Util.div(cameraShift, 216);
		int farScale = 11075584;
		int nearScale = 14024704;
		// depth runs from 0 at z = -499384. Rows rise more steeply past depth 0.5, and the
		// horizontal scale blends from far to near. x is centred at 236 and y is 5 + row × 90,
		// lifted by height. For example z = -499384 gives depth 0, row 0 and y 5.
		int depth = Util.mul(pos.z + 499384, 4300);
		int row;
		if (depth > 32768) {
			row = Util.mul(depth - 32768 << 1, 37095) + 28440;
		} else {
			row = Util.mul(depth << 1, 28440);
		}
		int scale = Util.mul(Util.mul(farScale, 65536 - depth) + Util.mul(nearScale, depth), 4574);
		out.x = 236 + Util.fromFixed(Util.mul(pos.x, scale));
		out.y = 5 + Util.fromFixed(Util.mul(row, 5898240));
		out.width = 4;
		out.height = 4;
		// Rows further above row 99 shift more with the pan, matching the court drawing in render.
		int shift = Util.mul(Util.mul(pan, (99 - out.y) * step), 49);
		out.x += shift;
		out.y -= Util.fromFixed(Util.mul(pos.y, 913355));
	}

	/**
	 * Writes the fixed-point screen position even when off screen, and returns whether it lies on
	 * screen.
	 */
	private static boolean toScreenCheck(Vec3 pos, Vec3 out) {
		computeCamera(pos, projectRect);
		int sx = projectRect.x + fieldRect.x - cameraShift;
		int sy = projectRect.y + fieldRect.y + 47;
		out.x = sx << 16;
		out.y = sy << 16;
		if (sx >= 0 && sy >= 0 && sx < GameCanvas.screenWidth && sy < GameCanvas.screenHeight) {
			return true;
		}
		return false;
	}

	/**
	 * Pins the position to the nearest screen edge; it returns true every time.
	 */
	private static boolean toScreenClamped(Vec3 pos, Vec3 out) {
		computeCamera(pos, projectRect);
		int sx = projectRect.x + fieldRect.x - cameraShift;
		int sy = projectRect.y + (fieldRect.y + 47);
		int clampedX = Util.clamp(sx, 0, GameCanvas.screenWidth - 1);
		int clampedY = Util.clamp(sy, 0, GameCanvas.screenHeight - 1);
		out.x = clampedX << 16;
		out.y = clampedY << 16;
		return true;
	}

	public static boolean isFrozen() {
		return frozen;
	}

	public static void unfreeze(boolean unused) {
		frozen = false;
	}

	public static void startCooldown() {
		cooldownTimer = 1000;
	}

	public static boolean isNearGoal(Vec3 pos) {
		// True beyond 817483 on either end in x and within 59926 of the z axis.
		if (Math.abs(pos.x) > 817483 && Math.abs(pos.z) < 59926) {
			return true;
		}
		return false;
	}

	public static Ball getBall() {
		return passLinks;
	}

	public static int getLeadingTeam() {
		// A tie reports team 0.
		if (teams[1].getScore() > teams[0].getScore()) {
			return 1;
		}
		return 0;
	}

	public static PlayerIcon getPlayerSprite(int index) {
		return playerSprites[index];
	}

	public static Player getSelectedPlayer() {
		return selectedPlayer;
	}

	public static Team getOpposingTeam(Player player) {
		return teams[1 - player.getTeamIndex()];
	}

	public static Team getTeamOf(Player player) {
		return teams[player.getTeamIndex()];
	}

	public static Team getTeam(int index) {
		return teams[index];
	}

	public static int getActiveSide() {
		return activeSide;
	}

	public static Team getActiveTeam() {
		return teams[activeSide];
	}

	public static boolean isGamePaused() {
		return paused;
	}

	public static boolean isOverlayPaused() {
		return paused;
	}

	public static boolean isMatchLoaded() {
		return matchLoaded;
	}

	public static int getDifficulty() {
		return difficulty;
	}

	public static int getMatchClock() {
		return matchClock;
	}

	public static void requestQuit(boolean unusedA, boolean unusedB) {
		quitRequested = true;
	}

	public static void onHide() {
		if (!paused) {
			if (!introPlaying) {
				setPausedState(true);
				if (GameScreen.isOverlayShown()) {
					resumeAfterMenu = true;
				}
			} else {
				firstFrame = true;
			}
			buttonMask = 0;
			return;
		}
		resumeAfterMenu = true;
	}

	public static void onShow() {
		if (!introPlaying && !paused) {
			setPausedState(true);
		}
		if (!introPlaying) {
			GameScreen.setMenuOpen(true);
			if (!resumeAfterMenu) {
				GameScreen.changeScene(3);
			}
		}
		resumeAfterMenu = false;
	}

	public static Sprite getKitSprite(int index, int variant) {
		// Indices up to 5 read iconsB at row × 12 + index, where row is variant - 3 but never
		// below 0; higher indices read iconsA.
		if (index <= 5) {
			variant -= 3;
			int row = variant < 0 ? 0 : variant;
			return iconsB[row * 12 + index];
		}
		return iconsA[index];
	}

	public static Sprite getShirtSprite(int index, boolean away) {
		// Away sprites sit 6 slots after home ones, matching load step 5.
		if (away) {
			index += 6;
		}
		return iconsC[index];
	}

	public static void setMatchDuration(int duration) {
		// Zero and negative durations are ignored.
		if (duration > 0) {
			matchDuration = duration;
		}
	}

	// looks up the zone value stored for a pitch position
	public static int getZone(int posX, int posZ, boolean attackingRight) {
		// Mirrors x for the other direction, then maps x across 1877685 units to a column and
		// flipped z across 998769 units to a row. It walks that column's runs until one covers the
		// row. For example the row {4, a, 6, b} with row index 5 gives b.
		if (!attackingRight) {
			posX = -posX;
		}
		int flippedZ = -posZ;
		int shiftedX = posX + 938842;
		int shiftedZ = flippedZ + 499384;
		int column = Util.mul(Util.div(shiftedX, 1877685), rowCount);
		int row = Util.mul(Util.div(shiftedZ, 998769), trackCount);
		int clampedColumn = Util.clamp(column, 0, rowCount - 1);
		int clampedRow = Util.clamp(row, 0, trackCount - 1);
		int zone = 0;
		int run = 0;
		int covered = 0;
		while (covered < trackCount) {
			if ((covered += sequenceFrames[clampedColumn][run << 1]) > clampedRow) {
				zone = sequenceFrames[clampedColumn][(run << 1) + 1];
				break;
			}
			run++;
		}
		return zone;
	}

	public static MotionTable getMotionA(int index) {
		return playerSetA[index];
	}

	public static MotionTable getMotionB(int index) {
		return playerSetB[index];
	}

	public static PlayTable getPlayTable(int index) {
		return animations[index];
	}

	public static void markAllHintsShown() {
		// Sets every bit, so queueHint queues nothing until loadAssets clears them.
		usedMenuBits = -1;
	}

	private static void clearTimedEvents() {
		for (int i = 0; i < 20; i++) {
			for (int n = 0; n < 3; n++) {
				pendingEvents[i][n] = 0;
			}
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
