package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * the ball, in 16.16 metres with y the height. It is held by its owner, flies to a receiver in a
 * pass (pass state 1), flies to the rim in a shot (pass state 0 with the shooter as receiver), or
 * lies loose and bounces until a player in reach takes it. Baskets, misses, and the ball going out
 * are passed on to the Referee.
 */
public class Ball {
	public boolean airborne;
	// 9.8 m/s², and the ball's radius of 0.12 m
	private static final int GRAVITY = 642253;
	private static final int RADIUS = 7864;
	private Team[] teams;
	private Vec3 position = new Vec3();
	private Vec3 velocity = new Vec3();
	private Vec3 start = new Vec3();
	// where a pass or shot ends
	Vec3 target = new Vec3();
	private Player owner;
	private Player receiver;
	private Player shooter;
	private Player passer;
	private Player assist;
	private Player lastTouch;
	// the player on the free-throw line, from the hand-over until his throw reaches the rim
	Player freeThrower;
	// 1 for a pass, 2 for a shot, 0 otherwise
	private int flight;
	private int flightStart;
	private int flightTime;
	private int arc;
	private int points;
	private boolean made;
	private boolean dunk;
	private boolean changed;
	// the side whose missed shot is coming down, or -1
	private int reboundSide = -1;
	private boolean outOfBounds;
	// placed by the referee, it stays where it is until someone takes it
	private boolean still;
	// one bit per slot of the other side for each player who tried to cut out this pass
	private int tried;

	public void init(Team home, Team away) {
		teams = new Team[] { home, away };
	}

	public Player getOwner() {
		return owner;
	}

	public Player getReceiver() {
		return flight != 0 ? receiver : null;
	}

	public int getPassState() {
		return flight == 1 ? 1 : 0;
	}

	public Vec3 getPosition() {
		return position;
	}

	/**
	 * the free throw from MatchEngine's meter. The offsets are the two meter values less the
	 * centre, each within ±32768. The chance is 95 percent less 90 for an offset sum of 1.0, and a
	 * fifth of the taker's control above 70 more. arc is in tenths of a metre.
	 */
	public void kick(int unusedA, int offsetX, int offsetY, int arc, int time, int unusedB) {
		Player taker = owner;
		if (taker == null) {
			return;
		}
		int error = Math.abs(offsetX) + Math.abs(offsetY);
		int chance = 95 - (error * 90 >> 16) + (taker.info.control - 70) / 5 + taker.edge();
		taker.getStats()[5]++;
		shoot(taker, 1, Util.random(100) < chance, (arc << 16) / 10, time);
	}

	/**
	 * caught is true when a player takes the ball in play, which MatchEngine hears through
	 * onBallCaught, and false when the referee hands it over. A player still passing is done, and
	 * the computer takes 400 ms before it chooses what he does with the ball.
	 */
	public void giveTo(Player player, boolean caught, int time, int unused) {
		assist = flight == 1 && player == receiver && passer.side == player.side ? passer : null;
		if (caught && reboundSide >= 0) {
			player.getStats()[player.side == reboundSide ? 7 : 8]++;
			MatchEngine.onPlayerEvent(player, 11, time);
		}
		reboundSide = -1;
		if (player.state == 6) {
			player.setState(0, time);
		}
		player.thinkTime = time + 400;
		owner = player;
		lastTouch = player;
		changed = true;
		outOfBounds = false;
		still = false;
		airborne = false;
		if (caught) {
			MatchEngine.onBallCaught(player);
		}
		flight = 0;
		receiver = null;
		shooter = null;
	}

	// a dead ball at rest at that point
	public void placeAt(int x, int y, int z) {
		changed |= owner != null;
		owner = null;
		flight = 0;
		receiver = null;
		shooter = null;
		reboundSide = -1;
		outOfBounds = false;
		still = true;
		airborne = false;
		position.set(x, y, z);
		velocity.set(0, 0, 0);
	}

