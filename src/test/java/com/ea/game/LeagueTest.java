/*
 * Checks League's static season state: fixture order, decided results, standings, playoff
 * brackets, series and saving. Each test starts its own season with startSeason, whose first
 * argument is the user's team, so no test leans on another's order; the host starts once for the
 * class. playTo decides fixtures by making each the current one in turn.
 */
package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LeagueTest {
	@BeforeClass
	public static void host() {
		TestHost.startGame();
	}

	// decides every open fixture up to the end of fixture f's day, as the tickers do
	static void playTo(int f) {
		int week = League.getFixtureWeek(f);
		int slot = League.getFixtureSlot(f);
		// Past f it goes on while fixture i shares f's week and slot, so the whole of f's day is
		// decided, not just up to f.
		for (int i = 0; i <= f || League.getFixtureWeek(i) == week && League.getFixtureSlot(i) == slot; i++) {
			League.setCurrentFixture(i);
		}
	}

	static int points(int[] s) {
		// Twice s[2] plus s[4] plus s[6]: 10, 5 and 3 give 28, which the tests compare with a
		// score.
		return (s[2] << 1) + s[4] + s[6];
	}

	@Test
	public void fixturesComeDayByDayWithTheUsersFirst() {
		League.startSeason(3, 1, 0, 2, 1);
		int count = 0;
		int day = -1;
		boolean[] seen = new boolean[32];
		for (int i = 0; League.getFixtureWeek(i) != 0; i++, count++) {
			int[] f = League.getFixtureData(i);
			// Week times 8 plus slot, e.g. week 2, slot 6 gives 22; keys may never go down, and
			// slots are 4 or 6 and up.
			int d = f[1] * 8 + f[3];
			assertTrue(d >= day && f[3] >= 4 && f[3] != 5);
			if (d != day) {
				// the user's fixture (or the all-star game) opens each day
				assertTrue(f[4] == 3 || f[5] == 3 || f[5] == 30);
				// seen starts over each day, so no team appears twice on one day.
				seen = new boolean[32];
				day = d;
			}
			assertFalse(seen[f[4]] || seen[f[5]]);
			seen[f[4]] = seen[f[5]] = true;
		}
		// Ten days of 15 fixtures plus one more.
		assertEquals(10 * 15 + 1, count);
		assertNull(League.getFixtureData(count));
		assertEquals(0, League.getWeekStart(2));
		assertEquals(45, League.getWeekStart(50));
		assertEquals(0, League.findFixture(1, 4)[0]);
		assertNull(League.findFixture(1, 6));
		assertNull(League.getFixtureEntry(1));
		assertEquals(15, League.getFixtureResult(0));
		assertTrue(League.hasOtherResults(0));
	}

	@Test
	public void othersAreDecidedFromRatingsAndTheUsersFixtureWaits() {
		// one-minute quarters
		League.startSeason(0, 1, 1, 1, 1);
		League.selectFixture(0);
		// Fixture 0 is the selected user's one; making the others current decides them while it
		// stays unplayed.
		for (int i = 1; i < 15; i++) {
			League.setCurrentFixture(i);
		}
		assertEquals(0, League.getCurrentFixture());
		assertFalse(League.isFixturePlayed(0));
		assertFalse(League.hasOtherResults(0));
		assertEquals(0, League.nextFixture(-1));
		int[] score = new int[2];
		int[] totals = new int[18];
		int rebounds = 0;
		for (int i = 1; i < 15; i++) {
			League.getScore(i, score);
			int[] f = League.getFixtureData(i);
			// score[0] belongs to f[5], whose totals sum to it, and totals[14] is 1 after one
			// game.
			assertTrue(score[0] != score[1] && score[0] > 0 && score[1] > 0);
			League.getTeamTotals(f[5], totals);
			assertEquals(score[0], points(totals));
			assertEquals(1, totals[14]);
			rebounds += totals[7] + totals[8];
		}
		assertTrue(rebounds > 0);
		League.setCurrentFixture(0);
		assertTrue(League.isFixturePlayed(0));
		assertEquals(15, League.getCalendarFixture());
		League.getScore(0, score);
		League.getTeamTotals(0, totals);
		// Normalized, the points equal the user's score shifted by 16; the score index is 0 when
		// team 0 is f[5].
		League.normalizeStats(totals, totals);
		assertEquals(score[League.getFixtureData(0)[5] == 0 ? 0 : 1] << 16, points(totals));
	}

	@Test
	public void standingsOrderTeamsByShareOfWins() {
		League.startSeason(5, 1, 0, 2, 1);
		// Two days are decided, so each team has played twice.
		playTo(20);
		for (int d = 0; d < 2; d++) {
			int[] order = League.getConferenceTeams(d);
			for (int i = 0; i < 15; i++) {
				int t = order[i];
				assertEquals(2, League.getWins(t, 0) + League.getLosses(t, 0));
				assertEquals(d, League.getTeam(t).region);
				assertEquals(i + 1, League.getTeamRank(t));
				assertTrue(i == 0 || League.getWins(order[i - 1], 0) >= League.getWins(t, 0));
			}
		}
		int[] group = League.getGroupTeams(4);
		assertEquals(5, group.length);
		for (int i = 0; i < 5; i++) {
			// Group 4 holds teams 20 to 24.
			assertEquals(4, group[i] / 5);
		}
	}

	@Test
	public void regularSeasonEndOpensThePlayoffsToTheBest() {
		League.startSeason(0, 1, 0, 2, 1);
		assertFalse(League.hasSeasonStarted());
		playTo(150);
		// Whether the user ranks eighth or better decides every expectation below.
		boolean qualified = League.getTeamRank(0) <= 8;
		assertTrue(League.hasSeasonStarted() && !League.isSeasonFinished());
		assertEquals(qualified, League.hasWonTitle());
		assertEquals(qualified, League.hasUnlock());
		assertFalse(League.hasPlayerAward());
		int[] order = League.getConferenceTeams(1);
		League.setStage(4 + 1);
		// After setStage(5) side 1's first round is read: first meets eighth, and the fifth seed
		// sits second in pairing 1.
		assertEquals(order[0], League.getBracketTeam(0, 1, 0, 0));
		assertEquals(order[7], League.getBracketTeam(0, 1, 0, 1));
		assertEquals(order[4], League.getBracketTeam(0, 1, 1, 1));
		assertEquals(-1, League.getBracketTeam(1, 1, 0, 0));
		assertEquals(qualified, League.getFixtureData(151)[5] == 0 || League.getFixtureData(151)[4] == 0);
		assertNull(League.getFixtureData(159));
		assertEquals(qualified, League.isSeasonFinished());
	}

	@Test
	public void aSeriesGoesOnUntilOneSideHasWonMoreThanHalf() {
		// option 6 is the best of five
		League.startSeason(4, 2, 6, 2, 1);
		int[] score = new int[2];
		int[] games = new int[64];
		int[] won = new int[64];
		// Only first-round series are played, codes below 8; code >> 2 and code & 3 give the
		// bracket indices, so code 6 is 1 and 2.
		for (int i; (i = League.nextFixture(-1)) >= 0 && League.getFixtureData(i)[2] < 8;) {
			League.setCurrentFixture(i);
			League.getScore(i, score);
			int[] f = League.getFixtureData(i);
			int code = f[2];
			games[code]++;
			if ((score[0] > score[1] ? f[5] : f[4]) == League.getBracketTeam(0, code >> 2, code & 3, 0)) {
				won[code]++;
			}
		}
		for (int code = 0; code < 8; code++) {
			int winner = League.getBracketTeam(1, code >> 2, code >> 1 & 1, code & 1);
			// A best of five ends at three wins for either side, so each series took 3 to 5 games.
			assertEquals(won[code] == 3, winner == League.getBracketTeam(0, code >> 2, code & 3, 0));
			assertTrue(won[code] == 3 || games[code] - won[code] == 3);
			assertTrue(games[code] >= 3 && games[code] <= 5);
		}
	}

	@Test
	public void winnersMeetInTheNextRoundUpToTheFinal() {
		League.startSeason(29, 2, 4, 2, 1);
		assertTrue(League.isSeasonFinished() && League.hasWonTitle());
		int[] first = League.getFixtureData(0);
		assertTrue(first[4] == 29 || first[5] == 29);
		int[] score = new int[2];
		int[] winners = new int[32];
		// guard caps the loop at 20 fixtures.
		for (int guard = 0; League.nextFixture(-1) >= 0 && guard < 20; guard++) {
			int i = League.nextFixture(-1);
			League.setCurrentFixture(i);
			League.getScore(i, score);
			int[] f = League.getFixtureData(i);
			winners[f[2]] = score[0] > score[1] ? f[5] : f[4];
		}
		assertEquals(15, League.getFixtureData(14)[0] + 1);
		assertEquals(winners[0], League.getBracketTeam(1, 0, 0, 0));
		assertEquals(winners[1], League.getBracketTeam(1, 0, 0, 1));
		assertEquals(winners[2 << 3 | 1 << 2], League.getBracketTeam(3, 0, 0, 1));
		assertEquals(-1, League.getFixtureResult(-1));
		assertTrue(League.hasPlayerAward() && League.isSeasonFinished());
		assertEquals(winners[3 << 3] == 29, League.hasWonTitle());
	}

	@Test
	public void seasonOutlivesARestart() throws Exception {
		League.startSeason(8, 1, 0, 5, 1);
		playTo(20);
		League.saveState();
		// The bytes are compared after reset and reload, so all of them must survive.
		byte[] saved = MatchData.buildResult(1);
		League.resetSeason();
		assertNull(League.getFixtureData(0));
		GameCanvas.setGameMode(1);
		League.loadState();
		League.refresh();
		assertTrue(League.hasSave(1));
		assertArrayEquals(saved, MatchData.buildResult(1));
		// 5 is the fourth startSeason argument.
		assertEquals(5, League.getMatchMinutes());
		assertEquals(2, League.getWins(8, 0) + League.getLosses(8, 0));
	}
}
