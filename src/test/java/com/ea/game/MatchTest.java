/*
 * Plays matches through the game canvas and checks the match engine and referee as each step
 * lands. boot starts the host with language 0, answers the sound question with keys 2 and 1, sets
 * hint setting 11 and opens scene 2. setUp adds the exhibition set-up, and play then lets 15 ticks
 * load the match. Every helper shares the static canvas and time. end() resets the active match,
 * setting 11 and game mode after each test, so static state does not leak into the next one.
 */
package com.ea.game;

import static com.ea.game.TestHost.choose;
import static com.ea.game.TestHost.get;
import static com.ea.game.TestHost.keys;
import static com.ea.game.TestHost.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/**
 * The match jobs driven through GameCanvas.step with key codes and GameScreen.onKey, then the
 * Referee's rules inside a running match.
 */
public class MatchTest {
	private static GameCanvas canvas;
	/**
	 * Clock handed to step. boot seeds it from Util.getTicks, and ticks adds 100 per step, so each
	 * step sees a later time.
	 */
	private static int time;

	/**
	 * Drops the match before restartMatch, then puts setting 11 back to 1 and game mode back to 0.
	 * boot writes setting 11, and static state carries into the next test.
	 */
	@After
	public void end() {
		GameCanvas.match = null;
		GameCanvas.restartMatch();
		GameCanvas.setSetting(11, 1);
		GameCanvas.setGameMode(0);
	}

	/**
	 * Unboxes what TestHost.get returns for subScene; the cast fails if that value is not an
	 * Integer.
	 */
	private static int sub() throws Exception {
		return ((Integer) get(null, "subScene")).intValue();
	}

	private static Menu menu() throws Exception {
		return (Menu) get(null, "mainMenu");
	}

