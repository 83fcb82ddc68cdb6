package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * one player on court. Positions are 16.16 metres as in MatchEngine: x along the court, z across
 * it, and the height is kept apart in altitude. Team.update steers every player the user does not
 * steer; the user steers through moveTo, setFacing and sendCommand. The states MatchEngine reads
 * are 0 standing, 2 running, 4 shooting, 6 passing, 8 calling for the ball, 13 ready at the
 * free-throw line, 17 lined up and 18 fouled. 3 is a steal try and 5 a jump.
 */
public class Player {
	public static int[] iconFrames = new int[48];
	public AnimatedSprite sprite;
	// the rims are at x ±833867, 199753 high. Shots from beyond 6.75 m count 3, and the
	// free-throw line is 4.225 m from the rim.
	static final int RIM_X = 833867;
	static final int RIM_Y = 199753;
	static final int THREE = 442368;
	static final int FREE_THROW = 276890;
	private static Vec3 span = new Vec3();
	private static Vec3 rim = new Vec3();

	Team team;
	Ball ball;
	PlayerInfo info;
	private int[] stats;
	int side;
	int slot;
	Vec3 position = new Vec3();
	// the facing, one metre long
	Vec3 direction = new Vec3();
	// where the player runs to, at pace, a 16.16 share of his top speed
	Vec3 target = new Vec3();
	int pace;
	int altitude;
	int state;
	int stateTime;
	// 5 while he takes free throws
	int phase;
	int substate;
	boolean controlled;
	private Player passTarget;
	int jumpStart;
	int jumpTime;
	private int jumpHeight;
	int shotPoints;
	boolean released;
	// the user's shot away from the rim, let go by him with the gauge
	private boolean aimed;
	private int shotPower;
	int burstUntil;
	// when the computer next chooses for him, and the end of a drive or a cut
	int thinkTime;
	int runUntil;
	private int animation;
	private int animationTime;

	public Player(Team team, Ball ball, int side, int slot) {
		this.team = team;
		this.ball = ball;
		this.side = side;
		this.slot = slot;
		direction.set(65536, 0, 0);
	}

	public void setInfo(PlayerInfo info, int[] stats) {
		this.info = info;
		this.stats = stats;
	}

	/**
	 * the signed id: slot s of teams[0] gives s + 1, of teams[1] -(s + 1), and null gives 0.
	 */
	public static int getId(Player player) {
		if (player == null) {
			return 0;
		}
		return player.side == 0 ? player.slot + 1 : -player.slot - 1;
	}

	public PlayerInfo getInfo() {
		return info;
	}

	public int getTeamIndex() {
		return side;
	}

	public int getSlot() {
		return slot;
	}

	public int getState() {
		return state;
	}

	// 6 while he holds the ball right under the basket he attacks, so fire shoots at once
	public int getAction() {
		if (ball.getOwner() == this && MatchEngine.isNearGoal(position)
				&& position.x > 0 == team.attacksRight()) {
			return 6;
		}
		return 0;
	}

	// slot 0 is always role 0, so the team always has one. Role 2 is lined up.
	public int getRole() {
		if (slot == 0) {
			return 0;
		}
		return state == 17 ? 2 : 1;
	}

	// flags are read only for role 3, which no player takes
	public int getFlags() {
		return 0;
	}

	// 3 while he is open for a pass, 4 while he calls for it
	public int getSubstate() {
		return substate;
	}

	/**
	 * what fire does for him without the ball: 1 jumps at a loose ball within 3 m or at a shooter
	 * within 2.5 m, 0 tries a steal from a carrier within 2.5 m, and 2 hands control to the team mate
	 * nearest the ball.
	 */
	public int getDefenseMode() {
		Player owner = ball.getOwner();
		int distance = distanceTo(ball.getPosition());
		if (owner == null) {
			return distance < 196608 ? 1 : 2;
		}
		if (owner.side == side) {
			return 0;
		}
		if (distance > 163840) {
			return 2;
		}
		return owner.state == 4 ? 1 : 0;
	}

	// 1 while he shoots or drives into the paint with the ball, which the crowd cheers
	public int getEventCount() {
		if (state == 4 || ball.getOwner() == this
				&& MatchEngine.getZone(position.x, position.z, team.attacksRight()) == 1) {
			return 1;
		}
		return 0;
	}

	public int[] getStats() {
		return stats;
	}