	/**
	 * the ball moves after the players: with its owner, along a pass or shot, or loose. A loose
	 * ball in play goes to the nearest player within 0.7 m whose reach (his build's reach plus his
	 * altitude) is above it, where the side of a missed shot counts 0.35 m further off (boxed out).
	 * One that lands out of bounds is a violation of the last player who touched it, as is an owner
	 * who steps out.
	 */
	public void update(int clock, int dt) {
		if (owner != null) {
			position.set(owner.position.x + Util.mul(owner.direction.x, 22938),
					65536 + owner.altitude + (owner.state == 4 ? 78643 : 0),
					owner.position.z + Util.mul(owner.direction.z, 22938));
			if (!outOfBounds && Referee.isLive() && owner.state != 13 && isOut(owner.position)) {
				outOfBounds = true;
				Referee.onViolation(owner, 0, clock);
			}
			return;
		}
		if (flight != 0) {
			fly(clock);
			return;
		}
		if (!still) {
			velocity.y -= Util.mul(GRAVITY, dt);
			position.x += Util.mul(velocity.x, dt);
			position.y += Util.mul(velocity.y, dt);
			position.z += Util.mul(velocity.z, dt);
			if (position.y < RADIUS) {
				position.y = RADIUS;
				velocity.y = velocity.y < -39322 ? -velocity.y * 3 / 5 : 0;
				velocity.x -= Util.mul(velocity.x, dt << 1);
				velocity.z -= Util.mul(velocity.z, dt << 1);
			}
			airborne = position.y > RADIUS + 6554;
		}
		if (!Referee.isLive() || outOfBounds) {
			return;
		}
		if (isOut(position) && position.y < 65536 && lastTouch != null) {
			outOfBounds = true;
			velocity.set(0, 0, 0);
			Referee.onViolation(lastTouch, 0, clock);
			return;
		}
		Player best = null;
		int bestDistance = 45875;
		for (int t = 0; t < 2; t++) {
			for (int i = 0; i < 5; i++) {
				Player p = teams[t].players[i];
				int distance = p.distanceTo(position) + (p.side == reboundSide ? 22938 : 0);
				if (p.state != 13 && p.state < 17 && distance < bestDistance
						&& position.y <= (p.build().get(4) << 16) / 100 + p.altitude) {
					best = p;
					bestDistance = distance;
				}
			}
		}
		if (best != null) {
			giveTo(best, true, clock, 0);
		}
	}

	public boolean ownerChanged() {
		boolean result = changed;
		changed = false;
		return result;
	}

	public void save(DataOutputStream out) throws IOException {
		MatchEngine.writePlayer(owner, out);
		MatchEngine.writePlayer(receiver, out);
		MatchEngine.writePlayer(shooter, out);
		MatchEngine.writePlayer(passer, out);
		MatchEngine.writePlayer(assist, out);
		MatchEngine.writePlayer(lastTouch, out);
		MatchEngine.writePlayer(freeThrower, out);
		Vec3[] vectors = { position, velocity, start, target };
		for (int i = 0; i < 4; i++) {
			out.writeInt(vectors[i].x);
			out.writeInt(vectors[i].y);
			out.writeInt(vectors[i].z);
		}
		out.writeInt(flight);
		out.writeInt(flightStart);
		out.writeInt(flightTime);
		out.writeInt(arc);
		out.writeInt(points);
		out.writeBoolean(made);
		out.writeBoolean(dunk);
		out.writeInt(reboundSide);
		out.writeBoolean(outOfBounds);
		out.writeBoolean(still);
		out.writeInt(tried);
	}

	public void load(DataInputStream in) throws IOException {
		owner = MatchEngine.readPlayer(in);
		receiver = MatchEngine.readPlayer(in);
		shooter = MatchEngine.readPlayer(in);
		passer = MatchEngine.readPlayer(in);
		assist = MatchEngine.readPlayer(in);
		lastTouch = MatchEngine.readPlayer(in);
		freeThrower = MatchEngine.readPlayer(in);
		Vec3[] vectors = { position, velocity, start, target };
		for (int i = 0; i < 4; i++) {
			vectors[i].set(in.readInt(), in.readInt(), in.readInt());
		}
		flight = in.readInt();
		flightStart = in.readInt();
		flightTime = in.readInt();
		arc = in.readInt();
		points = in.readInt();
		made = in.readBoolean();
		dunk = in.readBoolean();
		reboundSide = in.readInt();
		outOfBounds = in.readBoolean();
		still = in.readBoolean();
		tried = in.readInt();
		airborne = flight != 0;
	}

	public void dispose() {
		teams = null;
		owner = null;
		receiver = null;
		shooter = null;
		passer = null;
		assist = null;
		lastTouch = null;
		freeThrower = null;
	}

	/**
	 * a shot from by to the rim he attacks, released 2.2 m above his altitude. A miss aims 0.15 to
	 * 0.3 m short of the rim's centre and up to 0.2 m aside, so it comes off the rim. arc 0 takes
	 * the shot table's arc.
	 */
	void shoot(Player by, int points, boolean made, int arc, int time) {
		MotionTable motion = MatchEngine.getMotionB(points);
		int sign = by.team.attacksRight() ? 1 : -1;
		start.set(by.position.x, 144179 + by.altitude, by.position.z);
		target.set(sign * Player.RIM_X, Player.RIM_Y, 0);
		if (!made) {
			target.x -= sign * (9830 + Util.random(9830));
			target.z += Util.random(26214) - 13107;
		}
		this.arc = arc > 0 ? arc : (motion.get(2) << 16) / 100;
		flightTime = motion.get(3) + Util.mul(by.distanceTo(target), motion.get(4));
		this.points = points;
		this.made = made;
		dunk = by.getAction() == 6;
		shooter = by;
		receiver = by;
		lastTouch = by;
		begin(2, time);
	}

