/*
 * Setting 3, setting 11 and the language survive a new start. Deleting the "settings" store makes
 * the next start read option 3 as 1 and language as -1.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
	@Test
	public void settingsAndLanguageOutliveARestart() throws Exception {
		TestHost.startGame();
		GameCanvas.setSetting(3, 0);
		GameCanvas.setSetting(11, 0);
		GameCanvas.setLanguage(0);
		TestHost.startGame();
		assertEquals(0, GameCanvas.getSetting(3));
		assertEquals(false, GameCanvas.isEnabled(11));
		assertEquals(0, GameCanvas.getLanguage());
		RecordStore.deleteRecordStore("settings");
		TestHost.startGame();
		assertEquals(1, GameCanvas.getOption(3));
		assertEquals(-1, GameCanvas.getLanguage());
	}
}
