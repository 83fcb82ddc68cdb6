package com.ea.game;

public class League
{
	public static int[] findFixture(int week, int slot)
	{
		return null;
	}
	
	public static void selectFixture(int fixture)
	{
	}
	
	public static boolean isFixturePlayed(int fixture)
	{
		return false;
	}
	
	public static int getCurrentFixture()
	{
		return 0;
	}
	
	public static void setCurrentFixture(int fixture)
	{
	}
	
	public static int nextFixture(int fixture)
	{
		return -1;
	}
	
	public static int getCalendarFixture()
	{
		return 0;
	}
	
	public static int getWeekStart(int fixture)
	{
		return 0;
	}
	
	public static int getFixtureWeek(int fixture)
	{
		return 0;
	}
	
	public static int getFixtureSlot(int fixture)
	{
		return 0;
	}
	
	public static int[] getFixtureData(int fixture)
	{
		return null;
	}
	
	public static int[] getFixtureEntry(int fixture)
	{
		return null;
	}
	
	public static int getFixtureResult(int fixture)
	{
		return -1;
	}
	
	public static void getScore(int fixture, int[] out)
	{
	}
	
	public static boolean hasOtherResults(int fixture)
	{
		return false;
	}
	
	public static int getPlayerTeam()
	{
		return 0;
	}
	
	public static boolean hasSeasonStarted()
	{
		return false;
	}
	
	public static boolean isSeasonFinished()
	{
		return false;
	}
	
	public static boolean hasWonTitle()
	{
		return false;
	}
	
	public static boolean hasPromotion()
	{
		return false;
	}
	
	public static boolean hasUnlock()
	{
		return false;
	}
	
	public static boolean hasExtraMessage()
	{
		return false;
	}
	
	public static boolean hasPlayerAward()
	{
		return false;
	}
	
	public static void clearPlayerAward()
	{
	}
	
	public static void clearNotice()
	{
	}
	
	public static boolean isCupMode()
	{
		return false;
	}
	
	public static void setStage(int stage)
	{
	}
	
	public static int getNextStage()
	{
		return 0;
	}
	
	public static void startSeason(int team, int mode, int option, int minutes, int x)
	{
	}
	
	public static void refresh()
	{
	}
	
	public static void resetSeason()
	{
	}
	
	public static void clearCup()
	{
	}
	
	public static int getMatchMinutes()
	{
		return 1;
	}
	
	public static void resolveTeams()
	{
	}
	
	public static void saveState()
	{
	}
	
	public static void loadState()
	{
	}
	
	public static boolean hasSave(int mode)
	{
		return false;
	}
	
	public static boolean isInProgress(int mode)
	{
		return false;
	}
	
	public static int getDataFile(int mode)
	{
		return 0;
	}
	
	public static TeamInfo getTeam(int teamId)
	{
		return new TeamInfo();
	}
	
	public static TeamInfo getTeamStats(int teamId)
	{
		return new TeamInfo();
	}
	
	public static int[] getDivisionTeams(int division)
	{
		return new int[15];
	}
	
	public static int[] getGroupTeams(int group)
	{
		return new int[5];
	}
	
	public static int getWins(int teamId, int scope)
	{
		return 0;
	}
	
	public static int getLosses(int teamId, int scope)
	{
		return 0;
	}
	
	public static int getGroupSize(int round)
	{
		return 1;
	}
	
	public static int getBracketTeam(int round, int half, int pair, int j)
	{
		return -1;
	}
	
	public static int getTeamRank(int teamId)
	{
		return 0;
	}
	
	public static PlayerInfo getPlayer(int playerId)
	{
		return new PlayerInfo();
	}
	
	public static int getBestPlayerId()
	{
		return 0;
	}
	
	public static void getPlayerStats(int playerId, int[] out)
	{
	}
	
	public static void getTeamTotals(int teamId, int[] out)
	{
	}
	
	public static void getMatchTotals(int[] out, Team team)
	{
	}
	
	public static void normalizeStats(int[] in, int[] out)
	{
	}
	
	public static boolean isAvailable(PlayerInfo player)
	{
		return true;
	}
	
}
