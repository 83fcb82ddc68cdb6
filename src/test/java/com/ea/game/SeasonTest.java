package com.ea.game;

import static com.ea.game.TestHost.choose;
import static com.ea.game.TestHost.get;
import static com.ea.game.TestHost.keys;
import static com.ea.game.TestHost.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The season and playoff jobs through GameScreen's menus, keys and ticker, as a user runs them.
 */
public class SeasonTest {
	private static int time = Util.getTicks();

	private static int sub() throws Exception {
		return ((Integer) get(null, "subScene")).intValue();
	}

	private static String text(String array, int i) throws Exception {
		return ((unnamed.Text[]) get(null, array))[i].toString();
	}

	// runs the results ticker of scenes 12 to 14 until it leaves them or opens a dialog
	private static void tick() throws Exception {
		int scene;
		while ((scene = ((Integer) get(null, "currentScene")).intValue()) >= 12 && scene <= 14 && get(null, "overlayOpen") == Boolean.FALSE) {
			GameScreen.onTick(time += 400);
		}
	}

	// a fresh start at the main menu with no saved season
	private static void start(int mode) throws Exception {
		TestHost.startGame();
		GameCanvas.setLanguage(0);
		GameCanvas.setSetting(11, 0);
		// the sound question every start asks once a language is set
		TestHost.startGame();
		keys(2, 1);
		if (((CalendarView) get(null, "hudBar")).isVisible()) {
			keys(13);
		}
		GameScreen.changeScene(2);
		for (int i = 1; i < 3; i++) {
			if (League.hasSave(i)) {
				RecordStore.deleteRecordStore("season" + i);
			}
		}
		GameScreen.onCommand(0, mode, 0);
	}

	// from the hub: the calendar fixture is simulated (sub scene 23, item 2202) and its result shown
	private static void simulateFixture() throws Exception {
		choose(2001);
		keys(1);
		assertEquals(23, sub());
		choose(2202);
		tick();
		assertEquals(24, sub());
		assertTrue(League.isFixturePlayed(League.getCurrentFixture()));
	}

	// simulateFixture, then Next on the result screen, and back to the hub
	private static void simulateNext() throws Exception {
		simulateFixture();
		GameScreen.onCommand(0, 2300, 0);
		tick();
		keys(13);
	}

	@Test
	public void newSeasonContinuesAfterARestartAndStartsAgainOverTheSave() throws Exception {
		start(2);
		assertEquals(29, sub());
		keys(5);
		int team = ((Integer) get(null, "teamAId")).intValue();
		GameScreen.onCommand(0, 2801, 0);
		assertEquals(21, sub());
		assertEquals(team, League.getPlayerTeam());
		assertEquals(3, League.getMatchMinutes());
		// option 1 is a season of 20 rounds and the all-star game
		assertEquals(0, League.getFixtureWeek(20 * 15 + 1));
		GameScreen.changeScene(2);
		assertEquals(null, League.getFixtureData(0));
		GameScreen.onCommand(0, 2, 0);
		assertEquals(30, sub());
		choose(2901);
		assertEquals(21, sub());
		assertEquals(team, League.getPlayerTeam());
		GameScreen.changeScene(2);
		GameScreen.onCommand(0, 2, 0);
		choose(2902);
		yes();
		assertEquals(29, sub());
	}

	@Test
	public void calendarPlaysOrShowsAFixtureAndMovesBetweenWeeks() throws Exception {
		start(2);
		GameScreen.onCommand(0, 2801, 0);
		simulateNext();
		assertEquals(21, sub());
		choose(2001);
		CalendarView calendar = (CalendarView) get(null, "hudBar");
		assertTrue(calendar.isVisible());
		// the next fixture is on the week's second match day, Saturday; two rows up, Thursday, is
		// the first, played
		assertEquals(5, calendar.getRow());
		keys(2, 2, 1);
		assertEquals(24, sub());
		assertEquals(0, League.getCurrentFixture());
		int[] score = new int[2];
		League.getScore(0, score);
		assertEquals(Integer.toString(score[0]), get(null, "scoreTextA").toString());
		GameScreen.onCommand(0, 2300, 0);
		assertEquals(22, sub());
		keys(5, 1);
		assertEquals(1, calendar.getColumn());
		assertEquals(22, sub());
		// back on the viewed Thursday, two rows down is the next fixture
		keys(4, 3, 3, 1);
		assertEquals(23, sub());
		assertEquals(15, League.getCurrentFixture());
	}