	/**
	 * commands are single bits: 1 shoot, 4 pass to the pass target, 8 jump, 16 try a steal, 32 stop
	 * (no key held), 256 take the ball on the free-throw line, 512 shoot the free throw, 16384 a
	 * quick turn with a burst of speed. pressed is false when the command comes from no key or a
	 * release.
	 */
	public void sendCommand(int command, int time, boolean pressed) {
		switch (command) {
		case 1:
			shoot(time);
			break;
		case 4:
			pass(time);
			break;
		case 8:
			if (jumpTime == 0 && state != 4 && state != 13 && state < 17) {
				setState(5, time);
				startJump(build().get(2), build().get(3), time);
			}
			break;
		case 16:
			steal(time);
			break;
		case 32:
			if (controlled) {
				target.copy(position);
				pace = 0;
			}
			break;
		case 256: {
			int sign = team.attacksRight() ? 1 : -1;
			position.set(sign * (RIM_X - FREE_THROW), 0, 0);
			target.copy(position);
			pace = 0;
			direction.set(sign << 16, 0, 0);
			setState(13, time);
			ball.freeThrower = this;
			break;
		}
		case 512:
			// the ball leaves in MatchEngine's next free-throw step, through Ball.kick
			if (state == 13) {
				setState(4, time);
				shotPoints = 1;
				released = true;
				MotionTable motion = MatchEngine.getMotionB(1);
				startJump(motion.get(0), motion.get(1), time);
				MatchEngine.shootFreeThrow();
			}
			break;
		case 16384:
			burstUntil = time + 600;
			break;
		default:
			break;
		}
	}

	public void setPassTarget(Player target) {
		passTarget = target;
	}

	public void setControlled(boolean controlled) {
		this.controlled = controlled;
	}

	public boolean isControllable() {
		return altitude == 0 && state != 4 && state != 13 && state < 17;
	}

	public void setPhase(int phase, int time) {
		this.phase = phase;
	}

	public boolean canPass() {
		return ball.getOwner() == this && (state == 0 || state == 2);
	}

	// the aimed release: the ball leaves now, as good as the height of the jump
	public void performShot() {
		if (state == 4 && !released && aimed && ball.getOwner() == this) {
			release(MatchEngine.getMatchClock());
		}
	}

	public void moveTo(Vec3 target, int time) {
		if (isControllable()) {
			this.target.copy(target);
			pace = 65536;
		}
	}

	public void setFacing(Vec3 target) {
		face(target.x - position.x, target.z - position.z);
	}

	public boolean isFacingLeft() {
		return direction.x < 0;
	}

	public Vec3 getPosition() {
		return position;
	}

	public Vec3 getDirection() {
		return direction;
	}

	public void copyPosition(Vec3 out) {
		out.copy(position);
	}

	// the distance across the floor
	public int distanceTo(Vec3 point) {
		return length(point.x - position.x, point.z - position.z);
	}

	public int getAltitude() {
		return altitude;
	}

	/**
	 * the facing as a 16.16 angle in 0..2π from +x towards -z, by atan(r) ≈ r * (π/4 + 0.273 * (1 -
	 * r)) on the octant. For example, facing -x gives π (205887).
	 */
	public int getAngle() {
		int x = direction.x;
		int y = -direction.z;
		int ax = Math.abs(x);
		int ay = Math.abs(y);
		if (ax == 0 && ay == 0) {
			return 0;
		}
		int r = ax > ay ? Util.div(ay, ax) : Util.div(ax, ay);
		int angle = Util.mul(r, 51472 + Util.mul(17891, 65536 - r));
		if (ay > ax) {
			angle = 102944 - angle;
		}
		if (x < 0) {
			angle = 205887 - angle;
		}
		if (y < 0) {
			angle = 411775 - angle;
		}
		return angle % 411775;
	}

	public int getSkill() {
		return (info.rating << 16) / 100;
	}

	// during a jump shot, the share of the jump's height reached, which is kept at the release
	public int getShotPower(boolean unused) {
		return shotPower;
	}

	public int getAnimation() {
		return animation;
	}

	public int getAnimationTime() {
		return animationTime;
	}

	/**
	 * the player animation (resource 1024) over his body, shirt, shorts, head and the ball layer,
	 * which only the animations of a player with the ball show. The shirts are the
	 * home or away kit by side.
	 */
	public void loadGraphics() {
		sprite = Util.loadAnimation(1024, false);
		sprite.setLayers(5);
		sprite.addSprite(MatchEngine.getKitSprite((info.id & 1) * 3, 0));
		sprite.addSprite(MatchEngine.getShirtSprite(0, side == 1));
		sprite.addSprite(MatchEngine.getShirtSprite(3, side == 1));
		sprite.addSprite(MatchEngine.getKitSprite(7 + (info.id & 3), 0));
		sprite.addSprite(MatchEngine.getKitSprite(6, 0));
	}

