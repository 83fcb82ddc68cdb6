/*
 * Plays a whole match only through GameCanvas key presses and fixed 20 ms steps, then checks
 * movement, passing, shooting, rebounds, steals, blocks, free throws, the computer's play, tactics
 * and the shot clock. start clears the static overlay flag, seeds the random generator with 3 and
 * waits until the ball is live, so each test begins from the same random sequence. The canvas and
 * the simulated clock are static and shared by all helpers, and end drops the match afterwards.
 * Outcomes still hang on chance, so several tests repeat a setup a bounded number of times until
 * the event happens.
 */
package com.ea.game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * the court's jobs through GameCanvas's keys and ticks: team 0 (the user, attacking +x) against
 * team 1, started and past the jump ball.
 */
public class CourtTest {
	static GameCanvas canvas;
	/**
	 * The simulated clock given to canvas.step: it starts at the real ticks but then moves only 20
	 * ms a step, so results do not depend on how fast the tests run.
	 */
	static int time;
	Ball ball;
	Team user;
	Team other;

	@Before
	public void start() {
		start(1);
	}

	@After
	public void end() {
		GameCanvas.match = null;
	}

	// as the menus launch a match, with no menu or dialog left up by an earlier test
	void start(int difficulty) {
		canvas = TestHost.startGame();
		try {
			// The flag is private and static, so it is set through reflection; being static, it
			// would otherwise carry over from an earlier test.
			Field dialog = GameScreen.class.getDeclaredField("overlayOpen");
			dialog.setAccessible(true);
			dialog.set(null, Boolean.FALSE);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		GameCanvas.setSetting(1, difficulty);
		Util.seedRandom(3);
		GameCanvas.startMatch(0, 1, 0, false, 600000);
		MatchEngine.setPausedState(false);
		GameScreen.setMenuOpen(false);
		time = Util.getTicks();
		// 1000 steps are 20 s of simulated time for loading and the jump ball.
		assertTrue(stepUntil(() -> !MatchEngine.isLoading() && Referee.isLive(), 1000));
		ball = MatchEngine.getBall();
		user = MatchEngine.getTeam(0);
		other = MatchEngine.getTeam(1);
	}

	static void step(int ticks) {
		for (int i = 0; i < ticks; i++) {
			time += 20;
			canvas.step(time);
		}
	}

	static boolean stepUntil(BooleanSupplier done, int ticks) {
		for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
			step(1);
		}
		return done.getAsBoolean();
	}

	/**
	 * After the release one more step runs, so the release is handled before the caller checks
	 * anything.
	 */
	static void key(int code, int ticks) {
		canvas.keyPressed(code);
		step(ticks);
		canvas.keyReleased(code);
		step(1);
	}

	// the referee's hand-over of the ball to p, standing at x, z in metres
	void give(Player p, int x, int z) {
		p.position.set(x << 16, 0, z << 16);
		p.goTo(p.position, 0);
		ball.giveTo(p, false, MatchEngine.getMatchClock(), 0);
		step(1);
	}

	@Test
	public void selectedPlayerRunsInEightDirections() {
		int[] keys = { Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM1,
				Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9 };
		int[] dx = { 0, 0, -1, 1, -1, 1, -1, 1 };
		int[] dz = { -1, 1, 0, 0, -1, -1, 1, 1 };
		give(user.getPlayer(0), -3, 0);
		for (int i = 0; i < 8; i++) {
			Player p = MatchEngine.getSelectedPlayer();
			int x = p.getPosition().x;
			int z = p.getPosition().z;
			key(keys[i], 15);
			// 13107 is 0.2 in 16.16, so integer division turns any move under 0.2 m into 0: for
			// key 6, +40000 in x gives 3 and signum 1, while a drift of -9000 in z gives 0.
			assertEquals(dx[i], Integer.signum((p.getPosition().x - x) / 13107));
			assertEquals(dz[i], Integer.signum((p.getPosition().z - z) / 13107));
		}
	}

	// a held fire key jumps, and it is let go at the top of the jump, where the gauge is full
	void aimedShot(Player p) {
		canvas.keyPressed(Canvas.KEY_NUM5);
		// Up to 100 steps, 2 s, for the jump and gauge; if the threshold is never passed the test
		// fails instead of shooting early.
		assertTrue(stepUntil(() -> p.getState() == 4 && p.getShotPower(false) > 62000, 100));
		canvas.keyReleased(Canvas.KEY_NUM5);
		step(1);
		stepUntil(() -> ball.getReceiver() == null, 200);
	}