	@Test
	public void tickerShowsTheDaysOtherResultsBeforeTheUsersMatch() throws Exception {
		start(2);
		GameScreen.onCommand(0, 2801, 0);
		choose(2001);
		keys(1);
		GameCanvas.setSetting(11, 1);
		choose(2201);
		assertEquals(12, ((Integer) get(null, "currentScene")).intValue());
		tick();
		assertEquals(14, ((Integer) get(null, "rankCount")).intValue());
		assertTrue(League.isFixturePlayed(14) && !League.isFixturePlayed(0));
		// the hints question comes before the match
		assertEquals(14, ((Integer) get(null, "overlayScene")).intValue());
		assertTrue(GameScreen.isOverlayShown());
		// leaving the question goes back to the season
		keys(13);
		assertEquals(21, sub());
		GameCanvas.setSetting(11, 0);
	}

	@Test
	public void seasonMatchPlayedToItsEndShowsItsScoreAndCountsInTheStandings() throws Exception {
		start(2);
		GameCanvas canvas = TestHost.startGame();
		keys(2, 1);
		GameScreen.changeScene(2);
		GameScreen.onCommand(0, 2, 0);
		// one-minute quarters
		keys(3, 4, 4);
		GameScreen.onCommand(0, 2801, 0);
		choose(2001);
		keys(1);
		int fixture = League.getCurrentFixture();
		choose(2201);
		for (int i = 0; i < 20000 && sub() != 24; i++) {
			canvas.step(time += 100);
			if (GameScreen.isOverlayShown() && sub() == 41) {
				choose(4102);
			} else if (GameScreen.isOverlayShown() && sub() != 24) {
				keys(1);
			}
		}
		assertEquals(24, sub());
		assertEquals(fixture, League.getCurrentFixture());
		int[] score = new int[2];
		League.getScore(fixture, score);
		assertEquals(Integer.toString(score[0]), get(null, "scoreTextA").toString());
		int team = League.getPlayerTeam();
		int[] totals = new int[18];
		League.getTeamTotals(team, totals);
		assertEquals(score[League.getFixtureData(fixture)[5] == team ? 0 : 1], (totals[2] << 1) + totals[4] + totals[6]);
		assertEquals(score[0] == score[1] ? 0 : 1, League.getWins(team, 0) + League.getLosses(team, 0));
		GameScreen.onCommand(0, 2300, 0);
		assertEquals(22, sub());
	}

	@Test
	public void standingsStepThroughConferencesAndGroups() throws Exception {
		start(2);
		GameScreen.onCommand(0, 2801, 0);
		simulateNext();
		choose(2003);
		assertEquals(28, sub());
		int[][] tables = { League.getConferenceTeams(0), League.getGroupTeams(0), League.getGroupTeams(1) };
		for (int t = 0; t < 3; t++) {
			int wins = League.getWins(tables[t][0], 0);
			assertEquals(League.getTeam(tables[t][0]).shortName.toString(), text("standingsStats", 0));
			assertEquals(Integer.toString(wins), text("standingsStats", 1));
			assertEquals(wins == 1 ? "100" : "0", text("standingsStats", 3));
			keys(5);
		}
		keys(5, 4, 4);
		assertEquals(1, ((Integer) get(null, "standingsGroup")).intValue());
		assertEquals("0", text("standingsStats", 4 * 4 + 3));
		keys(13);
		assertEquals(21, sub());
	}

	@Test
	public void teamStatsShowEachSquadAndCompareTeams() throws Exception {
		start(2);
		GameScreen.onCommand(0, 2801, 0);
		simulateNext();
		choose(2002);
		choose(2401);
		assertEquals(26, sub());
		for (int team = League.getPlayerTeam(), i = 0; i < 2; i++, team = (team + 1) % 30) {
			int player = League.getTeam(team).playerIds[0];
			unnamed.Text name = new unnamed.Text(10, 0);
			Util.fitText(League.getPlayer(player).name, name, 10, true);
			assertEquals(name.toString(), text("squadTexts", 1));
			int[] stats = new int[18];
			League.getPlayerStats(player, stats);
			unnamed.Text points = new unnamed.Text(10, 0);
			Util.appendNumber(((stats[2] << 1) + stats[4] + stats[6]) << 16, 1, GameCanvas.getText(2), points);
			assertEquals(points.toString(), text("squadStats", 0));
			keys(7);
		}
		GameScreen.onCommand(0, 2500, 0);
		choose(2402);
		assertEquals(27, sub());
		keys(5);
		int other = ((Integer) get(null, "browsedTeam")).intValue();
		assertEquals(League.getTeam(League.getPlayerTeam()).shortName.toString(), text("profileTexts", 0));
		assertEquals(League.getTeam(other).shortName.toString(), text("profileTexts", 2));
		assertTrue(other != League.getPlayerTeam());
	}