	public void save(DataOutputStream out) throws IOException {
		out.writeInt(position.x);
		out.writeInt(position.z);
		out.writeInt(direction.x);
		out.writeInt(direction.z);
		out.writeInt(target.x);
		out.writeInt(target.z);
		out.writeInt(pace);
		out.writeInt(altitude);
		out.writeInt(state);
		out.writeInt(stateTime);
		out.writeInt(phase);
		out.writeBoolean(controlled);
		MatchEngine.writePlayer(passTarget, out);
		out.writeInt(jumpStart);
		out.writeInt(jumpTime);
		out.writeInt(jumpHeight);
		out.writeInt(shotPoints);
		out.writeBoolean(released);
		out.writeBoolean(aimed);
		out.writeInt(shotPower);
		out.writeInt(burstUntil);
		out.writeInt(thinkTime);
		out.writeInt(runUntil);
	}

	public void load(DataInputStream in) throws IOException {
		position.set(in.readInt(), 0, in.readInt());
		direction.set(in.readInt(), 0, in.readInt());
		target.set(in.readInt(), 0, in.readInt());
		pace = in.readInt();
		altitude = in.readInt();
		state = in.readInt();
		stateTime = in.readInt();
		phase = in.readInt();
		controlled = in.readBoolean();
		passTarget = MatchEngine.readPlayer(in);
		jumpStart = in.readInt();
		jumpTime = in.readInt();
		jumpHeight = in.readInt();
		shotPoints = in.readInt();
		released = in.readBoolean();
		aimed = in.readBoolean();
		shotPower = in.readInt();
		burstUntil = in.readInt();
		thinkTime = in.readInt();
		runUntil = in.readInt();
	}

	/**
	 * one frame: the jump, the timed states and the run towards target. A jump shot leaves at the
	 * top of the jump, except the user's aimed one (with setting 5 on, away from the rim), which
	 * leaves on performShot or else as he lands.
	 */
	void update(int clock, int dt) {
		if (jumpTime > 0) {
			int s = ((clock - jumpStart) << 16) / jumpTime;
			if (s >= 65536) {
				altitude = 0;
				jumpTime = 0;
				if (state == 4 && !released && ball.getOwner() == this) {
					release(clock);
				}
				if (state == 4 || state == 5) {
					setState(0, clock);
				}
			} else {
				altitude = Util.mul(jumpHeight << 2, Util.mul(s, 65536 - s));
				if (state == 4 && !released) {
					shotPower = Util.div(altitude, jumpHeight);
					if (s >= 32768 && !aimed) {
						release(clock);
					}
				}
			}
		}
		if ((state == 3 || state == 6) && clock - stateTime > 350
				|| (state == 8 || state == 18) && clock - stateTime > 1500) {
			setState(0, clock);
		}
		int dx = target.x - position.x;
		int dz = target.z - position.z;
		int distance = length(dx, dz);
		boolean moving = false;
		if (pace > 0 && distance > 3277 && isControllable()) {
			int speed = Util.mul((build().get(ball.getOwner() == this ? 1 : 0) << 16) / 100, pace);
			if (clock < burstUntil) {
				speed += speed >> 1;
			}
			int step = Util.mul(speed, dt);
			if (step >= distance) {
				position.x = target.x;
				position.z = target.z;
			} else {
				position.x += Util.mul(Util.div(dx, distance), step);
				position.z += Util.mul(Util.div(dz, distance), step);
			}
			if (!isUser()) {
				face(dx, dz);
			}
			moving = step > 0;
		}
		if (state == 0 || state == 2) {
			state = moving ? 2 : 0;
		}
		int a = build().get(6 + (state << 1) + (ball.getOwner() == this ? 1 : 0));
		if (a != animation) {
			animation = a;
			animationTime = clock;
		}
	}

	boolean isUser() {
		return controlled && MatchEngine.getSelectedPlayer() == this;
	}

	void goTo(Vec3 spot, int pace) {
		target.set(Util.clamp(spot.x, -919181, 919181), 0, Util.clamp(spot.z, -479723, 479723));
		this.pace = pace;
	}

	void face(int dx, int dz) {
		int distance = length(dx, dz);
		if (distance > 0) {
			direction.set(Util.div(dx, distance), 0, Util.div(dz, distance));
		}
	}

	void setState(int state, int time) {
		this.state = state;
		stateTime = time;
	}

	// percent the user's side gains at the easy setting and the computer's side at the hard one
	int edge() {
		int d = MatchEngine.getDifficulty() - 1;
		return (side == MatchEngine.getActiveSide() ? -d : d) << 3;
	}

	// his build's table: position 0 and 1 are guards, then wings, forwards and centres
	MotionTable build() {
		return MatchEngine.getMotionA(Math.max(0, info.position - 1));
	}

	private void startJump(int heightCm, int duration, int start) {
		jumpHeight = (heightCm << 16) / 100;
		jumpTime = duration;
		jumpStart = start;
		target.copy(position);
		pace = 0;
	}

