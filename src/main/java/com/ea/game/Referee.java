package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * the match rules: the game clock of each period, the shot clock, possession, the jump ball that
 * opens periods 0 and 4 on, fouls and their free throws, violations, restarts and substitutions.
 * The court tells it of baskets, misses, fouls and violations.
 */
public class Referee {
	private static final int SHOT_CLOCK = 24000;
	private static Ball ball;
	private static int period;
	private static int timeRemaining;
	private static int shotClock;
	private static int attackingSide;
	private static boolean live;
	private static boolean complete;
	private static boolean jumpBall;
	private static int tossTime;
	private static int tipWinner;
	private static int restartSide;
	private static int restartAt;
	private static int foulPlayerId;
	private static int foulType;
	private static int freeThrows;
	private static int takerId;
	private static boolean freeThrowUp;
	// queued substitutions, side * 5 + slot each
	private static int[] queue = new int[10];
	private static int queued;
	private static boolean substituted;
	private static int playerOut;
	private static int playerIn;
	private static int announcedSide;

	public static void init(MatchData data) {
		queued = 0;
		substituted = false;
		announcedSide = -1;
	}

	// period -1 makes the first startPeriod open period 0
	public static void reset(Ball ball) {
		Referee.ball = ball;
		period = -1;
		timeRemaining = 0;
		shotClock = SHOT_CLOCK;
		attackingSide = -1;
		live = false;
		complete = false;
		jumpBall = false;
		tipWinner = 0;
		restartAt = -1;
		foulPlayerId = 0;
		foulType = 0;
		freeThrows = 0;
		takerId = 0;
		freeThrowUp = false;
	}

	public static void save(DataOutputStream out) throws IOException {
		out.writeInt(period);
		out.writeInt(timeRemaining);
		out.writeInt(shotClock);
		out.writeInt(attackingSide);
		out.writeBoolean(live);
		out.writeBoolean(complete);
		out.writeBoolean(jumpBall);
		out.writeInt(tossTime);
		out.writeInt(tipWinner);
		out.writeInt(restartSide);
		out.writeInt(restartAt);
		out.writeInt(foulPlayerId);
		out.writeInt(foulType);
		out.writeInt(freeThrows);
		out.writeInt(takerId);
		out.writeBoolean(freeThrowUp);
		out.writeInt(queued);
		for (int i = 0; i < queued; i++) {
			out.writeInt(queue[i]);
		}
	}

	public static void load(DataInputStream in) throws IOException {
		period = in.readInt();
		timeRemaining = in.readInt();
		shotClock = in.readInt();
		attackingSide = in.readInt();
		live = in.readBoolean();
		complete = in.readBoolean();
		jumpBall = in.readBoolean();
		tossTime = in.readInt();
		tipWinner = in.readInt();
		restartSide = in.readInt();
		restartAt = in.readInt();
		foulPlayerId = in.readInt();
		foulType = in.readInt();
		freeThrows = in.readInt();
		takerId = in.readInt();
		freeThrowUp = in.readBoolean();
		queued = in.readInt();
		for (int i = 0; i < queued; i++) {
			queue[i] = in.readInt();
		}
	}

	/**
	 * each period lasts the match duration. Periods 0 and 4 on open with a jump ball between the
	 * two slot-4 players, who are returned by side. In periods 1 to 3 the side that lost the
	 * opening tip inbounds first, then the winner in period 3, and nobody is named.
	 */
	public static Player[] startPeriod(int matchDuration, int clock) {
		Player[] jumpers = new Player[2];
		period++;
		// after the last period the clocks stay as they ended
		if (!complete) {
			timeRemaining = matchDuration;
			shotClock = SHOT_CLOCK;
		}
		live = false;
		MatchEngine.getTeam(0).fouls = 0;
		MatchEngine.getTeam(1).fouls = 0;
		if (period == 0 || period >= 4) {
			jumpers[0] = MatchEngine.getTeam(0).getPlayer(4);
			jumpers[1] = MatchEngine.getTeam(1).getPlayer(4);
			jumpBall = !complete;
			attackingSide = -1;
		} else {
			restart(period == 3 ? tipWinner : 1 - tipWinner, clock);
		}
		return jumpers;
	}