	@Test
	public void playoffsContinueShowTheBracketAndEndWithTheAward() throws Exception {
		start(3);
		assertEquals(12, sub());
		// the series option (row 2 of the right list) stepped from one game to the best of three
		keys(3, 3, 5);
		GameScreen.onCommand(0, 1201, 0);
		assertEquals(21, sub());
		int[] first = League.getFixtureData(0);
		assertEquals(null, League.getFixtureData(8));
		GameScreen.changeScene(2);
		GameScreen.onCommand(0, 3, 0);
		assertEquals(13, sub());
		choose(1301);
		assertEquals(first[4], League.getFixtureData(0)[4]);
		choose(2006);
		assertEquals(15, sub());
		// the bracket opens on the first round of the user's conference; the final is still empty
		int region = League.getTeam(League.getPlayerTeam()).region;
		assertEquals(League.getTeam(League.getBracketTeam(0, region, 0, 0)).name, ((unnamed.Text[]) get(null, "rankLabels"))[0]);
		for (int i = 0; i < 6 && ((Number) get(null, "bracketColumn")).intValue() != 3; i++) {
			keys(((Number) get(null, "bracketColumn")).intValue() < 3 ? 5 : 4);
		}
		assertEquals("", text("rankLabels", 0));
		keys(13);
		simulateFixture();
		// one win of two needed: the series goes on
		assertTrue(League.getFixtureData(8) != null);
		for (int i; (i = League.nextFixture(-1)) >= 0;) {
			League.setCurrentFixture(i);
		}
		GameScreen.onCommand(0, 2300, 0);
		assertEquals(31, sub());
		assertEquals(League.hasWonTitle() ? 10 : 11, ((Integer) get(null, "overlayScene")).intValue());
		assertTrue(GameScreen.isOverlayShown());
	}

	@Test
	public void aBestOfThreeCupWhoseUsersSeriesEndsFirstReachesTheNextRound() throws Exception {
		start(3);
		int strongest = 0;
		for (int t = 1; t < 30; t++) {
			if (League.getTeam(t).overall > League.getTeam(strongest).overall) {
				strongest = t;
			}
		}
		for (int t = 12; t != strongest; t = (t + 1) % 30) {
			keys(5);
		}
		keys(3, 3, 5);
		GameScreen.onCommand(0, 1201, 0);
		// the user's first two games are won; other series of the round stand at 1-1
		simulateNext();
		simulateFixture();
		GameScreen.onCommand(0, 2300, 0);
		assertEquals(14, ((Integer) get(null, "currentScene")).intValue());
		tick();
		assertEquals(22, sub());
		int next = League.getCalendarFixture();
		assertEquals(1, League.getFixtureData(next)[2] >> 3);
		assertFalse(League.isFixturePlayed(next));
		League.loadState();
		assertEquals(next, League.getCalendarFixture());
		assertTrue(League.getBracketTeam(1, 0, 0, 0) >= 0);
	}

	@Test
	public void seasonEndUnlocksThePlayoffsOrSimulatesThem() throws Exception {
		for (int strong = 0; strong < 2; strong++) {
			start(2);
			int team = 0;
			for (int t = 1; t < 30; t++) {
				if (League.getTeam(t).overall > League.getTeam(team).overall == (strong == 1)) {
					team = t;
				}
			}
			GameScreen.onCommand(0, 2801, 0);
			// a seed with which the strongest team has the best record of the league
			Util.seedRandom(17);
			League.startSeason(team, 1, 0, 2, 1);
			// everything before the user's last day, as earlier tickers and matches left it
			for (int i = 0; i < 150 - 14; i++) {
				League.setCurrentFixture(i);
			}
			simulateFixture();
			GameScreen.onCommand(0, 2300, 0);
			if (League.getTeamRank(team) <= 8) {
				assertEquals(42, sub());
				assertEquals(League.hasExtraMessage(), GameScreen.isOverlayShown());
				if (GameScreen.isOverlayShown()) {
					keys(1);
				}
				keys(1);
				choose(2004);
				choose(1951);
				assertEquals(21, sub());
				assertTrue(League.isSeasonFinished() && League.hasWonTitle());
				// the best record of the league is a promotion, shown on the next way back
				boolean promoted = League.hasPromotion();
				GameScreen.continueSeason();
				assertEquals(promoted ? 21 : 22, sub());
				assertEquals(promoted, GameScreen.isOverlayShown());
			} else {
				assertEquals(21, sub());
				choose(2005);
				tick();
				assertEquals(31, sub());
				assertEquals(11, ((Integer) get(null, "overlayScene")).intValue());
			}
		}
	}
}