	private void shoot(int time) {
		if (ball.getOwner() != this || jumpTime > 0 || state == 4 || state == 6 || state == 13
				|| state >= 17) {
			return;
		}
		rim.set(team.attacksRight() ? RIM_X : -RIM_X, 0, 0);
		shotPoints = distanceTo(rim) > THREE ? 3 : 2;
		face(rim.x - position.x, -position.z);
		MotionTable motion = MatchEngine.getMotionB(shotPoints);
		setState(4, time);
		released = false;
		shotPower = 0;
		aimed = isUser() && GameCanvas.getOption(5) != 0 && getAction() != 6;
		startJump(motion.get(0), motion.get(1), time);
		if (aimed) {
			MatchEngine.setJumpHeight(jumpHeight);
			MatchEngine.setCameraActive(true);
		}
	}

	/**
	 * the chance in percent is the table's chance at the rim less its drop per metre, moved by
	 * rating, difficulty and timing (-20 at no height, +20 at the top of the jump), and less 20 with
	 * a player of the other side within 1.2 m or 8 within 2.5 m. A jumping player of the other side
	 * within 1.3 m fouls 15 times in 100 and otherwise blocks 40 (± half the rating gap).
	 */
	void release(int time) {
		released = true;
		rim.set(team.attacksRight() ? RIM_X : -RIM_X, 0, 0);
		MotionTable motion = MatchEngine.getMotionB(shotPoints);
		int chance = motion.get(5) - Util.mul(distanceTo(rim), motion.get(6)) / 10
				+ (info.rating - 70) / 2 + edge();
		int quality = aimed ? shotPower : 32768 + (getSkill() >> 2);
		chance += (quality * 40 >> 16) - 20;
		Player guard = nearest(team.opponent, position);
		int distance = distanceTo(guard.position);
		if (distance < 78643) {
			chance -= 20;
		} else if (distance < 163840) {
			chance -= 8;
		}
		boolean blocked = false;
		if (guard.state == 5 && guard.altitude > 19661 && distance < 85197) {
			int roll = Util.random(100);
			if (roll < 15) {
				guard.foul(this, shotPoints, time);
				return;
			}
			blocked = roll < 55 + (guard.info.rating - info.rating) / 2;
		}
		stats[1]++;
		if (shotPoints == 3) {
			stats[3]++;
		}
		if (blocked) {
			ball.block(this, guard, time);
		} else {
			ball.shoot(this, shotPoints, Util.random(100) < Util.clamp(chance, 3, 97), 0, time);
		}
	}

	private void pass(int time) {
		if (ball.getOwner() != this || passTarget == null || passTarget == this
				|| passTarget.side != side || jumpTime > 0 || state == 13 || state >= 17) {
			return;
		}
		face(passTarget.position.x - position.x, passTarget.position.z - position.z);
		setState(6, time);
		pace = 0;
		ball.pass(this, passTarget, time);
	}

	/**
	 * a reach for the ball of a carrier within his steal reach: a shooter in the air is always
	 * fouled. Otherwise it steals with a chance of 25 percent, ± half the gap between his rating and
	 * the carrier's control, unless the carrier is in a burst, and fouls 5 times in 100.
	 */
	private void steal(int time) {
		if (jumpTime > 0 || state == 3 || state == 4 || state == 13 || state >= 17) {
			return;
		}
		setState(3, time);
		Player owner = ball.getOwner();
		if (owner == null || owner.side == side || !Referee.isLive()
				|| distanceTo(owner.position) > (build().get(5) << 16) / 100) {
			return;
		}
		face(owner.position.x - position.x, owner.position.z - position.z);
		if (owner.state == 4 && !owner.released) {
			foul(owner, owner.shotPoints, time);
			return;
		}
		int roll = Util.random(100);
		if (time >= owner.burstUntil && roll < 25 + (info.rating - owner.info.control) / 2 + edge()) {
			ball.steal(this, time);
		} else if (roll >= 95) {
			foul(owner, 0, time);
		}
	}

	// a foul on other, who falls for a moment; a shot he had not let go is off, gauge and all
	void foul(Player other, int points, int time) {
		other.setState(18, time);
		if (other.aimed && !other.released) {
			MatchEngine.setCameraActive(false);
		}
		other.released = true;
		Referee.onFoul(this, other, points, time);
	}

	// the player of team nearest to point
	static Player nearest(Team team, Vec3 point) {
		Player best = null;
		int bestDistance = 0;
		for (int i = 0; i < 5; i++) {
			int distance = team.players[i].distanceTo(point);
			if (best == null || distance < bestDistance) {
				best = team.players[i];
				bestDistance = distance;
			}
		}
		return best;
	}

	static int length(int dx, int dz) {
		span.set(dx, 0, dz);
		return span.horizontalLength();
	}
}