	// until the ball is in play, after any free throws
	static void playOn() {
		stepUntil(() -> Referee.isLive() && Referee.getFreeThrowsLeft() == 0, 1000);
	}

	// until a computer's shot has left the shooter and reached the rim
	void shotOver(Player shooter) {
		stepUntil(() -> ball.getOwner() != shooter && ball.getReceiver() == null, 200);
	}

	int userRebounds() {
		int n = 0;
		for (int i = 0; i < 5; i++) {
			n += user.getPlayer(i).getStats()[8];
		}
		return n;
	}

	@Test
	public void fireAwayFromTheBallOnDefenceSwitchesToTheMateNearestIt() {
		give(other.getPlayer(0), 3, 0);
		Player far = MatchEngine.getSelectedPlayer();
		// 786432 is 12 << 16, so the selected player stands 12 m from the ball at 3 m.
		far.position.set(-786432, 0, 0);
		key(Canvas.KEY_NUM5, 1);
		Player near = MatchEngine.getSelectedPlayer();
		assertTrue(near.distanceTo(ball.getPosition()) < far.distanceTo(ball.getPosition()));
	}

	@Test
	public void aTapOpensPassSelectionAndADirectionPassesToThatMate() {
		give(user.getPlayer(0), 2, 0);
		key(Canvas.KEY_NUM5, 2);
		key(Canvas.KEY_NUM2, 1);
		assertTrue(stepUntil(() -> ball.getOwner() != null, 100));
		assertSame(user.getPlayer(1), ball.getOwner());
		assertSame(user.getPlayer(1), MatchEngine.getSelectedPlayer());
	}

	@Test
	public void aHeldShotLetGoAtTheTopOfTheGaugeScoresTwo() {
		give(user.getPlayer(4), 11, 0);
		aimedShot(user.getPlayer(4));
		assertEquals(2, user.getScore());
		assertEquals(1, user.getPlayer(4).getStats()[1]);
	}

	@Test
	public void aBasketFromBeyondTheArcCountsThree() {
		Player p = user.getPlayer(1);
		// A shot from 5 m can miss, so it is retried up to 10 times after play resumes, until the
		// first points, which must then be 3.
		for (int i = 0; i < 10 && user.getScore() == 0; i++) {
			playOn();
			give(p, 5, 0);
			aimedShot(p);
		}
		assertEquals(3, user.getScore());
		assertEquals(1, p.getStats()[4]);
	}

	@Test
	public void aMissComesOffTheRimAndADefensiveReboundChangesPossession() {
		Player shooter = other.getPlayer(1);
		for (int i = 0; i < 10 && userRebounds() == 0; i++) {
			playOn();
			give(shooter, -4, 0);
			shooter.sendCommand(1, MatchEngine.getMatchClock(), true);
			shotOver(shooter);
			stepUntil(() -> ball.getOwner() != null || !Referee.isLive(), 300);
		}
		step(1);
		assertEquals(1, userRebounds());
		assertEquals(0, Referee.getAttackingSide());
	}

	@Test
	public void fireNextToTheCarrierStealsTheBall() {
		Player carrier = other.getPlayer(0);
		Player mine = MatchEngine.getSelectedPlayer();
		for (int i = 0; i < 20; i++) {
			playOn();
			give(carrier, -2, 0);
			// 32768 is half a metre: the defender stands 0.5 m behind the carrier on x, and after
			// a failed try 17 steps pass before the next.
			mine.position.set(carrier.position.x - 32768, 0, carrier.position.z);
			key(Canvas.KEY_NUM5, 1);
			if (ball.getOwner() == mine) {
				break;
			}
			step(17);
		}
		assertSame(mine, ball.getOwner());
		assertTrue(mine.getStats()[11] > 0 && carrier.getStats()[12] > 0);
	}

	@Test
	public void fireAtAShooterJumpsAndBlocksTheShot() {
		Player mine = MatchEngine.getSelectedPlayer();
		Player shooter = other.getPlayer(2);
		for (int i = 0; i < 12 && mine.getStats()[13] == 0; i++) {
			playOn();
			give(shooter, -8, 2);
			mine.position.set(shooter.position.x - 32768, 0, shooter.position.z);
			shooter.sendCommand(1, MatchEngine.getMatchClock(), true);
			key(Canvas.KEY_NUM5, 1);
			shotOver(shooter);
		}
		assertEquals(1, mine.getStats()[13]);
	}

