/*
 * Drives the game's menu screens through TestHost's headless start and GameScreen.onKey, reading
 * scene numbers and widget fields by reflection, then checks Menu, TextBox, ParticleSystem and
 * CalendarView on their own. Each screen test first calls start, which leaves a fresh, seeded game
 * with the sound question answered. Going by the assertions, key 1 confirms, 2 and 3 move the
 * focus up and down, 4 and 5 step a value down and up, and 13 goes back. Each test opens whole
 * screens through a real menu, so a change in scene numbers or row order shows up here first.
 */
package com.ea.game;

import static com.ea.game.TestHost.get;
import static com.ea.game.TestHost.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The menu jobs driven through GameScreen.onKey with the real widgets, then the widgets' rules.
 */
public class WidgetsTest {
	/**
	 * Set by the subclassed canvas's resetGame, so the exit test can see that leaving the game
	 * reached it.
	 */
	private static boolean ended;

	private static void start() {
		TestHost.startGame();
		GameCanvas.setLanguage(0);
		GameScreen.paused = false;
		// The exit test depends on this override being the resetGame that the exit path calls.
		new GameCanvas() {
			public void resetGame() {
				ended = true;
			}
		}.begin();
		// the sound question every start asks
		keys(2, 1);
	}

	private static int scene(String name) throws Exception {
		return ((Integer) get(null, name)).intValue();
	}

	private static Menu mainMenu() throws Exception {
		return (Menu) get(null, "mainMenu");
	}

	/**
	 * Draws into an off-screen 128x160 image, so the drawing code runs with no display.
	 */
	private static void render() {
		Gfx g = new Gfx();
		g.setGraphics(Image.createImage(128, 160).getGraphics());
		GameScreen.render(g);
	}

	// moves down the main menu to the item with this action and confirms it
	private static void pick(int action) throws Exception {
		// Resetting to scene 2 first means the cursor is assumed to start on row 0; each menu row
		// holds 7 values, with its action at offset 1.
		GameScreen.changeScene(2);
		for (int row = 0; mainMenu().values[row * 7 + 1] != action; row++) {
			keys(3);
		}
		keys(1);
	}

	@Test
	public void mainMenuItemsOpenTheirScreensAndExitEndsTheMidlet() throws Exception {
		start();
		// Each triple is an action, then the currentScene and the subScene it should open.
		int[][] opens = { { 5, 7, 2 }, { 6, 8, 3 }, { 7, 2, 4 }, { 1, 6, 8 }, { 2, 10, 29 }, { 3, 10, 12 } };
		for (int i = 0; i < opens.length; i++) {
			pick(opens[i][0]);
			assertEquals(opens[i][1], scene("currentScene"));
			// For i of 4 and 5 the subScene is one higher when League.hasSave(1) or hasSave(2)
			// holds.
			assertEquals(opens[i][2], scene("subScene") - (i > 3 && League.hasSave(i - 3) ? 1 : 0));
			if (i < 3) {
				render();
			}
		}
		GameScreen.changeScene(2);
		// Back on the main menu opens exit dialog 1; key 2 then moves to its first choice, and key
		// 1 confirms it.
		keys(13);
		assertEquals(1, scene("overlayScene"));
		render();
		ended = false;
		keys(2, 1);
		assertTrue(ended);
	}

	@Test
	public void optionsSwitchSoundAndKeepGameSettings() throws Exception {
		start();
		GameCanvas.setSetting(6, 1);
		GameScreen.changeScene(7);
		keys(1);
		assertEquals(9, scene("subScene"));
		// Key 5 on the first row turns setting 6 off and stops the music; then 4, 3 and 5 turn it
		// back on, move down and flip setting 7.
		keys(5);
		assertEquals(0, GameCanvas.getSetting(6));
		assertFalse(GameCanvas.isMusicPlaying());
		int sound = GameCanvas.getSetting(7);
		keys(4, 3, 5);
		assertEquals(1, GameCanvas.getSetting(6));
		assertEquals(1 - sound, GameCanvas.getSetting(7));
		keys(13, 3, 1);
		assertEquals(10, scene("subScene"));
		// Key 4 steps difficulty down one of 3 values with wrap, so for example 0 becomes 2; three
		// downs and key 5 then flip vibration.
		int difficulty = (GameCanvas.getSetting(1) + 2) % 3;
		int vibration = 1 - GameCanvas.getSetting(3);
		keys(4, 3, 3, 3, 5);
		render();
		// Starting again shows that the two game settings outlive a restart.
		start();
		assertEquals(difficulty, GameCanvas.getSetting(1));
		assertEquals(vibration, GameCanvas.getSetting(3));
		GameScreen.changeScene(7);
		// The third row opens language screen 44, and confirming and going back keeps language 0.
		keys(3, 3, 1);
		assertEquals(44, scene("subScene"));
		keys(1, 13);
		assertEquals(0, GameCanvas.getLanguage());
		assertEquals(2, scene("subScene"));
	}

