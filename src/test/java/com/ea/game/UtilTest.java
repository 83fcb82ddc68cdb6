/*
 * Checks Util's 16.16 fixed-point arithmetic, the seeded random generator, bit flags, the Rect
 * pool and the Text formatting helpers, each test standing alone with no shared setup.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UtilTest {
	@Test
	public void fixedPointKeepsLargeProducts() {
		// The expected value is worked out in long, so mul must keep the full 64-bit product of
		// these two large inputs before shifting back by 16.
		assertEquals((int) (833867L * 982917 >> 16), Util.mul(833867, 982917));
		// -1000 in fixed-point times 16384 (one quarter) gives -250 in fixed-point.
		assertEquals(-250 << 16, Util.mul(Util.toFixed(-1000), 16384));
		assertEquals(16384, Util.div(65536, Util.toFixed(4)));
		// 98304 is 1.5 in fixed-point: fromFixed drops the fraction to give 1, while roundFixed
		// gives 2.
		assertEquals(1, Util.fromFixed(98304));
		assertEquals(2, Util.roundFixed(98304));
		assertEquals(5, Util.clamp(95, 1, 5));
	}

	@Test
	public void seededRandomRepeats() {
		Util.seedRandom(1234);
		int a = Util.random(1000);
		int b = Util.random(1000);
		Util.seedRandom(1234);
		assertEquals(a, Util.random(1000));
		assertEquals(b, Util.random(1000));
	}

	@Test
	public void flagsAreBits() {
		int bits = Util.setFlag(0, 3, true);
		assertEquals(8, bits);
		assertEquals(true, Util.hasFlag(bits, 3));
		assertEquals(0, Util.setFlag(bits, 3, false));
	}

	@Test
	public void releasedRectIsReusedWithItsValues() {
		Rect r = Util.newRect(1, 2, 3, 4);
		// A released rect keeps its fields, and the next obtainRect hands back that same object.
		Util.releaseRect(r);
		assertEquals(3, r.width);
		assertSame(r, Util.obtainRect());
	}

	@Test
	public void numbersAndNamesAreFormatted() {
		unnamed.Text out = new unnamed.Text(8, 0);
		// 12 plus a quarter with one decimal place is expected as "12,3", using the separator that
		// is passed in.
		Util.appendNumber(Util.toFixed(12) + 16384, 1, new unnamed.Text(","), out);
		assertEquals("12,3", out.toString());
		out.setLength(0);
		Util.appendNumber(Util.toFixed(3), 1, new unnamed.Text("."), out);
		assertEquals("3.0", out.toString());
		unnamed.Text name = new unnamed.Text("Abcdefghijkl");
		// With the flag true the cut name ends in a dot inside its 10 places; with false it is cut
		// plainly at 8.
		Util.fitText(name, out, 10, true);
		assertEquals("Abcdefghi.", out.toString());
		Util.fitText(name, out, 8, false);
		assertEquals("Abcdefgh", out.toString());
	}

	@Test
	public void textFillsItsPlaces() {
		unnamed.Text t = new unnamed.Text("{1} v {0}, {5}");
		t.formatAll(new unnamed.Text[] { new unnamed.Text("A"), new unnamed.Text("Bb") });
		// A place with no matching argument, here {5}, stays as written.
		assertEquals("Bb v A, {5}", t.toString());
		assertEquals("Version 1.0", new unnamed.Text("Version {0}").format("1.0").toString());
		// Cutting to 2 leaves "Bb", and appendInt then writes the minus sign before the digits.
		t.setLength(2);
		t.appendInt(-7);
		assertEquals("Bb-7", t.toString());
	}
}
