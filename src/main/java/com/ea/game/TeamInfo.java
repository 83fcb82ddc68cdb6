/*
 * A team's league record; Team.init builds its roster from playerCount and playerIds.
 */
package com.ea.game;

public class TeamInfo
{
	public int id;
	public unnamed.Text name;
	public unnamed.Text shortName;
	public int region;
	public int playerCount;
	/**
	 * Order matters: Team starts the first five ids.
	 */
	public int[] playerIds;
	public int defence;
	public int passing;
	public int midfield;
	public int attack;
	public int goalkeeper;
	public int discipline;
	public int overall;
}