	// a pass at 1.2 m high with a 0.3 m arc, 200 ms plus 70 ms a metre to the receiver's spot
	void pass(Player from, Player to, int time) {
		start.set(from.position.x, 78643, from.position.z);
		target.set(to.position.x, 78643, to.position.z);
		arc = 19661;
		flightTime = 200 + Util.mul(from.distanceTo(target), 70);
		passer = from;
		receiver = to;
		lastTouch = from;
		tried = 0;
		begin(1, time);
	}

	// a blocked shot drops from 2.5 m, knocked 3 m/s the way the blocker faces
	void block(Player by, Player blocker, int time) {
		owner = null;
		flight = 0;
		changed = true;
		still = false;
		position.set(by.position.x, 163840, by.position.z);
		velocity.set(blocker.direction.x * 3, 0, blocker.direction.z * 3);
		lastTouch = blocker;
		blocker.getStats()[13]++;
		Referee.onMiss(by, time);
		reboundSide = Referee.isLive() ? by.side : -1;
		MatchEngine.onPlayerEvent(blocker, 6, time);
	}

	void steal(Player thief, int time) {
		Player victim = owner;
		victim.getStats()[12]++;
		thief.getStats()[11]++;
		giveTo(thief, true, time, 0);
		MatchEngine.onPlayerLost(victim);
		MatchEngine.onPlayerEvent(thief, 9, time);
	}

	private void begin(int kind, int time) {
		flight = kind;
		flightStart = time;
		owner = null;
		changed = true;
		still = false;
		airborne = true;
		position.copy(start);
	}

	/**
	 * along the flight, the ball follows the straight line from start to target raised by 4 * arc
	 * * s * (1 - s), with s the share of the flight time. At the end a pass is caught by a receiver
	 * within 1.2 m, and a shot scores or comes off the rim; otherwise the ball goes on loose.
	 */
	private void fly(int clock) {
		int s = ((clock - flightStart) << 16) / flightTime;
		if (s < 65536) {
			position.set(start.x + Util.mul(target.x - start.x, s),
					start.y + Util.mul(target.y - start.y, s) + Util.mul(arc << 2, Util.mul(s, 65536 - s)),
					start.z + Util.mul(target.z - start.z, s));
			if (flight == 1) {
				intercept(clock);
			}
			return;
		}
		position.copy(target);
		int seconds = (flightTime << 16) / 1000;
		velocity.set(Util.div(target.x - start.x, seconds),
				Util.div(target.y - start.y - (arc << 2), seconds), Util.div(target.z - start.z, seconds));
		if (flight == 1) {
			if (receiver.distanceTo(position) < 78643 && receiver.state != 13 && receiver.state < 17) {
				giveTo(receiver, true, clock, 0);
			} else {
				flight = 0;
			}
			return;
		}
		flight = 0;
		Player by = shooter;
		shooter = null;
		if (points == 1) {
			freeThrower = null;
			by.phase = 0;
		}
		if (made) {
			velocity.set(0, -131072, 0);
			Referee.onBasket(by, points, clock);
			if (assist != null && points > 1) {
				assist.getStats()[9]++;
			}
			// the messages: 2 points, 3 points, a free throw, or a slam dunk from under the rim
			int event = points == 3 ? 2 : points == 1 ? 13 : dunk ? 7 : 0;
			MatchEngine.onGoalEvent(by, 0, event, clock);
			MatchEngine.triggerCrowdEvent(event);
		} else {
			// off the rim and back over the court, 1..3 m/s out, 2..3.5 m/s up
			int sign = target.x > 0 ? 1 : -1;
			velocity.set(-sign * (65536 + Util.random(131072)), 131072 + Util.random(98304),
					Util.random(196608) - 98304);
			Referee.onMiss(by, clock);
			reboundSide = Referee.isLive() ? by.side : -1;
			MatchEngine.onPlayerEvent(by, 4, clock);
		}
		assist = null;
	}

	/**
	 * each player of the other side gets one try when the pass comes within 0.45 m and below his
	 * reach: 15 percent, ± half the gap between his rating and the passer's passing.
	 */
	private void intercept(int clock) {
		Team other = teams[1 - passer.side];
		for (int i = 0; i < 5; i++) {
			Player p = other.players[i];
			if ((tried & 1 << i) != 0 || p.state == 13 || p.state >= 17
					|| p.distanceTo(position) >= 29491
					|| position.y > (p.build().get(4) << 16) / 100 + p.altitude) {
				continue;
			}
			tried |= 1 << i;
			if (Util.random(100) < 15 + (p.info.rating - passer.info.passing) / 2 + p.edge()) {
				passer.getStats()[12]++;
				p.getStats()[11]++;
				giveTo(p, true, clock, 0);
				MatchEngine.onPlayerEvent(p, 9, clock);
				return;
			}
		}
	}

	private static boolean isOut(Vec3 point) {
		return Math.abs(point.x) > 938842 || Math.abs(point.z) > 499384;
	}
}