	@Test
	public void helpPagesScrollAndGoBackToTheirList() throws Exception {
		start();
		GameScreen.changeScene(8);
		// Each help page opens with title 265 plus its index and scrolls one line only if its text
		// is taller than the box; back returns to the list with the same row selected.
		for (int page = 0; page < 4; page++) {
			keys(1);
			assertEquals(11, scene("subScene"));
			assertEquals(265 + page, get(mainMenu(), "title"));
			TextBox box = (TextBox) get(null, "dialogBox");
			render();
			keys(3);
			assertEquals(box.canScroll() ? 1 : 0, box.getScroll());
			keys(13);
			assertEquals(3, scene("subScene"));
			assertEquals(page, mainMenu().selected);
			keys(3);
		}
		pick(7);
		StringBuffer about = new StringBuffer();
		// The about text is joined from its wrapped lines before the version string is looked for.
		Object[] lines = (Object[]) get(get(null, "dialogBox"), "lines");
		for (int i = 0; i < lines.length; i++) {
			about.append(lines[i]);
		}
		assertTrue(about.toString().indexOf("1.0.0") > 0);
		keys(13);
		assertEquals(0, scene("subScene"));
	}

	@Test
	public void dialogsOpenMoveBetweenChoicesAndRunThem() throws Exception {
		start();
		GameScreen.setMessageIndex(-1);
		// GameScreen has no dialog 4
		for (int n = 0; n <= 14; n += n == 3 ? 2 : 1) {
			GameScreen.changeScene(2);
			GameScreen.showOverlay(n);
			assertEquals(true, get(null, "overlayOpen"));
			int lines = scene("overlayLineCount");
			int focus = scene("overlayFocus");
			render();
			keys(3);
			// Down moves the focus to the next choice, wrapping past the last one, and up brings
			// it back.
			assertEquals((focus + 1) % lines, scene("overlayFocus"));
			keys(2);
			assertEquals(focus, scene("overlayFocus"));
			// back runs the cancel action, and only a dialog that has one closes
			keys(13);
			assertEquals(scene("overlayHintId") < 0, get(null, "overlayOpen"));
		}
		// Confirming dialog 13 closes it, while confirming dialog 0 sets setting 7 to 0 and
		// changes to scene 1.
		GameScreen.showOverlay(13);
		keys(1);
		assertEquals(false, get(null, "overlayOpen"));
		GameScreen.showOverlay(0);
		keys(1);
		assertEquals(0, GameCanvas.getSetting(7));
		assertEquals(1, scene("currentScene"));
		// a message taller than its box scrolls to its last line, then down stops scrolling
		GameScreen.setMessageIndex(3);
		GameScreen.showOverlay(8);
		TextBox hint = (TextBox) get(null, "overlayHint");
		assertTrue(hint.canScroll());
		keys(3, 3, 3, 3, 3, 3, 3, 3, 3, 3);
		// The scroll stops one past getMaxScroll, and one step up brings it back to that value.
		assertEquals(hint.getMaxScroll() + 1, hint.getScroll());
		keys(2);
		assertEquals(hint.getMaxScroll(), hint.getScroll());
	}

	@Test
	public void exhibitionPicksTeamsSidesAndLengthThenStarts() throws Exception {
		start();
		GameCanvas.setSetting(11, 1);
		GameScreen.changeScene(6);
		// Key 5 sets team A, down moves to the home-side row and clears homeFirst, and key 4 sets
		// team B; going back up leaves homeFirst and the length of 3 as they are.
		keys(5);
		assertEquals(13, get(null, "teamAId"));
		keys(3);
		assertEquals(false, get(null, "homeFirst"));
		keys(4);
		assertEquals(19, get(null, "teamBId"));
		keys(3, 5);
		assertEquals(3, mainMenu().getValue(1));
		keys(2);
		assertEquals(false, get(null, "homeFirst"));
		assertEquals(3, mainMenu().getValue(1));
		render();
		keys(3, 1);
		assertEquals(true, get(null, "overlayOpen"));
		assertEquals(14, scene("overlayScene"));
	}

	@Test
	public void calendarMovesByDayAndWeekAndRefillsTheWeekItShows() throws Exception {
		start();
		GameScreen.changeScene(10);
		GameScreen.refreshScene(12);
		keys(1);
		// Moves to the row whose action is 2001, which shows the calendar in hudBar.
		while (mainMenu().values[mainMenu().selected * 7 + 1] != 2001) {
			keys(3);
		}
		keys(1);
		CalendarView calendar = (CalendarView) get(null, "hudBar");
		assertTrue(calendar.isVisible());
		int week = calendar.getColumn();
		String cells = cells(calendar);
		// The selected day of the week shown must hold a side.
		assertTrue(((int[]) get(calendar, "cellSides"))[calendar.getRow()] != 0);
		// Key 5 moves on one week and refills the seven cells; key 4 goes back and gives the same
		// cells again.
		keys(5);
		assertEquals(week + 1, calendar.getColumn());
		assertFalse(cells.equals(cells(calendar)));
		keys(4);
		assertEquals(cells, cells(calendar));
		// Eight ups are more than the rows, so the row stops at 0.
		for (int i = 0; i < 8; i++) {
			keys(2);
		}
		assertEquals(0, calendar.getRow());
		render();
		keys(13);
		assertFalse(calendar.isVisible());
		assertEquals(21, scene("subScene"));
	}

