package com.ea.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The season (game mode 1) and the playoffs (game mode 2). Teams 0 to 29 come from the league data
 * file, 15 to a conference (region) and 5 to a group; teams 30 and 31 are the two conferences'
 * all-star teams. The user's team plays the fixtures the user picks in the calendar; every other
 * fixture is decided here from the teams' overall ratings.
 *
 * Fixtures are stored in the order they are played, one day after another. A day is a slot of a
 * week: three days a week, Thursday, Saturday and Sunday (slots 4, 6 and 7), so that the first
 * week's days are in the calendar's year. On each day the user's fixture comes first.
 */
public class League
{
	// fixture fields
	private static final int DAY = 0;
	private static final int TEAM_A = 1;
	private static final int TEAM_B = 2;
	private static final int SCORE_A = 3;
	private static final int SCORE_B = 4;
	private static final int STATE = 5;
	private static final int SERIES = 6;
	
	// fixture states
	private static final int OPEN = 0;
	private static final int DECIDED = 1;
	
	// SERIES values below 0; a playoff game holds round * 8 + half * 4 + pair
	private static final int REGULAR = -1;
	private static final int ALL_STARS = -2;
	
	// phases of a season
	private static final int SEASON = 0;
	private static final int SEASON_OVER = 1;
	private static final int PLAYOFFS = 2;
	private static final int OVER = 3;
	
	// regular season rounds for the league options 0 to 3
	private static final int[] ROUNDS = {10, 20, 29, 58};
	// slots of a week's three match days
	private static final int[] SLOTS = {4, 6, 7};
	// pairs of seeds (from 0) in the first playoff round: 1 and 8, 4 and 5, 3 and 6, 2 and 7
	private static final int[] SEEDS = {0, 7, 3, 4, 2, 5, 1, 6};
	
	private static int dataFile = -1;
	private static TeamInfo[] teams;
	private static PlayerInfo[] players;
	
	private static int mode;
	private static int playerTeam;
	private static int matchMinutes = 1;
	private static int seriesGames = 1;
	private static int phase;
	private static int calendarFixture;
	private static int currentFixture;
	private static boolean award;
	private static boolean leagueBest;
	private static boolean unlock;
	private static boolean conferenceBest;
	private static int fixtureCount;
	private static int[][] fixtures = new int[0][];
	private static int[] bracket = new int[64];
	private static int[][] stats;
	private static int[] wins = new int[32];
	private static int[] losses = new int[32];
	private static int[] played = new int[32];
	
	/**
	 * Reads the league data file (resource <file>.dat, plain text), unless it is already loaded.
	 */
	static void loadData(int file)
	{
		if(teams != null && dataFile == file)
			return;
		String text = "";
		try {
			text = new String(Util.loadBytes(file), "UTF-8");
		} catch(IOException e) {
		}
		dataFile = file;
		teams = new TeamInfo[32];
		Vector list = new Vector();
		TeamInfo team = null;
		int start = 0;
		while(start < text.length()) {
			int end = text.indexOf('\n', start);
			if(end < 0)
				end = text.length();
			String[] f = split(text.substring(start, end));
			start = end + 1;
			if(f[0].equals("T")) {
				int id = team == null ? 0 : team.id + 1;
				team = teams[id] = new TeamInfo();
				team.id = id;
				team.name = new unnamed.Text(f[1]);
				team.shortName = new unnamed.Text(f[2]);
				team.region = id < 30 ? id / 15 : id - 30;
				team.playerIds = new int[16];
				team.defence = Integer.parseInt(f[3]);
				team.passing = Integer.parseInt(f[4]);
				team.midfield = Integer.parseInt(f[5]);
				team.attack = Integer.parseInt(f[6]);
				team.goalkeeper = Integer.parseInt(f[7]);
				team.discipline = Integer.parseInt(f[8]);
				team.overall = Integer.parseInt(f[9]);
			} else if(f[0].equals("P")) {
				PlayerInfo player = new PlayerInfo();
				player.id = list.size();
				player.teamId = team.id;
				player.firstName = new unnamed.Text(f[1]);
				player.lastName = new unnamed.Text(f[2]);
				player.name = player.lastName;
				player.position = Integer.parseInt(f[3]);
				player.number = Integer.parseInt(f[4]);
				player.rating = Integer.parseInt(f[5]);
				player.control = Integer.parseInt(f[6]);
				player.passing = Integer.parseInt(f[7]);
				player.passWindow = Integer.parseInt(f[8]);
				// The file gives the height in cm; markerHeight is in metres as a 16.16 value.
				player.markerHeight = (Integer.parseInt(f[9]) << 16) / 100;
				team.playerIds[team.playerCount++] = player.id;
				list.addElement(player);
			}
		}
		players = new PlayerInfo[list.size()];
		list.copyInto(players);
	}
	
