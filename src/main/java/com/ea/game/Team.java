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

	// on-court state: the tactic, the running set play (-1 for none) and when it began,
	// and whether the players stand placed for the jump ball
	private int tactic;
	private int play = -1;
	private int playStart;
	private boolean placed;
	private Vec3 spot = new Vec3();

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

	/**
	 * the tactics panel: down (3) moves on to the next of the four tactics (inside, outside,
	 * balanced, run and gun), whose tables (resources 256..259) hold the attacking spots, pass
	 * priorities and how the team shoots, drives and defends. Up, left and right (0..2) call the set
	 * plays of table 260: fast break, pick and roll, and isolation.
	 */
	public void applyTactic(int choice, Ball ball, int time) {
		if (choice == 3) {
			tactic = tactic + 1 & 3;
			play = -1;
		} else {
			play = choice;
			playStart = time;
		}
	}

	public int getTacticIndex() {
		return tactic;
	}

	// while a set play runs
	public boolean isPositioning() {
		return play >= 0;
	}

	/**
	 * writes the set play's spot for slot index into out. The result is 0 while that player is more
	 * than 0.6 m away, so the spot is marked on court; then 2 above the play's receiver and 1 above
	 * the others.
	 */
	public int getMarker(int index, Vec3 out) {
		if (play < 0) {
			return -1;
		}
		MatchEngine.getPlayTable(4).getSpot(3 + play, index, attacksRight(), out);
		if (players[index].distanceTo(out) > 39322) {
			return 0;
		}
		return index == MatchEngine.getPlayTable(4).getSetting(play) ? 2 : 1;
	}

	public int indexOfMarker(Player player) {
		return play >= 0 && player.team == this ? player.slot : -1;
	}

	// 0 is the best, from the current tactic's table
	public int getPriority(int slot) {
		return MatchEngine.getPlayTable(tactic).getPriority(0, slot);
	}

	// the set play's receiver once he stands on his spot without the ball, else -1
	public int getForcedPassTarget() {
		if (play < 0) {
			return -1;
		}
		int receiver = MatchEngine.getPlayTable(4).getSetting(play);
		return getMarker(receiver, spot) > 0 && players[receiver] != ball.getOwner() ? receiver : -1;
	}

	/**
	 * a new frame: a set play ends once the ball is lost or shot, or passed to the play's receiver,
	 * or after 8000 ms, and a player the user has left goes back to the computer.
	 */
	public void resetFrame() {
		Player owner = ball.getOwner();
		if (play >= 0 && (owner == null ? ball.getPassState() == 0
				|| ball.getReceiver().slot == MatchEngine.getPlayTable(4).getSetting(play) : owner.side != side)
				|| MatchEngine.getMatchClock() - playStart > 8000) {
			play = -1;
		}
		for (int i = 0; i < 5; i++) {
			if (players[i] != MatchEngine.getSelectedPlayer()) {
				players[i].controlled = false;
			}
		}
	}

	/**
	 * the computer's choices for every player the user does not steer, then each player's step.
	 * At the jump ball everyone is placed once, the slot-4 jumpers at centre under the ball. While
	 * free throws are due both sides line up. With a dead ball the side that gets it next takes its
	 * spots and the other marks; in play the carrier's side attacks and the other defends, and no
	 * one holding the ball, they chase it.
	 */
	public void update(Player selected, Ball ball, int clock, int dtMs, int dtFixed) {
		Player owner = ball.getOwner();
		boolean jumpBall = Referee.isJumpBall();
		boolean lineUp = ball.freeThrower != null || !Referee.isLive() && Referee.getFreeThrowsLeft() > 0;
		for (int i = 0; i < 5; i++) {
			Player p = players[i];
			if (p.state == 17 && !lineUp && !jumpBall) {
				p.state = 0;
			}
			if (jumpBall) {
				if (!placed) {
					MatchEngine.getPlayTable(4).getSpot(0, i, attacksRight(), spot);
					p.position.copy(spot);
					p.goTo(spot, 0);
					p.face(-spot.x, -spot.z);
					p.setState(i == 4 ? 0 : 17, clock);
					ball.placeAt(0, Player.RIM_Y, 0);
				}
			} else if (lineUp) {
				lineUp(p, clock);
			} else if (p.isUser()) {
				// the user steers him
			} else if (owner != null || !Referee.isLive()) {
				if ((owner != null ? owner.side : Referee.getAttackingSide()) == side) {
					attack(p, owner, clock);
				} else {
					defend(p, owner, clock);
				}
			} else {
				chase(p, clock);
			}
			p.update(clock, dtFixed);
		}
		placed = jumpBall;
	}

	// after both teams moved: players keep 0.5 m apart, and no one but the owner leaves the court,
	// so the referee never hands the ball to a player out of bounds
	public void postUpdate(int clock, int dtFixed) {
		for (int i = 0; i < 5; i++) {
			Player p = players[i];
			if (p == ball.getOwner() || p.state == 13 || p.state >= 17) {
				continue;
			}
			for (int t = 0; t < 2; t++) {
				Team team = t == 0 ? this : opponent;
				for (int n = 0; n < 5; n++) {
					Player q = team.players[n];
					int dx = p.position.x - q.position.x;
					int dz = p.position.z - q.position.z;
					int distance = Player.length(dx, dz);
					if (q != p && distance > 0 && distance < 32768) {
						p.position.x += Util.mul(Util.div(dx, distance), 32768 - distance >> 1);
						p.position.z += Util.mul(Util.div(dz, distance), 32768 - distance >> 1);
					}
				}
			}
			p.position.x = Util.clamp(p.position.x, -938842, 938842);
			p.position.z = Util.clamp(p.position.z, -499384, 499384);
		}
	}

	// free throws: the shooter walks to the line and the others to the lane, at his basket
	private void lineUp(Player p, int clock) {
		int id = Referee.getFreeThrowTakerId();
		Player shooter = ball.freeThrower;
		if (shooter == null && id != 0) {
			shooter = MatchEngine.getTeam(id > 0 ? 0 : 1).getPlayer(Math.abs(id) - 1);
		}
		if (shooter == null || p.state == 13) {
			return;
		}
		boolean shooting = shooter.side == side;
		int n = p.slot;
		if (shooting) {
			n = p == shooter ? 0 : 1 + (p.slot < shooter.slot ? p.slot : p.slot - 1);
		}
		MatchEngine.getPlayTable(4).getSpot(shooting ? 1 : 2, n, shooter.team.attacksRight(), spot);
		p.goTo(spot, 65536);
		if (p != shooter && p.distanceTo(spot) < 6554 && p.state < 17) {
			p.face(shooter.team.attacksRight() ? 65536 : -65536, 0);
			p.setState(17, clock);
		}
	}

	/**
	 * the tactic's spot, or the set play's. Now and then an off-ball player cuts to the rim for
	 * 1500 ms and calls for the ball. The receiver of a pass runs to meet it.
	 */
	private void attack(Player p, Player owner, int clock) {
		boolean right = attacksRight();
		if (play >= 0) {
			MatchEngine.getPlayTable(4).getSpot(3 + play, p.slot, right, spot);
		} else {
			MatchEngine.getPlayTable(tactic).getSpot(0, p.slot, right, spot);
		}
		if (p == owner) {
			carry(p, clock);
			return;
		}
		if (ball.getPassState() == 1 && ball.getReceiver() == p) {
			p.goTo(ball.target, 65536);
			return;
		}
		if (owner != null && play < 0) {
			if (clock < p.runUntil) {
				spot.set(right ? Player.RIM_X - 65536 : 65536 - Player.RIM_X, 0, p.slot < 3 ? -32768 : 32768);
			} else if (clock >= p.thinkTime) {
				p.thinkTime = clock + 3000 + Util.random(3000);
				if (Util.random(100) < 20) {
					p.runUntil = clock + 1500;
					p.setState(8, clock);
				}
			}
		}
		p.goTo(spot, owner == null ? 65536 : 49152);
		if (p.distanceTo(spot) < 6554) {
			p.face(ball.getPosition().x - p.position.x, ball.getPosition().z - p.position.z);
		}
		Player guard = Player.nearest(opponent, p.position);
		p.substate = p.state == 8 ? 4 : p.distanceTo(guard.position) > 131072 ? 3 : 0;
	}

	/**
	 * the computer's carrier heads for his spot, or the rim on a drive, and chooses every hold time
	 * of the tactic (a third longer at the easy setting and shorter at the hard one for the
	 * computer's side): a shot with the tactic's chance for his zone, 20 more when no one is within
	 * 1.5 m and all of it right under the rim or with under 4 s of shot clock; else mostly a pass;
	 * else a drive by the tactic's chance.
	 */
	private void carry(Player p, int clock) {
		boolean right = attacksRight();
		PlayTable table = MatchEngine.getPlayTable(tactic);
		if (clock < p.runUntil) {
			spot.set(right ? Player.RIM_X - 39322 : 39322 - Player.RIM_X, 0, 0);
		}
		p.goTo(spot, 65536);
		if (p.state != 0 && p.state != 2 || clock < p.thinkTime) {
			return;
		}
		int hold = table.getSetting(3);
		if (side != MatchEngine.getActiveSide()) {
			hold = hold * (4 - MatchEngine.getDifficulty()) / 3;
		}
		p.thinkTime = clock + hold;
		int zone = MatchEngine.getZone(p.position.x, p.position.z, right);
		Player guard = Player.nearest(opponent, p.position);
		int chance = 0;
		if (zone != 0) {
			chance = table.getSetting(4 + zone) + (attitude - 1) * 5
					+ (p.distanceTo(guard.position) > 98304 ? 20 : 0);
		}
		if (p.getAction() == 6 || zone != 0 && Referee.getExtraTime() < 4000) {
			chance = 100;
		}
		if (Util.random(100) < chance) {
			p.sendCommand(1, clock, true);
			return;
		}
		Player mate = pickReceiver(p);
		if (mate != null && Util.random(100) < 70) {
			p.setPassTarget(mate);
			p.sendCommand(4, clock, true);
		} else if (zone != 0 && Util.random(100) < table.getSetting(2)) {
			p.runUntil = clock + 1500;
		}
	}

	// the set play's receiver, or the team mate with the best priority, open and calling for it
	private Player pickReceiver(Player carrier) {
		int forced = getForcedPassTarget();
		if (forced >= 0) {
			return players[forced];
		}
		Player best = null;
		int bestScore = 0;
		for (int i = 0; i < 5; i++) {
			Player mate = players[i];
			if (mate == carrier || mate.state == 6 || mate.state >= 17) {
				continue;
			}
			int score = (5 - getPriority(i) << 1) + Util.random(4);
			if (mate.distanceTo(Player.nearest(opponent, mate.position).position) > 98304) {
				score += 6;
			}
			if (mate.state == 8) {
				score += 8;
			}
			if (best == null || score > bestScore) {
				best = mate;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * man to man: each player marks the one in his slot, between him and the basket at the
	 * tactic's gap, a quarter metre closer for each step of pressure, and a metre further off the
	 * ball. The carrier's marker jumps at a shot within 1.8 m and otherwise tries a steal once a
	 * second within his reach, by the tactic's chance and 5 more or less for each step of pressure,
	 * and of difficulty for the computer's side, away from the middle setting.
	 */
	private void defend(Player p, Player owner, int clock) {
		Player man = opponent.players[p.slot];
		int gap = (MatchEngine.getPlayTable(tactic).getSetting(0) << 16) / 100 - (pressure - 1) * 16384;
		if (man != owner) {
			gap += 65536;
		}
		int dx = (attacksRight() ? -Player.RIM_X : Player.RIM_X) - man.position.x;
		int dz = -man.position.z;
		int distance = Player.length(dx, dz);
		if (gap > distance >> 1) {
			gap = distance >> 1;
		}
		if (distance > 0) {
			spot.set(man.position.x + Util.mul(Util.div(dx, distance), gap), 0,
					man.position.z + Util.mul(Util.div(dz, distance), gap));
		}
		p.goTo(spot, 65536);
		p.face(man.position.x - p.position.x, man.position.z - p.position.z);
		if (man != owner || !Referee.isLive() || clock < p.thinkTime) {
			return;
		}
		boolean computer = side != MatchEngine.getActiveSide();
		int close = p.distanceTo(owner.position);
		if (owner.state == 4 && !owner.released && close < 117965) {
			p.thinkTime = clock + 1000;
			if (Util.random(100) < (computer ? 25 + MatchEngine.getDifficulty() * 10 : 35)) {
				p.sendCommand(8, clock, true);
			}
		} else if (close < (p.build().get(5) << 16) / 100) {
			p.thinkTime = clock + 1000;
			if (Util.random(100) < MatchEngine.getPlayTable(tactic).getSetting(1) + (pressure - 1) * 5
					+ (computer ? MatchEngine.getDifficulty() - 1 : 0) * 5) {
				p.sendCommand(16, clock, true);
			}
		}
	}

	/**
	 * no one holds the ball: the receiver meets a pass, and a loose ball or a shot's rebound is
	 * chased by the attacking side's nearest player and the other side's two nearest, who jump when
	 * it comes down within a metre between 2 and 3.3 m high. The others keep to their ends.
	 */
	private void chase(Player p, int clock) {
		Vec3 position = ball.getPosition();
		if (ball.getPassState() == 1) {
			if (ball.getReceiver() == p) {
				p.goTo(ball.target, 65536);
			} else if (ball.getReceiver().side == side) {
				attack(p, null, clock);
			} else {
				defend(p, null, clock);
			}
			return;
		}
		Vec3 point = ball.getReceiver() != null ? ball.target : position;
		int rank = 0;
		for (int i = 0; i < 5; i++) {
			if (players[i].distanceTo(point) < p.distanceTo(point)) {
				rank++;
			}
		}
		if (rank >= (Referee.getAttackingSide() == side ? 1 : 2)) {
			if (Referee.getAttackingSide() == side) {
				attack(p, null, clock);
			} else {
				defend(p, null, clock);
			}
			return;
		}
		p.goTo(point, 65536);
		if (p.distanceTo(position) < 65536 && position.y > 131072 && position.y < 216269) {
			p.sendCommand(8, clock, true);
		}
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
		// on-court state
		out.writeInt(tactic);
		out.writeInt(play);
		out.writeInt(playStart);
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
		// on-court state
		tactic = in.readInt();
		play = in.readInt();
		playStart = in.readInt();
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