	/**
	 * Each step moves the clock 100 on, so ticks(15) covers 1500.
	 */
	private static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			canvas.step(time += 100);
		}
	}

	private static void render() {
		// Paints the current scene onto a fresh 128 by 160 image, so an exception while painting
		// that state fails the test.
		canvas.paint(Image.createImage(128, 160).getGraphics());
	}

	// a start of the game, after the sound question
	private static void boot(int hints) {
		canvas = TestHost.startGame();
		GameCanvas.setLanguage(0);
		GameScreen.paused = false;
		canvas.begin();
		keys(2, 1);
		time = Util.getTicks();
		GameCanvas.setSetting(11, hints);
		GameScreen.changeScene(2);
	}

	// the MIDlet is left during play and started again
	private static void leaveAndStartAgain() {
		// The canvas is hidden before the match is dropped; after boot the tests then find
		// League.isInProgress(0) true.
		canvas.hide();
		GameCanvas.match = null;
		boot(0);
	}

	// the exhibition set-up with one-minute periods
	private static void setUp(int hints) {
		boot(hints);
		GameScreen.changeScene(6);
		keys(3, 3, 4, 4, 1);
	}

	private static void play() {
		setUp(0);
		// Two ticks in, the engine is still loading; by tick fifteen the jump ball is set, so play
		// returns a match ready to run.
		ticks(15);
	}

	// a row is selectable when flag bits 0 and 3 are set
	private static boolean offered(int row) throws Exception {
		// Rows hold seven values each, so row 2 reads values[20]. With mask 9, a value of 9 or 13
		// passes, while 8 or 1 fails.
		return (menu().values[row * 7 + 6] & 9) == 9;
	}

	private static void pause() {
		// Key -7 is pressed and released, then one tick lets the canvas act on it; the tests then
		// find the match paused at sub scene 5.
		canvas.keyPressed(-7);
		canvas.keyReleased(-7);
		ticks(1);
	}

	private static Player owner(int side) {
		// Polls at most 2000 ticks, 200000 clock units, for a live ball with an owner. Side -1
		// accepts either team; any other value accepts only that team index. Running out throws
		// AssertionError.
		for (int i = 0; i < 2000; i++) {
			Player owner = MatchEngine.getBall().getOwner();
			if (Referee.isLive() && owner != null && (side < 0 || owner.getTeamIndex() == side)) {
				return owner;
			}
			ticks(1);
		}
		throw new AssertionError("nobody took the ball");
	}

	// runs the clock out, with team 0 ahead by lead unless it is negative, and answers the screens
	private static void endPeriod(int lead) throws Exception {
		// Waits for a live, owned ball so the referee is running before the clock is taken.
		owner(-1);
		if (lead >= 0) {
			// For example, with team 1 on 12 and lead 9, team 0 gets 21. A lead of 0 levels the
			// score, and -1 leaves the score as played.
			MatchEngine.getTeam(0).score = MatchEngine.getTeam(1).score + lead;
		}
		// Passing the whole remaining time as the elapsed amount runs the period's clock out in
		// one call.
		Referee.update(Referee.getTimeRemaining(), MatchEngine.getMatchClock());
		while (!GameScreen.isOverlayShown()) {
			ticks(1);
		}
		// Key 1 answers each overlay, but sub scene 40 is left open so the caller decides how to
		// leave the final screen.
		while (GameScreen.isOverlayShown() && sub() != 40) {
			keys(1);
		}
	}

	@Test
	public void exhibitionLoadsStartsWithAJumpBallAndRunsFourPeriodsToThePostMatchMenu() throws Exception {
		setUp(0);
		ticks(2);
		assertTrue(MatchEngine.isLoading());
		render();
		ticks(13);
		// 15 ticks, 1500 of clock, after set-up bring a jump ball in period 0 with the full 60000
		// left.
		assertTrue(Referee.isJumpBall());
		assertEquals(0, Referee.getPeriod());
		assertEquals(60000, Referee.getTimeRemaining());
		render();
		StringBuffer screens = new StringBuffer();
		// Bounded by 5000 ticks and stops at sub scene 41. Each overlay's sub scene is recorded in
		// order before key 1 answers it.
		for (int i = 0; i < 5000 && sub() != 41; i++) {
			ticks(1);
			if (GameScreen.isOverlayShown()) {
				screens.append(sub()).append(' ');
				// the user wins, so the celebration runs behind the screens after the match
				if (Referee.getPeriod() == 3) {
					MatchEngine.getActiveTeam().score = 99;
				}
				if (sub() == 40) {
					ticks(30);
					// Thirty ticks on sub scene 40 must leave the first particle alive.
					int[] life = (int[]) get(get(null, "particles"), "life");
					assertTrue(life[0] > 0);
					render();
				}
				keys(1);
			}
		}
		assertEquals("38 38 39 38 38 39 40 ", screens.toString());
		assertTrue(Referee.isMatchComplete());
		// Item 4102 on sub scene 41 ends the match: after one tick the active match is gone and
		// sub scene 0 shows.
		choose(4102);
		ticks(1);
		assertNull(GameCanvas.getActiveMatch());
		assertEquals(0, sub());
	}

	@Test
	public void pauseMenuResumesKeepsTacticsShowsStatsAndQuits() throws Exception {
		play();
		pause();
		assertTrue(MatchEngine.isGamePaused());
		assertEquals(5, sub());
		render();
		// Item 501 opens sub scene 43, where keys 5, 3 and 4 leave attitude 2 and pressure 0 on
		// the user's team.
		choose(501);
		assertEquals(43, sub());
		keys(5, 3, 4);
		assertEquals(2, MatchEngine.getActiveTeam().getAttitude());
		assertEquals(0, MatchEngine.getActiveTeam().getPressure());
		keys(13);
		// Item 504 then key 1 shows sub scene 33, and keys 13, 3, 1 move on to 34; two presses of
		// 13 climb back to the pause menu at 5.
		choose(504);
		keys(1);
		assertEquals(33, sub());
		render();
		keys(13, 3, 1);
		assertEquals(34, sub());
		render();
		keys(13, 13);
		assertEquals(5, sub());
		// 500 resumes play. After a second pause, item 507 and keys 2 and 1 clear the active match
		// on the next tick.
		choose(500);
		assertFalse(MatchEngine.isGamePaused());
		pause();
		choose(507);
		keys(2, 1);
		ticks(1);
		assertNull(GameCanvas.getActiveMatch());
	}

	@Test
	public void substituteComesOnAtTheNextDeadBallAndLineupSwapsAStarter() throws Exception {
		play();
		Team team = MatchEngine.getActiveTeam();
		// Row 2 is not offered while the other side holds the ball, and is offered once the user's
		// side does.
		owner(1 - team.getSide());
		pause();
		assertFalse(offered(2));
		choose(500);
		owner(team.getSide());
		pause();
		assertTrue(offered(2));
		PlayerInfo off = MatchEngine.getSelectedPlayer().getInfo();
		// Item 502 queues one change and hides row 2 until the change is made. The change waits
		// for the next overlay, when the selected player moves from the starters to the bench.
		choose(502);
		assertEquals(1, Referee.getPendingChanges());
		assertFalse(offered(2));
		choose(500);
		while (!GameScreen.isOverlayShown()) {
			ticks(1);
		}
		assertEquals(0, Referee.getPendingChanges());
		assertEquals(-1, indexOf(team.getStarters(), off.id));
		assertTrue(indexOf(team.getBench(), off.id) >= 0);
		keys(1);
		assertFalse(MatchEngine.isGamePaused());
		// Copies taken before the lineup screen, sub scene 7. There keys 1 and 1 swap the first
		// bench player with the first starter, and player slot 0 follows.
		short[] starters = team.getStarters();
		short[] bench = team.getBench();
		pause();
		choose(503);
		assertEquals(7, sub());
		render();
		keys(1, 1);
		assertEquals(bench[0], team.getStarters()[0]);
		assertEquals(starters[0], team.getBench()[0]);
		assertEquals(bench[0], team.getPlayer(0).getInfo().id);
		// a fouled-out bench player gets no row, and the row below his brings on the next player
		team.getPlayer(5).getStats()[10] = 6;
		// Reread after the first swap, so bench[1] is the player just below the one given 6 in
		// stats index 10.
		bench = team.getBench();
		keys(13);
		choose(503);
		keys(1, 1);
		assertEquals(bench[1], team.getStarters()[0]);
	}

	/**
	 * Linear search; returns the first index holding id, or -1 when none does.
	 */
	private static int indexOf(short[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void hintsAskBeforeTheMatchThenPopUpDuringIt() throws Exception {
		setUp(1);
		// With setting 11 at 1, the set-up leads to overlay scene 14 before the match; keys 2, 2,
		// 1 answer it.
		assertEquals(14, ((Integer) get(null, "overlayScene")).intValue());
		keys(2, 2, 1);
		while (!GameScreen.isOverlayShown()) {
			ticks(1);
		}
		// The first pop-up during play is overlay scene 8 with message 0, and it keeps the match
		// paused until key 1.
		assertEquals(8, ((Integer) get(null, "overlayScene")).intValue());
		assertEquals(0, ((Integer) get(null, "messageIndex")).intValue());
		assertTrue(MatchEngine.isGamePaused());
		render();
		keys(1);
		assertFalse(MatchEngine.isGamePaused());
	}

	@Test
	public void aMatchLeftDuringPlayIsOfferedAgainAndResumes() throws Exception {
		play();
		owner(-1);
		Team team = MatchEngine.getActiveTeam();
		// Changes made just before leaving, so the resumed match can be checked for each one: a
		// lineup swap, stats index 9 of player 1, and a score of 7.
		team.setLineup(1, 2, true);
		team.getPlayer(1).getStats()[9] = 4;
		team.score = 7;
		int remaining = Referee.getTimeRemaining();
		short[] starters = team.getStarters();
		leaveAndStartAgain();
		assertTrue(League.isInProgress(0));
		// Item 1 and key 1 take the saved match. After 15 ticks it waits paused at sub scene 5,
		// and the saved copy is no longer in progress.
		choose(1);
		keys(1);
		ticks(15);
		team = MatchEngine.getActiveTeam();
		assertEquals(5, sub());
		assertTrue(MatchEngine.isGamePaused());
		assertFalse(League.isInProgress(0));
		assertEquals(7, team.getScore());
		assertEquals(remaining, Referee.getTimeRemaining());
		assertEquals(starters[1], team.getStarters()[1]);
		assertEquals(4, team.getPlayer(1).getStats()[9]);
		render();
		choose(500);
		// 20 ticks after resuming, the clock has moved below the saved remaining time, so the
		// restored match runs.
		ticks(20);
		assertTrue(Referee.getTimeRemaining() < remaining);
	}

	@Test
	public void aNewMatchReplacesTheSavedOne() throws Exception {
		play();
		leaveAndStartAgain();
		choose(1);
		// Keys 3 and 1 pass over the saved match to scene 6, the set-up; confirming a new match
		// there removes the save.
		keys(3, 1);
		assertEquals(6, ((Integer) get(null, "currentScene")).intValue());
		keys(3, 3, 4, 4, 1);
		assertFalse(League.isInProgress(0));
	}

	// a new season whose first match loads and is played a little
	private static void startSeasonMatch() throws Exception {
		boot(0);
		for (int i = 1; i < 3; i++) {
			// Only the season1 and season2 stores are removed, and only when present, so the new
			// season starts with no save.
			if (League.hasSave(i)) {
				RecordStore.deleteRecordStore("season" + i);
			}
		}
		GameScreen.onCommand(0, 2, 0);
		GameScreen.onCommand(0, 2801, 0);
		choose(2001);
		keys(1);
		choose(2201);
		// Polls four ticks at a time until the season match exists; 15 more ticks then finish
		// loading, as in play.
		while (GameCanvas.getActiveMatch() == null) {
			ticks(4);
		}
		ticks(15);
	}

	@Test
	public void aNewSeasonErasesTheOldSeasonsSavedMatch() throws Exception {
		startSeasonMatch();
		leaveAndStartAgain();
		GameScreen.onCommand(0, 2, 0);
		choose(2902);
		yes();
		GameScreen.onCommand(0, 2801, 0);
		choose(2001);
		// After the new season, hub item 2001 leads to sub scene 22, not back into the left match.
		assertEquals(22, sub());
	}

	@Test
	public void seasonFixturePlaysItsTeamsAndLengthResumesFromTheHubAndIsRecorded() throws Exception {
		startSeasonMatch();
		int fixture = League.getCurrentFixture();
		// Team 0 is fixture entry 5 and team 1 is entry 4. The period length is the season's
		// minutes times 60000, so 3 minutes gives 180000.
		assertEquals(League.getFixtureData(fixture)[5], MatchEngine.getTeam(0).getTeamId());
		assertEquals(League.getFixtureData(fixture)[4], MatchEngine.getTeam(1).getTeamId());
		assertEquals(League.getMatchMinutes() * 60000, Referee.getTimeRemaining());
		leaveAndStartAgain();
		GameScreen.onCommand(0, 2, 0);
		GameScreen.onCommand(0, 2901, 0);
		// Items 2901 then 2008 resume the saved season match at the pause menu.
		choose(2008);
		ticks(15);
		assertEquals(5, sub());
		choose(500);
		for (int p = 0; p < 4; p++) {
			// Team 0 is set nine ahead at each period's end, so the match is decided after four
			// periods.
			endPeriod(9);
		}
		keys(1);
		choose(4102);
		ticks(1);
		assertNull(GameCanvas.getActiveMatch());
		assertEquals(24, sub());
		// After the final key and item 4102, the season result shows at sub scene 24 and the
		// fixture is recorded as played.
		assertTrue(League.isFixturePlayed(fixture));
	}

	@Test
	public void aLevelScoreGoesToOvertimeAndTheSidesSwapAtHalfTime() throws Exception {
		play();
		Team home = MatchEngine.getTeam(0);
		// Team 0 attacks right in the first half, then the other way after period 2 ends.
		assertTrue(home.attacksRight());
		endPeriod(-1);
		endPeriod(-1);
		assertEquals(2, Referee.getPeriod());
		assertFalse(home.attacksRight());
		endPeriod(-1);
		// The fourth period ends level, so the match goes on into period 4 with a jump ball. A
		// one-point lead then ends it with the period count at 5.
		endPeriod(0);
		assertEquals(4, Referee.getPeriod());
		assertFalse(Referee.isMatchComplete());
		assertTrue(Referee.isJumpBall());
		endPeriod(1);
		assertTrue(Referee.isMatchComplete());
		assertEquals(5, Referee.getPeriod());
		assertEquals(40, sub());
	}

	@Test
	public void theShotClockGivesTheBallAwayAndRestartsForTheNewSide() throws Exception {
		play();
		int side = owner(-1).getTeamIndex();
		// An elapsed 24000 in one update stops play with foul type 3 and gives the ball to the
		// other side. Once that side owns the ball, the extra time is back above 23000.
		Referee.update(24000, MatchEngine.getMatchClock());
		assertFalse(Referee.isLive());
		assertEquals(3, Referee.getFoulType());
		assertEquals(1 - side, Referee.getAttackingSide());
		owner(1 - side);
		assertTrue(Referee.getExtraTime() > 23000);
	}

	@Test
	public void foulsGiveTheBallFreeThrowsOrTheBonusAndTheSixthFoulsOut() throws Exception {
		play();
		int user = MatchEngine.getActiveSide();
		Team team = MatchEngine.getTeam(user);
		Team other = MatchEngine.getTeam(1 - user);
		Player fouler = team.getPlayer(3);
		Player fouled = other.getPlayer(2);
		owner(-1);
		// Foul type 0 without the bonus gives no free throws and hands the ball to the fouled
		// side. It adds one to stats index 10 and one team foul.
		Referee.onFoul(fouler, fouled, 0, MatchEngine.getMatchClock());
		assertFalse(Referee.isLive());
		assertEquals(0, Referee.getFreeThrowsLeft());
		assertEquals(1 - user, Referee.getAttackingSide());
		assertEquals(1, fouler.getStats()[10]);
		assertEquals(1, team.getFoulCount());
		owner(-1);
		int score = other.getScore();
		// Type 3 gives the fouled player three free throws. Once they are taken, his stats index 5
		// is 3 and his team's score has risen by his stats index 6.
		Referee.onFoul(fouler, fouled, 3, MatchEngine.getMatchClock());
		assertEquals(3, Referee.getFreeThrowsLeft());
		assertEquals(Player.getId(fouled), Referee.getFreeThrowTakerId());
		for (int i = 0; i < 2000 && Referee.getFreeThrowsLeft() > 0; i++) {
			ticks(1);
		}
		assertEquals(3, fouled.getStats()[5]);
		assertEquals(score + fouled.getStats()[6], other.getScore());
		// With four team fouls and five on the fouler, a type 0 foul gives two free throws, and
		// the fouler leaves the starters on the overlay that follows.
		team.fouls = 4;
		fouler.getStats()[10] = 5;
		int off = fouler.getInfo().id;
		owner(-1);
		Referee.onFoul(fouler, fouled, 0, MatchEngine.getMatchClock());
		assertEquals(2, Referee.getFreeThrowsLeft());
		ticks(1);
		assertTrue(GameScreen.isOverlayShown());
		assertEquals(-1, indexOf(team.getStarters(), off));
		keys(1);
	}
}