	// splits a line of the data file at its tabs
	private static String[] split(String line)
	{
		Vector parts = new Vector();
		int start = 0;
		int tab;
		while((tab = line.indexOf('\t', start)) >= 0) {
			parts.addElement(line.substring(start, tab));
			start = tab + 1;
		}
		parts.addElement(line.substring(start));
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}
	
	/**
	 * The data file of a game mode; both modes share one.
	 */
	public static int getDataFile(int mode)
	{
		return 2000;
	}
	
	public static TeamInfo getTeam(int teamId)
	{
		loadData(getDataFile(mode));
		return teams[teamId];
	}
	
	/**
	 * The gauges read the same ratings as the rest of the game.
	 */
	public static TeamInfo getTeamStats(int teamId)
	{
		return getTeam(teamId);
	}
	
	public static PlayerInfo getPlayer(int playerId)
	{
		loadData(getDataFile(mode));
		return players[playerId];
	}
	
	/**
	 * Starts a season of the league (mode 1, option 0 to 3 picks its length) or the playoffs alone
	 * (mode 2, option 4 to 7 picks the length of their series). A match of the mode saved to be
	 * resumed goes with the old season. The last argument is not used.
	 */
	public static void startSeason(int team, int mode, int option, int minutes, int unused)
	{
		if(isInProgress(mode))
			GameCanvas.restartMatch();
		loadData(getDataFile(mode));
		resetSeason();
		clearCup();
		League.mode = mode;
		playerTeam = team;
		matchMinutes = minutes;
		stats = new int[players.length][18];
		if(mode == 1) {
			int rounds = ROUNDS[option];
			fixtures = new int[rounds * 15 + 1 + 15 * 7][];
			int[] order = new int[30];
			int day = 0;
			for(int round = 0; round < rounds; round++) {
				// The all-star game has a day of its own in the middle of the season.
				if(round == rounds >> 1) {
					addFixture(day++, 30, 31, ALL_STARS);
				}
				// Round robin by rotation: team 0 stays and the others move one place a round. The
				// second time round every pair swaps sides.
				for(int i = 0; i < 30; i++) {
					order[i] = i == 0 ? 0 : 1 + (i - 1 + round) % 29;
				}
				for(int pass = 0; pass < 2; pass++) {
					for(int i = 0; i < 15; i++) {
						int a = order[i];
						int b = order[29 - i];
						boolean user = a == team || b == team;
						if(pass == 0 == user) {
							if((round + i) % 2 == 0 == round < 29)
								addFixture(day, a, b, REGULAR);
							else
								addFixture(day, b, a, REGULAR);
						}
					}
				}
				day++;
			}
			phase = SEASON;
		} else {
			seriesGames = ((option - 4) << 1) + 1;
			fixtures = new int[15 * 7][];
			buildRound(0);
			phase = PLAYOFFS;
		}
		calendarFixture = currentFixture = userFixture(-1);
		refresh();
		saveState();
	}
	
	private static void addFixture(int day, int teamA, int teamB, int code)
	{
		fixtures[fixtureCount++] = new int[] {day, teamA, teamB, 0, 0, OPEN, code};
	}
	
	/**
	 * Sets up the playoff pairs of a round and the first game of each series. Round 0 takes each
	 * conference's best eight by the standings; when the user's team is in the playoffs (always in
	 * mode 2, with a top eight place in mode 1) but not among them, it takes the last seed. Later
	 * rounds pair the winners of neighbouring pairs, and the final (round 3) the two conference
	 * winners.
	 */
	private static void buildRound(int round)
	{
		int halves = round < 3 ? 2 : 1;
		int pairs = getGroupSize(round);
		boolean userIn = mode == 2 || getTeamRank(playerTeam) <= 8;
		for(int half = 0; half < halves; half++) {
			for(int pair = 0; pair < pairs; pair++) {
				for(int j = 0; j < 2; j++) {
					int team;
					if(round > 0) {
						team = pairWinner(round == 3 ? 2 << 3 | j << 2 : (round - 1) << 3 | half << 2 | (pair << 1) + j);
					} else {
						int[] order = getConferenceTeams(half);
						if(userIn && teams[playerTeam].region == half && getTeamRank(playerTeam) > 8)
							order[7] = playerTeam;
						team = order[SEEDS[(pair << 1) + j]];
					}
					bracket[(round << 3 | half << 2 | pair) << 1 | j] = team;
				}
			}
		}
		addGames(round);
	}
	
