/*
 * Public fields holding one player's data; Player reads rating as a percent, position to choose
 * its build table, and control when resisting a steal.
 */
package com.ea.game;

public class PlayerInfo
{
	public int id;
	public int teamId;
	public int position;
	public int number;
	public int rating;
	public unnamed.Text name;
	public unnamed.Text firstName;
	public unnamed.Text lastName;
	public int control;
	public int passing;
	public int passWindow;
	public int markerHeight;
}
