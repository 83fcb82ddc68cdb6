package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Team {
	// players holds the whole roster: slots 0..4 are on court and the rest is the bench. Each
	// player carries a roster record and that record's stats; lineup changes swap the two.
	Player[] players;
	int side;
	Team opponent;
	Ball ball;
	TeamInfo info;
	int playerCount;
	private int teamId;
	private PlayerInfo[] roster;
	private int[][] stats;
	int score;
	int fouls;
	private int attitude;
	private int pressure;

	// on-court state (court)

	/**
	 * slot -1 sets up the team itself, and slots 0..4 make the five on court. The bench is made by
	 * init, once the roster is known.
	 */
	public void setupPlayer(MatchData data, Ball ball, int slot, int side) {
		if (slot < 0) {
			this.ball = ball;
			this.side = side;
			players = new Player[5];
			return;
		}
		players[slot] = new Player(this, ball, side, slot);
	}

	/**
	 * the roster comes from the league data in its stored order, so its first five start.
	 */
	public void init(int teamId, int side, Team opponent) {
		this.teamId = teamId;
		this.side = side;
		this.opponent = opponent;
		info = League.getTeam(teamId);
		playerCount = info.playerCount;
		roster = new PlayerInfo[playerCount];
		stats = new int[playerCount][18];
		Player[] all = new Player[playerCount];
		for (int i = 0; i < playerCount; i++) {
			roster[i] = League.getPlayer(info.playerIds[i]);
			all[i] = i < 5 ? players[i] : new Player(this, ball, side, i);
			all[i].setInfo(roster[i], stats[i]);
		}
		players = all;
		score = 0;
		fouls = 0;
		attitude = 1;
		pressure = 1;
	}

	public Player getPlayer(int index) {
		return players[index];
	}

	public Player getByRole(int role) {
		for (int i = 0; i < 5; i++) {
			if (players[i].getRole() == role) {
				return players[i];
			}
		}
		return null;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getSide() {
		return side;
	}

	public TeamInfo getInfo() {
		return info;
	}

	// null when the id is not on this team
	public PlayerInfo findInfo(int playerId) {
		for (int i = 0; i < playerCount; i++) {
			if (roster[i].id == playerId) {
				return roster[i];
			}
		}
		return null;
	}

	public PlayerInfo getPlayerById(short playerId) {
		return findInfo(playerId);
	}

	public short[] getStarters() {
		return getIds(0, 5);
	}

	public short[] getBench() {
		return getIds(5, playerCount - 5);
	}

	private short[] getIds(int first, int count) {
		short[] ids = new short[count];
		for (int i = 0; i < count; i++) {
			ids[i] = (short) players[first + i].getInfo().id;
		}
		return ids;
	}

	// starter and bench are positions in the two lists, so bench 0 is slot 5
	public void setLineup(int starter, int bench, boolean apply) {
		swap(starter, 5 + bench);
	}

	// the referee brings the best bench player on at the next dead ball
	public void substitute(int slot) {
		Referee.queueSubstitution(side, slot);
	}

	public int getSubstituteCount() {
		int count = 0;
		for (int i = 5; i < playerCount; i++) {
			if (canPlay(i)) {
				count++;
			}
		}
		return count;
	}

	// the highest rated bench player who may play, or -1
	int findSubstitute() {
		int best = -1;
		for (int i = 5; i < playerCount; i++) {
			if (canPlay(i) && (best < 0 || players[i].getInfo().rating > players[best].getInfo().rating)) {
				best = i;
			}
		}
		return best;
	}

	// a player with six fouls has fouled out when setting 2 is on
	private boolean canPlay(int index) {
		return League.isAvailable(players[index].getInfo())
				&& (players[index].getStats()[10] < 6 || GameCanvas.getOption(2) == 0);
	}

	void swap(int a, int b) {
		PlayerInfo infoA = players[a].getInfo();
		int[] statsA = players[a].getStats();
		players[a].setInfo(players[b].getInfo(), players[b].getStats());
		players[b].setInfo(infoA, statsA);
	}

	public int getScore() {
		return score;
	}

	// team fouls in the current period
	public int getFoulCount() {
		return fouls;
	}

	// per roster index, in the layout of getPlayerStats
	public int[][] getStats() {
		rate();
		return stats;
	}

	public void getPlayerStats(int index, int[] out) {
		rate();
		System.arraycopy(players[index].getStats(), 0, out, 0, 18);
	}

	/**
	 * the match rating [15] is four times points, rebounds, assists, steals and blocks, less fouls
	 * and turnovers, within 0..100. For example, 10 points and 5 rebounds give 60.
	 */
	private void rate() {
		for (int i = 0; i < playerCount; i++) {
			int[] s = stats[i];
			int total = (s[2] << 1) + s[4] + s[6] + s[7] + s[8] + s[9] + s[11] + s[13] - s[10] - s[12];
			s[15] = Util.clamp(total << 2, 0, 100);
		}
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int value) {
		attitude = value;
	}

	public int getPressure() {
		return pressure;
	}

	public void setPressure(int value) {
		pressure = value;
	}

	// side 0 attacks the basket at +x in the first half, and the sides swap at half-time
	public boolean attacksRight() {
		return (side == 0) == (Referee.getPeriod() < 2);
	}

	public void applyTactic(int tactic, Ball ball, int time) {
	}

	public int getTacticIndex() {
		return 0;
	}

	public boolean isPositioning() {
		return false;
	}

	public int getMarker(int index, Vec3 out) {
		return -1;
	}

	public int indexOfMarker(Player player) {
		return -1;
	}

	public int getPriority(int slot) {
		return 0;
	}

	public int getForcedPassTarget() {
		return -1;
	}

	public void resetFrame() {
	}

	public void update(Player selected, Ball ball, int clock, int dtMs, int dtFixed) {
	}

	public void postUpdate(int clock, int dtFixed) {
	}

	/**
	 * the lineup is written as the roster index each player holds, then every record's stats,
	 * then the five on court.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(score);
		out.writeInt(fouls);
		out.writeInt(attitude);
		out.writeInt(pressure);
		for (int i = 0; i < playerCount; i++) {
			int r = 0;
			while (roster[r] != players[i].getInfo()) {
				r++;
			}
			out.writeInt(r);
		}
		for (int i = 0; i < playerCount; i++) {
			for (int n = 0; n < 18; n++) {
				out.writeInt(stats[i][n]);
			}
		}
		for (int i = 0; i < 5; i++) {
			players[i].save(out);
		}
		// on-court save (court)
	}

	public void load(DataInputStream in) throws IOException {
		score = in.readInt();
		fouls = in.readInt();
		attitude = in.readInt();
		pressure = in.readInt();
		int[] order = new int[playerCount];
		for (int i = 0; i < playerCount; i++) {
			order[i] = in.readInt();
		}
		for (int i = 0; i < playerCount; i++) {
			for (int n = 0; n < 18; n++) {
				stats[i][n] = in.readInt();
			}
			players[i].setInfo(roster[order[i]], stats[order[i]]);
		}
		for (int i = 0; i < 5; i++) {
			players[i].load(in);
		}
		// on-court load (court)
	}

	public void dispose() {
		players = null;
		roster = null;
		stats = null;
		info = null;
		opponent = null;
		ball = null;
	}
}