	/**
	 * Adds the next game of every series of a round that is not decided yet, all on the next
	 * day; the sides swap from game to game. Returns false when every series is decided.
	 */
	private static boolean addGames(int round)
	{
		int day = fixtureCount == 0 ? 0 : fixtures[fixtureCount - 1][DAY] + 1;
		boolean added = false;
		for(int pass = 0; pass < 2; pass++) {
			for(int code = round << 3; code < (round << 3) + 8; code++) {
				int a = bracket[code << 1];
				int b = bracket[code << 1 | 1];
				if(a >= 0 && pairWinner(code) < 0 && pass == 0 == (a == playerTeam || b == playerTeam)) {
					int games = 0;
					for(int i = 0; i < fixtureCount; i++) {
						if(fixtures[i][SERIES] == code)
							games++;
					}
					if(games % 2 == 0)
						addFixture(day, a, b, code);
					else
						addFixture(day, b, a, code);
					added = true;
				}
			}
		}
		return added;
	}
	
	/**
	 * The winner of a playoff series, or -1 while neither side has won more than half of its
	 * games. A drawn game counts for the higher seed.
	 */
	private static int pairWinner(int code)
	{
		int seed = bracket[code << 1];
		int seedWins = 0;
		int otherWins = 0;
		for(int i = 0; i < fixtureCount; i++) {
			int[] f = fixtures[i];
			if(f[SERIES] == code && f[STATE] == DECIDED) {
				if((f[SCORE_A] < f[SCORE_B] ? f[TEAM_B] : f[SCORE_A] > f[SCORE_B] ? f[TEAM_A] : seed) == seed)
					seedWins++;
				else
					otherWins++;
			}
		}
		int need = (seriesGames >> 1) + 1;
		return seedWins >= need ? seed : otherWins >= need ? bracket[code << 1 | 1] : -1;
	}
	
	/**
	 * Moves the season on once every fixture is decided: the regular season ends, the next
	 * playoff round is set up, or the playoffs end with the player award. At the end of the
	 * regular season a playoff place unlocks the playoffs (with an extra word for the best record
	 * of the conference), and the best record of the league is noted as well. The calendar then
	 * points at the user's next fixture.
	 */
	private static void finish()
	{
		if(nextFixture(-1) < 0) {
			if(phase == SEASON) {
				phase = SEASON_OVER;
				unlock = getTeamRank(playerTeam) <= 8;
				conferenceBest = getTeamRank(playerTeam) == 1;
				leagueBest = conferenceBest && ranksAbove(playerTeam, getConferenceTeams(1 - teams[playerTeam].region)[0]);
			} else if(phase == PLAYOFFS) {
				// the series that are not decided yet go on, else the next round is set up
				int round = fixtures[fixtureCount - 1][SERIES] >> 3;
				if(!addGames(round)) {
					if(round < 3) {
						buildRound(round + 1);
					} else {
						phase = OVER;
						award = true;
					}
				}
			}
		}
		pointCalendar();
	}
	
	// the calendar points at the user's next fixture, when there is one
	private static void pointCalendar()
	{
		if(userFixture(-1) >= 0)
			calendarFixture = userFixture(-1);
	}
	
	/**
	 * Decides an open fixture from the teams' overall ratings. Each side scores about 8 points a
	 * minute of match length at a rating of 75, fewer when weaker, and there are no draws.
	 */
	private static void simulate(int i)
	{
		int[] f = fixtures[i];
		if(f[TEAM_A] >= 30)
			resolveTeams();
		int base = matchMinutes << 3;
		int scoreA = base * (50 + teams[f[TEAM_A]].overall) / 125 + Util.random(base / 5 + 1);
		int scoreB = base * (50 + teams[f[TEAM_B]].overall) / 125 + Util.random(base / 5 + 1);
		if(scoreA == scoreB) {
			if(Util.random(2) == 0)
				scoreA += 2;
			else
				scoreB += 2;
		}
		record(i, scoreA, scoreB);
		if(f[SERIES] != ALL_STARS) {
			boxScore(f[TEAM_A], scoreA);
			boxScore(f[TEAM_B], scoreB);
		}
	}
	