	/**
	 * Builds one string of the seven days, "-" for a day with no side and side:label otherwise, so
	 * two weeks can be compared.
	 */
	private static String cells(CalendarView calendar) throws Exception {
		int[] sides = (int[]) get(calendar, "cellSides");
		int[] labels = (int[]) get(calendar, "cellLabels");
		String cells = "";
		for (int i = 0; i < 7; i++) {
			cells += sides[i] == 0 ? "-" : sides[i] + ":" + labels[i] + " ";
		}
		return cells;
	}

	@Test
	public void optionValuesStepWrapAndReportOnlyWithFlag5() throws Exception {
		start();
		Menu menu = new Menu();
		// Only the first option has flag 5, so only it writes its value to setting 1.
		menu.addOption(4, 1001, 146, 152, 3, 0, Util.setFlag(0, 5, true));
		menu.addOption(4, 1002, 147, 155, 3, 2, 0);
		// Key 4 steps the first value from 0 back to 2 among 3 values, and key 3 wraps 2 forward
		// to 0.
		menu.handleKey(4);
		assertEquals(2, GameCanvas.getSetting(1));
		menu.handleKey(3);
		assertEquals(0, menu.getSelectedValue());
		assertEquals(0, GameCanvas.getSetting(1));
		int fouls = GameCanvas.getSetting(2);
		menu.select(1);
		menu.handleKey(3);
		assertEquals(0, menu.getValue(1));
		assertEquals(fouls, GameCanvas.getSetting(2));
		// a row the menu does not have: nothing is selected until the cursor moves
		menu.select(5);
		assertFalse(menu.handleKey(3));
		assertEquals(-1, menu.getSelectedValue());
		menu.handleKey(2);
		assertEquals(1, menu.selected);
	}

	@Test
	public void textBoxWrapsIntoItsOwnRectangleAndScrollsToItsLastLine() throws Exception {
		start();
		Font font = GameCanvas.getFont(0);
		Rect area = new Rect();
		area.set(0, 0, 60, font.getHeight() * 3);
		unnamed.Text text = new unnamed.Text("one two three four five six seven eight nine ten eleven twelve");
		TextBox box = new TextBox(font, text, area, 0);
		// Shrinking area afterwards must not change the box, which keeps its own rectangle.
		area.height = 0;
		assertTrue(box.getBounds().width <= 60);
		assertEquals(3 * font.getHeight(), box.getBounds().height);
		assertTrue(box.canScroll());
		for (int i = 0; i < 20; i++) {
			// Twenty steps go past the end, so the scroll settles at the line count less the 3
			// visible lines.
			box.scrollDown();
		}
		int end = box.getScroll();
		assertEquals(((Object[]) get(box, "lines")).length - 3, end);
		assertEquals(end - 1, box.getMaxScroll());
		for (int i = 0; i < 20; i++) {
			box.scrollUp();
		}
		assertEquals(0, box.getScroll());
		// One word fits in a single line, so that box cannot scroll.
		assertFalse(new TextBox(font, new unnamed.Text("one"), area, 1).canScroll());
	}

	@Test
	public void particlesBeyondThePoolAreDroppedAndDieWithTheirLife() throws Exception {
		ParticleSystem particles = new ParticleSystem();
		particles.init();
		for (int i = 0; i < 100; i++) {
			// A hundred spawns with a life of 5000 fill every slot of the pool.
			particles.spawn(true, 10, 160, 64, -400, 0, 0, 5000, 2, i % 9);
		}
		particles.update(4999);
		int[] age = (int[]) get(particles, "age");
		assertEquals(4999, age[age.length - 1]);
		// The pool is full, so this spawn is dropped and slot 0 keeps its age.
		particles.spawn(true, 10, 160, 64, -400, 0, 0, 5000, 2, 0);
		assertEquals(4999, age[0]);
		// One more millisecond reaches the life of 5000, so every particle dies and slot 0 is
		// reused with age 0; x of 10 is stored as 10000.
		particles.update(1);
		particles.spawn(true, 10, 160, 64, -400, 0, 0, 5000, 2, 0);
		assertEquals(0, age[0]);
		assertEquals(10000, ((int[]) get(particles, "x"))[0]);
	}

	@Test
	public void cancelRunsOnlyAnActionThatIsSet() throws Exception {
		start();
		GameScreen.changeScene(2);
		Menu menu = new Menu();
		// -1 means no cancel action, so key 5 returns false and opens no dialog; action 8 opens
		// dialog scene 1.
		menu.setCancelAction(-1);
		assertFalse(menu.handleKey(5));
		assertEquals(false, get(null, "overlayOpen"));
		menu.setCancelAction(8);
		menu.handleKey(5);
		assertEquals(1, scene("overlayScene"));
		assertEquals(true, get(null, "overlayOpen"));
	}
}