	public static int getPeriod() {
		return period;
	}

	public static int getTimeRemaining() {
		return timeRemaining;
	}

	// the shot clock
	public static int getExtraTime() {
		return shotClock;
	}

	/**
	 * both clocks run only while the ball is live. Possession follows the ball owner, and a new
	 * side gets a new shot clock. Substitutions come on while the ball is dead.
	 */
	public static void update(int dt, int clock) {
		if (complete) {
			return;
		}
		if (!live) {
			if (queued > 0) {
				substituteNext();
			}
			if (restartAt >= 0 && clock >= restartAt) {
				inbound(restartSide, clock);
			}
			return;
		}
		Player owner = ball.getOwner();
		if (owner != null && owner.getTeamIndex() != attackingSide) {
			attackingSide = owner.getTeamIndex();
			shotClock = SHOT_CLOCK;
		}
		timeRemaining -= dt;
		shotClock -= dt;
		if (timeRemaining <= 0) {
			// the match ends after period 3 or an overtime unless the score is level
			timeRemaining = 0;
			live = false;
			complete = period >= 3 && MatchEngine.getTeam(0).score != MatchEngine.getTeam(1).score;
			MatchEngine.startReplayTimer();
		} else if (shotClock <= 0) {
			shotClock = 0;
			if (owner != null) {
				onViolation(owner, 3, clock);
			}
		}
	}

	// while the ball is dead, the side that gets it next already counts as attacking
	private static void restart(int side, int time) {
		live = false;
		restartSide = side;
		attackingSide = side;
		restartAt = time;
	}

	// the side's slot-0 player takes the ball and play goes on
	private static void inbound(int side, int clock) {
		restartAt = -1;
		ball.giveTo(MatchEngine.getTeam(side).getPlayer(0), false, clock, 0);
		attackingSide = side;
		shotClock = SHOT_CLOCK;
		live = true;
	}

	public static int getAttackingSide() {
		return attackingSide;
	}

	public static boolean isLive() {
		return live;
	}

	public static boolean isMatchComplete() {
		return complete;
	}

	public static void dispose() {
		ball = null;
	}

	/**
	 * a basket during play gives the ball to the other side 1500 ms later. A free throw moves on
	 * to the next one, and after the last the other side inbounds as well. A shot that was still
	 * up when play stopped does not count.
	 */
	public static void onBasket(Player shooter, int points, int clock) {
		if (!live && !freeThrowUp) {
			return;
		}
		int[] stats = shooter.getStats();
		MatchEngine.getTeam(shooter.getTeamIndex()).score += points;
		if (points == 1) {
			stats[6]++;
		} else {
			stats[2]++;
			if (points == 3) {
				stats[4]++;
			}
		}
		if (freeThrowUp && nextFreeThrow(clock)) {
			return;
		}
		restart(1 - shooter.getTeamIndex(), clock + 1500);
	}

	// a miss restarts the shot clock, and after the last free throw the rebound is live
	public static void onMiss(Player shooter, int clock) {
		shotClock = SHOT_CLOCK;
		if (freeThrowUp && !nextFreeThrow(clock)) {
			live = true;
		}
	}

	// true while free throws remain; the taker gets the ball again 2500 ms later
	private static boolean nextFreeThrow(int clock) {
		freeThrowUp = false;
		if (--freeThrows > 0) {
			MatchEngine.queueFreeThrow(clock);
			return true;
		}
		MatchEngine.resetPossession();
		return false;
	}