	/**
	 * Spreads a decided score over a team's first ten players, starters three times as often as
	 * the bench, and adds the other counts of the 18-int stats layout.
	 */
	private static void boxScore(int teamId, int points)
	{
		TeamInfo team = teams[teamId];
		int[] scored = new int[10];
		while(points > 0) {
			int pick = Util.random(20);
			// 0 to 14 pick a starter, 15 to 19 a bench player.
			pick = pick < 15 ? pick / 3 : pick - 10;
			int[] s = stats[team.playerIds[pick]];
			int value = Util.random(10);
			// 2 in 10 shots are free throws and 2 in 10 are 3-pointers.
			value = value < 2 ? 1 : value < 8 ? 2 : 3;
			if(value > points)
				value = points;
			if(value == 1) {
				s[5]++;
				s[6]++;
			} else {
				s[1]++;
				s[2]++;
				if(value == 3) {
					s[3]++;
					s[4]++;
				}
			}
			scored[pick] += value;
			points -= value;
		}
		for(int i = 0; i < 10; i++) {
			int[] s = stats[team.playerIds[i]];
			int weight = i < 5 ? 3 : 1;
			s[7] += count(weight + 1);
			s[8] += count(2 * weight + 1);
			s[9] += count(2 * weight + 1);
			s[10] += count(weight + 2);
			s[11] += count(weight + 1);
			s[13] += count(weight + 1);
			s[14]++;
			s[15] += Math.min(100, 40 + scored[i] * 2 + Util.random(20));
		}
	}
	
	// a count of 0 to most, where most is for a 12 minute quarter and scales to the match length;
	// the fraction that the scaling leaves is rounded up by chance, so short matches count too
	private static int count(int most)
	{
		return (Util.random(most + 1) * matchMinutes + Util.random(12)) / 12;
	}
	
	private static void record(int i, int scoreA, int scoreB)
	{
		int[] f = fixtures[i];
		f[SCORE_A] = scoreA;
		f[SCORE_B] = scoreB;
		f[STATE] = DECIDED;
		countResult(f);
	}
	
	// adds a decided fixture to the games played, and a regular season one to the standings
	private static void countResult(int[] f)
	{
		if(f[SERIES] == ALL_STARS)
			return;
		played[f[TEAM_A]]++;
		played[f[TEAM_B]]++;
		if(f[SERIES] == REGULAR && f[SCORE_A] != f[SCORE_B]) {
			wins[f[SCORE_A] > f[SCORE_B] ? f[TEAM_A] : f[TEAM_B]]++;
			losses[f[SCORE_A] > f[SCORE_B] ? f[TEAM_B] : f[TEAM_A]]++;
		}
	}
	
	/**
	 * The match that just ended (MatchData.recordResult): its score goes into the current fixture,
	 * and each roster row of stats is added to that player's season; a row with any count also
	 * counts as a game played (stats[14]).
	 */
	static void recordMatch(int scoreA, int scoreB, int[][] statsA, int[][] statsB)
	{
		int[] f = fixtures[currentFixture];
		record(currentFixture, scoreA, scoreB);
		if(f[SERIES] == ALL_STARS)
			return;
		for(int side = 0; side < 2; side++) {
			TeamInfo team = teams[f[side == 0 ? TEAM_A : TEAM_B]];
			int[][] rows = side == 0 ? statsA : statsB;
			for(int i = 0; i < team.playerCount && i < rows.length; i++) {
				int[] s = stats[team.playerIds[i]];
				boolean playedGame = false;
				for(int k = 0; k < 18; k++) {
					if(k != 14) {
						s[k] += rows[i][k];
						playedGame |= rows[i][k] != 0;
					}
				}
				if(playedGame)
					s[14]++;
			}
		}
	}
	
	/**
	 * Moves the season on after the current fixture's match (MatchData.advanceStage) and saves.
	 */
	static void advance()
	{
		finish();
		saveState();
	}
	