	@Test
	public void aFouledShooterTakesAFreeThrowPerPointWithTheMeterAndEachCountsOne() {
		Player p = user.getPlayer(2);
		give(p, 8, 0);
		canvas.keyPressed(Canvas.KEY_NUM5);
		step(15);
		// An opponent is put half a metre ahead of the shooter and sent command 16 while 5 is
		// still held, so the contact comes before the release.
		other.getPlayer(2).position.set(p.position.x + 32768, 0, 0);
		other.getPlayer(2).sendCommand(16, MatchEngine.getMatchClock(), true);
		canvas.keyReleased(Canvas.KEY_NUM5);
		step(1);
		assertEquals(9, Referee.getFoulType());
		// Two throws: each is waited for, then takes a press of 5 held 5 steps and a tap, and the
		// stat at index 5 must equal the throws taken so far.
		for (int n = 1; n <= 2; n++) {
			assertTrue(stepUntil(() -> ball.getOwner() == p && p.getState() == 13, 300));
			step(5);
			key(Canvas.KEY_NUM5, 5);
			key(Canvas.KEY_NUM5, 1);
			assertEquals(n, p.getStats()[5]);
			stepUntil(() -> ball.getReceiver() == null, 200);
		}
		assertEquals(p.getStats()[6], user.getScore());
	}

	@Test
	public void theComputerBringsTheBallUpPassesAndScores() {
		give(other.getPlayer(0), 9, 0);
		boolean[] seen = new boolean[2];
		// The flags sit in an array because a lambda cannot change a local; the selected player
		// loses control every step so only the computer plays, and each flag only has to be seen
		// once.
		assertTrue(stepUntil(() -> {
			MatchEngine.getSelectedPlayer().setControlled(false);
			seen[0] |= ball.getOwner() != null && ball.getOwner().getTeamIndex() == 1 && ball.getPosition().x < 0;
			seen[1] |= ball.getPassState() == 1 && ball.getReceiver().getTeamIndex() == 1;
			return seen[0] && seen[1] && other.getScore() > 0;
		}, 3000));
	}

	// at 11 m the paint is the zone grid's cells 10 to 19 across the court; -3 m is cell 20
	@Test
	public void theCrowdCheersABallCarrierInThePaintAndNotBesideIt() {
		Player p = user.getPlayer(0);
		give(p, 11, 0);
		assertEquals(1, p.getEventCount());
		give(p, 11, -3);
		assertEquals(0, p.getEventCount());
	}

	@Test
	public void aHarderSettingMakesTheComputerShootBetter() {
		assertTrue(computerBaskets(2) > computerBaskets(0));
	}

	// baskets from 30 open shots of the computer's from 4.7 m
	int computerBaskets(int difficulty) {
		start(difficulty);
		GameCanvas.setSetting(1, 1);
		Player p = other.getPlayer(1);
		for (int i = 0; i < 30; i++) {
			playOn();
			give(p, -8, 0);
			for (int n = 0; n < 5; n++) {
				// All five defenders are moved 12 m away each try so the shots are open.
				user.getPlayer(n).position.set(786432, 0, 0);
			}
			p.sendCommand(1, MatchEngine.getMatchClock(), true);
			shotOver(p);
		}
		return other.getScore() / 2;
	}

	@Test
	public void theTacticsPanelMovesTheTeamToEachTacticsSpotsAndCallsPlays() {
		give(user.getPlayer(0), 5, 0);
		Vec3 spot = new Vec3();
		for (int t = 1; t <= 4; t++) {
			key(-6, 1);
			key(Canvas.KEY_NUM8, 1);
			// t & 3 maps rounds 1 to 4 onto tactics 1, 2, 3 and then 0, so four presses of 8 cycle
			// back to the first.
			assertEquals(t & 3, user.getTacticIndex());
			MatchEngine.getPlayTable(t & 3).getSpot(0, 3, true, spot);
			assertEquals(spot.x, user.getPlayer(3).target.x);
		}
		key(-6, 1);
		key(Canvas.KEY_NUM2, 1);
		assertTrue(user.isPositioning());
	}

	@Test
	public void holdingTheBallPastTheShotClockGivesItToTheOtherSide() {
		give(user.getPlayer(0), -3, 0);
		// 1250 steps are 25 s of simulated time; the other team is moved 12 m away each step so
		// nobody takes the ball first.
		for (int i = 0; i < 1250; i++) {
			for (int n = 0; n < 5; n++) {
				other.getPlayer(n).position.set(786432, 0, 0);
			}
			step(1);
		}
		assertEquals(3, Referee.getFoulType());
		assertEquals(1, Referee.getAttackingSide());
	}
}