	/**
	 * a shooting foul gives one free throw per point of the shot, and from the fifth team foul in
	 * a period every foul gives two. Otherwise the fouled side inbounds after the foul box.
	 */
	public static void onFoul(Player fouler, Player fouled, int shotPoints, int clock) {
		if (!live) {
			return;
		}
		live = false;
		int[] stats = fouler.getStats();
		Team team = MatchEngine.getTeam(fouler.getTeamIndex());
		stats[10]++;
		team.fouls++;
		foulPlayerId = Player.getId(fouler);
		foulType = shotPoints > 0 ? 9 : 12;
		MatchEngine.showFoulMessage(clock);
		if (stats[10] == 6 && GameCanvas.getOption(2) >= 1) {
			queueSubstitution(fouler.getTeamIndex(), fouler.getSlot());
		}
		freeThrows = shotPoints > 0 ? shotPoints : team.fouls >= 5 ? 2 : 0;
		if (freeThrows > 0) {
			takerId = Player.getId(fouled);
			attackingSide = fouled.getTeamIndex();
			MatchEngine.startFreeThrow();
			MatchEngine.queueFreeThrow(clock);
		} else {
			restart(fouled.getTeamIndex(), clock + 2500);
		}
	}

	/**
	 * types 0..8 name the violation (text 82 + type); 3 is the shot clock. The other side
	 * inbounds after the box.
	 */
	public static void onViolation(Player offender, int type, int clock) {
		if (!live) {
			return;
		}
		live = false;
		foulPlayerId = Player.getId(offender);
		foulType = type;
		MatchEngine.showFoulMessage(clock);
		restart(1 - offender.getTeamIndex(), clock + 2500);
	}

	public static int getFoulPlayerId() {
		return foulPlayerId;
	}

	public static int getFoulType() {
		return foulType;
	}

	// free throws left
	public static int getFreeThrowsLeft() {
		return freeThrows;
	}

	// the taker is at the line, and his next shot is a free throw
	public static void lineUpFreeThrow() {
		freeThrowUp = true;
	}

	public static int getFreeThrowTakerId() {
		return takerId;
	}

	// the taker has the ball, so the meter starts
	public static void freeThrowTaken(int side, int clock) {
		attackingSide = side;
		MatchEngine.startFreeThrow();
	}

	public static boolean isJumpBall() {
		return jumpBall;
	}

	// the ball is tossed up
	public static void tossBall() {
		tossTime = MatchEngine.getMatchClock();
	}

	/**
	 * the user's jumper wins when he jumps before the other, who reacts 200 to 750 ms after the
	 * toss. With nobody jumping in time, the tip goes either way. The winner's side has the ball.
	 */
	public static void jumpForTip(boolean byUser, int clock) {
		if (!jumpBall) {
			return;
		}
		jumpBall = false;
		MatchEngine.getTeam(0).getPlayer(4).sendCommand(8, clock, true);
		MatchEngine.getTeam(1).getPlayer(4).sendCommand(8, clock, true);
		int user = MatchEngine.getActiveSide();
		if (byUser) {
			tipWinner = clock - tossTime < 200 + Util.random(550) ? user : 1 - user;
		} else {
			tipWinner = Util.random(2);
		}
		inbound(tipWinner, clock);
	}

	public static void queueSubstitution(int side, int slot) {
		queue[queued++] = side * 5 + slot;
	}

	/**
	 * the best bench player comes on. The user's own changes pause the match for their message;
	 * the other side's are announced through pollSubstitutionSide.
	 */
	private static void substituteNext() {
		int side = queue[0] / 5;
		int slot = queue[0] % 5;
		System.arraycopy(queue, 1, queue, 0, --queued);
		Team team = MatchEngine.getTeam(side);
		int bench = team.findSubstitute();
		if (bench < 0) {
			return;
		}
		playerOut = team.getPlayer(slot).getInfo().id;
		team.swap(slot, bench);
		playerIn = team.getPlayer(slot).getInfo().id;
		MatchEngine.onSubstitution(team.getPlayer(slot), team.getPlayer(bench));
		if (side == MatchEngine.getActiveSide()) {
			substituted = true;
			MatchEngine.setPausedState(true);
			MatchEngine.showSubstitutionMessage();
		} else {
			announcedSide = side;
		}
	}

	public static boolean pollSubstitution(int[] ids) {
		if (!substituted) {
			return false;
		}
		substituted = false;
		ids[0] = playerOut;
		ids[1] = playerIn;
		return true;
	}

	public static int pollSubstitutionSide() {
		int side = announcedSide;
		announcedSide = -1;
		return side;
	}

	public static int getPendingChanges() {
		return queued;
	}
}