	/**
	 * The state of the current mode as bytes, its first byte the mode (MatchData.buildResult).
	 */
	static byte[] save()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(mode);
			out.writeByte(playerTeam);
			out.writeByte(matchMinutes);
			out.writeByte(seriesGames);
			out.writeByte(phase);
			out.writeShort(calendarFixture);
			out.writeShort(currentFixture);
			out.writeBoolean(award);
			out.writeBoolean(leagueBest);
			out.writeBoolean(unlock);
			out.writeBoolean(conferenceBest);
			out.writeShort(fixtures.length);
			out.writeShort(fixtureCount);
			for(int i = 0; i < fixtureCount; i++) {
				for(int k = 0; k < 7; k++) {
					out.writeShort(fixtures[i][k]);
				}
			}
			for(int i = 0; i < 64; i++) {
				out.writeByte(bracket[i]);
			}
			for(int i = 0; i < stats.length; i++) {
				for(int k = 0; k < 18; k++) {
					out.writeInt(stats[i][k]);
				}
			}
		} catch(IOException e) {
		}
		return bytes.toByteArray();
	}
	
	/**
	 * Keeps the season of the current mode in the record store "season" + mode.
	 */
	public static void saveState()
	{
		if(mode != 0)
			Util.storeResult(MatchData.buildResult(mode));
	}
	
	/**
	 * Loads the saved season of the game mode that is set, if there is one.
	 */
	public static void loadState()
	{
		int gameMode = GameCanvas.getGameMode();
		loadData(getDataFile(gameMode));
		try {
			byte[] record = Util.readRecord("season" + gameMode);
			if(record == null)
				return;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			mode = in.readByte();
			playerTeam = in.readByte();
			matchMinutes = in.readByte();
			seriesGames = in.readByte();
			phase = in.readByte();
			calendarFixture = in.readShort();
			currentFixture = in.readShort();
			award = in.readBoolean();
			leagueBest = in.readBoolean();
			unlock = in.readBoolean();
			conferenceBest = in.readBoolean();
			fixtures = new int[in.readShort()][];
			fixtureCount = in.readShort();
			for(int i = 0; i < fixtureCount; i++) {
				fixtures[i] = new int[7];
				for(int k = 0; k < 7; k++) {
					fixtures[i][k] = in.readShort();
				}
			}
			for(int i = 0; i < 64; i++) {
				bracket[i] = in.readByte();
			}
			stats = new int[players.length][18];
			for(int i = 0; i < stats.length; i++) {
				for(int k = 0; k < 18; k++) {
					stats[i][k] = in.readInt();
				}
			}
		} catch(Exception e) {
		}
	}
	
	public static boolean hasSave(int mode)
	{
		String[] names = RecordStore.listRecordStores();
		for(int i = 0; names != null && i < names.length; i++) {
			if(names[i].equals("season" + mode))
				return true;
		}
		return false;
	}
	
	/**
	 * True while a match of this mode, left during play, is saved to be resumed (GameCanvas keeps
	 * it in the record store "match").
	 */
	public static boolean isInProgress(int mode)
	{
		return GameCanvas.getSavedMatchMode() == mode;
	}
	
	/**
	 * Rebuilds the wins, losses and games played from the decided fixtures.
	 */
	public static void refresh()
	{
		for(int i = 0; i < 32; i++) {
			wins[i] = 0;
			losses[i] = 0;
			played[i] = 0;
		}
		for(int i = 0; i < fixtureCount; i++) {
			if(fixtures[i][STATE] == DECIDED)
				countResult(fixtures[i]);
		}
	}
	
	/**
	 * Clears the season in memory; nothing is saved for game mode 0.
	 */
	public static void resetSeason()
	{
		mode = 0;
		phase = SEASON;
		fixtureCount = 0;
		fixtures = new int[0][];
		calendarFixture = 0;
		currentFixture = 0;
		award = false;
		leagueBest = false;
		unlock = false;
		conferenceBest = false;
		refresh();
	}
	
	public static void clearCup()
	{
		for(int i = 0; i < 64; i++) {
			bracket[i] = -1;
		}
	}
	
	public static int getMatchMinutes()
	{
		return matchMinutes;
	}
	
	public static int getPlayerTeam()
	{
		return playerTeam;
	}
	
	public static boolean isCupMode()
	{
		return mode == 2;
	}
	
	// true for the user's fixtures, the all-star game included
	private static boolean isUserFixture(int i)
	{
		int[] f = fixtures[i];
		return f[TEAM_A] == playerTeam || f[TEAM_B] == playerTeam || f[TEAM_A] >= 30;
	}
	
	// the user's first open fixture after fixture i, or -1
	private static int userFixture(int i)
	{
		for(int k = i + 1; k < fixtureCount; k++) {
			if(fixtures[k][STATE] == OPEN && isUserFixture(k))
				return k;
		}
		return -1;
	}
	
	/**
	 * The next open fixture after fixture i, or -1 when none is left.
	 */
	public static int nextFixture(int fixture)
	{
		for(int i = fixture + 1; i < fixtureCount; i++) {
			if(fixtures[i][STATE] == OPEN)
				return i;
		}
		return -1;
	}
	
	/**
	 * The user's fixture in a calendar cell (week and slot from 1): a played one, or the next one to
	 * play. Later fixtures are not picked yet.
	 */
	public static int[] findFixture(int week, int slot)
	{
		int next = userFixture(-1);
		for(int i = 0; i < fixtureCount; i++) {
			if(getFixtureWeek(i) == week && getFixtureSlot(i) == slot && isUserFixture(i)
					&& (fixtures[i][STATE] == DECIDED || i == next))
				return getFixtureData(i);
		}
		return null;
	}
	
	/**
	 * The picked fixture becomes both the current and the calendar fixture.
	 */
	public static void selectFixture(int fixture)
	{
		currentFixture = calendarFixture = fixture;
		saveState();
	}
	
	public static boolean isFixturePlayed(int fixture)
	{
		return fixtures[fixture][STATE] == DECIDED;
	}
	
	public static int getCurrentFixture()
	{
		return currentFixture;
	}
	
	/**
	 * The season reaches a fixture: an open one is decided from the ratings, and a fixture of the
	 * user's own becomes the current one.
	 */
	public static void setCurrentFixture(int fixture)
	{
		if(fixture < 0 || fixture >= fixtureCount)
			return;
		if(fixtures[fixture][STATE] == OPEN) {
			simulate(fixture);
			finish();
		}
		if(isUserFixture(fixture))
			currentFixture = fixture;
	}
	
	public static int getCalendarFixture()
	{
		return calendarFixture;
	}
	
	public static int getWeekStart(int fixture)
	{
		int week = getFixtureWeek(fixture);
		while(fixture > 0 && getFixtureWeek(fixture - 1) == week) {
			fixture--;
		}
		return fixture;
	}
	
	/**
	 * Week of a fixture from 1, or 0 past the end of the list.
	 */
	public static int getFixtureWeek(int fixture)
	{
		if(fixture < 0 || fixture >= fixtureCount)
			return 0;
		return fixtures[fixture][DAY] / 3 + 1;
	}
	
	/**
	 * Slot of a fixture in its week: 4, 6 or 7; 0 past the end of the list.
	 */
	public static int getFixtureSlot(int fixture)
	{
		if(fixture < 0 || fixture >= fixtureCount)
			return 0;
		return SLOTS[fixtures[fixture][DAY] % 3];
	}
	
	/**
	 * A fixture as int[6]: index, week, series (-1 regular season, -2 all-star game, otherwise
	 * round * 8 + half * 4 + pair), slot, team B and team A; null for no fixture.
	 */
	public static int[] getFixtureData(int fixture)
	{
		if(fixture < 0 || fixture >= fixtureCount)
			return null;
		int[] f = fixtures[fixture];
		return new int[] {fixture, getFixtureWeek(fixture), f[SERIES], getFixtureSlot(fixture), f[TEAM_B], f[TEAM_A]};
	}
	
	/**
	 * A fixture for the calendar: only the user's own.
	 */
	public static int[] getFixtureEntry(int fixture)
	{
		if(!isUserFixture(fixture))
			return null;
		return getFixtureData(fixture);
	}
	
	/**
	 * What is left of the user's season after fixture i: the user's next fixture to play, or -1 when
	 * the user has none.
	 */
	public static int getFixtureResult(int fixture)
	{
		return userFixture(fixture);
	}
	
	/**
	 * Scores of team A and team B; 0 and 0 while the fixture is open.
	 */
	public static void getScore(int fixture, int[] out)
	{
		out[0] = fixtures[fixture][SCORE_A];
		out[1] = fixtures[fixture][SCORE_B];
	}
	
	/**
	 * True when other fixtures are still open from the start of the fixture's week up to the end of
	 * its day, so the ticker has results to show before the match.
	 */
	public static boolean hasOtherResults(int fixture)
	{
		for(int i = getWeekStart(fixture); i < fixtureCount && (i <= fixture || fixtures[i][DAY] == fixtures[fixture][DAY]); i++) {
			if(i != fixture && fixtures[i][STATE] == OPEN)
				return true;
		}
		return false;
	}
	
	/**
	 * True once the regular season is over, so the playoffs can start; the playoffs alone start so.
	 */
	public static boolean hasSeasonStarted()
	{
		return phase != SEASON;
	}
	
	/**
	 * True while the user has playoff games to play, and once the playoffs are over. While the
	 * user waits, or is out, the rest of the playoffs can be played out (2005).
	 */
	public static boolean isSeasonFinished()
	{
		return phase == OVER || phase == PLAYOFFS && userFixture(-1) >= 0;
	}
	
	/**
	 * After the regular season: the user's team is in the playoffs (among its conference's best
	 * eight). In the playoffs: the user has a game to play. At the end: the user's team won the
	 * final.
	 */
	public static boolean hasWonTitle()
	{
		switch (phase) {
		case SEASON_OVER:
			return getTeamRank(playerTeam) <= 8;
		case PLAYOFFS:
			return userFixture(-1) >= 0;
		case OVER:
			return pairWinner(3 << 3) == playerTeam;
		default:
			return false;
		}
	}
	
	public static boolean hasPromotion()
	{
		return leagueBest;
	}
	
	public static boolean hasUnlock()
	{
		return unlock;
	}
	
	/**
	 * The unlock came with the best regular season of the conference as well.
	 */
	public static boolean hasExtraMessage()
	{
		return conferenceBest;
	}
	
	public static boolean hasPlayerAward()
	{
		return award;
	}
	
	public static void clearPlayerAward()
	{
		award = false;
	}
	
	/**
	 * Clears the unlock notice, or the league's best record notice when no unlock is pending.
	 */
	public static void clearNotice()
	{
		if(unlock)
			unlock = false;
		else
			leagueBest = false;
	}
	
	/**
	 * Stages 4 to 7 start the playoffs once the regular season is over, with series of 1, 3, 5 or
	 * 7 games (texts 288 to 291). During the playoffs the stage stays.
	 */
	public static void setStage(int stage)
	{
		if(phase == SEASON_OVER) {
			seriesGames = ((stage - 4) << 1) + 1;
			buildRound(0);
			phase = PLAYOFFS;
			pointCalendar();
			saveState();
		}
	}
	
	/**
	 * After the regular season come the playoffs, one game a series.
	 */
	public static int getNextStage()
	{
		return 4;
	}
	
	/**
	 * Pairs per conference in a playoff round: 4, 2, 1, and 1 for the final.
	 */
	public static int getGroupSize(int round)
	{
		return round < 2 ? 4 >> round : 1;
	}
	
	/**
	 * Team j of a pair in the bracket, or -1 while the place is empty. Half is the conference; the
	 * final (round 3) is half 0, pair 0.
	 */
	public static int getBracketTeam(int round, int half, int pair, int j)
	{
		return bracket[(round << 3 | half << 2 | pair) << 1 | j];
	}
	
	/**
	 * Place of a team in its conference's standings, from 1.
	 */
	public static int getTeamRank(int teamId)
	{
		int[] order = getConferenceTeams(teams[teamId].region);
		int rank = 0;
		while(order[rank] != teamId) {
			rank++;
		}
		return rank + 1;
	}
	
	public static int[] getConferenceTeams(int conference)
	{
		return sortTeams(conference * 15, 15);
	}
	
	public static int[] getGroupTeams(int group)
	{
		return sortTeams(group * 5, 5);
	}
	
	// Standings order: the better share of wins first, then more wins, the higher overall rating
	// and the lower id.
	private static int[] sortTeams(int first, int count)
	{
		loadData(getDataFile(mode));
		int[] order = new int[count];
		for(int i = 0; i < count; i++) {
			int team = first + i;
			int k = i;
			while(k > 0 && ranksAbove(team, order[k - 1])) {
				order[k] = order[k - 1];
				k--;
			}
			order[k] = team;
		}
		return order;
	}
	
	private static boolean ranksAbove(int a, int b)
	{
		int shareA = 1000 * wins[a] / Math.max(1, wins[a] + losses[a]);
		int shareB = 1000 * wins[b] / Math.max(1, wins[b] + losses[b]);
		if(shareA != shareB)
			return shareA > shareB;
		if(wins[a] != wins[b])
			return wins[a] > wins[b];
		if(teams[a].overall != teams[b].overall)
			return teams[a].overall > teams[b].overall;
		return a < b;
	}
	
	/**
	 * Regular season wins; scope is always 0.
	 */
	public static int getWins(int teamId, int scope)
	{
		return wins[teamId];
	}
	
	public static int getLosses(int teamId, int scope)
	{
		return losses[teamId];
	}
	
	/**
	 * Makes teams 30 and 31, the all-stars of conference 0 and 1: the twelve best-rated players of
	 * the conference, best first, rated with their mean rating.
	 */
	public static void resolveTeams()
	{
		loadData(getDataFile(mode));
		for(int conference = 0; conference < 2; conference++) {
			TeamInfo stars = teams[30 + conference];
			int total = 0;
			stars.playerCount = 0;
			while(stars.playerCount < 12) {
				int best = -1;
				for(int p = 0; p < players.length; p++) {
					boolean taken = false;
					for(int i = 0; i < stars.playerCount; i++) {
						taken |= stars.playerIds[i] == p;
					}
					if(!taken && players[p].teamId / 15 == conference && (best < 0 || players[p].rating > players[best].rating))
						best = p;
				}
				stars.playerIds[stars.playerCount++] = best;
				total += players[best].rating;
			}
			stars.overall = stars.attack = stars.defence = stars.midfield = stars.passing = stars.goalkeeper = stars.discipline = total / 12;
		}
	}
	
	/**
	 * The player with the highest total of match ratings (stats[15]) this season.
	 */
	public static int getBestPlayerId()
	{
		int best = 0;
		for(int i = 1; i < stats.length; i++) {
			if(stats[i][15] > stats[best][15])
				best = i;
		}
		return best;
	}
	
	/**
	 * Season totals of a player in the 18-int layout; stats[14] is the games played.
	 */
	public static void getPlayerStats(int playerId, int[] out)
	{
		System.arraycopy(stats[playerId], 0, out, 0, 18);
	}
	
	/**
	 * Season totals of a team's players; stats[14] is the team's games played.
	 */
	public static void getTeamTotals(int teamId, int[] out)
	{
		TeamInfo team = getTeam(teamId);
		for(int k = 0; k < 18; k++) {
			out[k] = 0;
			for(int i = 0; i < team.playerCount; i++) {
				out[k] += stats[team.playerIds[i]][k];
			}
		}
		out[14] = played[teamId];
	}
	
	/**
	 * Totals of a team in the running match; that is one game (stats[14]).
	 */
	public static void getMatchTotals(int[] out, Team team)
	{
		int[][] rows = team.getStats();
		for(int k = 0; k < 18; k++) {
			out[k] = 0;
			for(int i = 0; i < rows.length; i++) {
				out[k] += rows[i][k];
			}
		}
		out[14] = 1;
	}
	
	/**
	 * Per-game values as 16.16: each count divided by the games played (stats[14]).
	 */
	public static void normalizeStats(int[] in, int[] out)
	{
		int games = Math.max(1, in[14]);
		for(int k = 0; k < 18; k++) {
			out[k] = (int)(((long)in[k] << 16) / games);
		}
	}
	
	/**
	 * A player fouled out of the running match (six fouls with the foul rules on) is not available.
	 */
	public static boolean isAvailable(PlayerInfo player)
	{
		if(GameCanvas.getActiveMatch() != null && GameCanvas.getSetting(2) >= 1) {
			for(int side = 0; side < 2; side++) {
				Team team = MatchEngine.getTeam(side);
				for(int i = 0; i < team.getInfo().playerCount; i++) {
					if(team.getPlayer(i).getInfo() == player)
						return team.getPlayer(i).getStats()[10] < 6;
				}
			}
		}
		return true;
	}
}
