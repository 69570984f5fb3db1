/*
 * Checks that InitialGameState loads, stores and migrates its deal settings through the app
 * preferences. Legacy pyramidgameLevel and pyramidincSeed values are expected to become a preset
 * mode and a difficulty level, with the old keys removed and presetMode written at once. An
 * out-of-range level falls back to 3 and is reported, which the test reads as a warning under the
 * NonFatalError log tag. Stored settings must load back per game, and enforcing the random mode
 * must persist.
 */
package com.quameto.android.solitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitialGameStateTest {
	private final SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();

	@Before
	public void setUp() {
		// The game switches are static and one test turns Klondike on, so each test starts as
		// pyramid.
		D.pyramidGame = true;
		D.klondikeGame = D.spiderGame = D.spideretteGame = D.gladiatorGame = false;
	}

	private static InitialGameState loaded() {
		// A fresh object on each call, so every value checked comes from the preferences, not from
		// fields set earlier.
		InitialGameState state = new InitialGameState();
		state.loadParams();
		return state;
	}

	private void assertMigrated(String level, boolean incSeed, PresetMode mode, int difficultyLevel) {
		editor.putString("pyramidgameLevel", level).putBoolean("pyramidincSeed", incSeed).apply();
		InitialGameState state = loaded();
		assertEquals(mode, state.presetMode);
		assertEquals(difficultyLevel, state.difficultyLevel);
		assertFalse(CardGameApplication.getAppPrefs().getAll().containsKey("pyramidgameLevel"));
		assertFalse(CardGameApplication.getAppPrefs().getAll().containsKey("pyramidincSeed"));
		// The migrated settings are stored at once, so the next launch keeps them.
		assertEquals(mode.name(), CardGameApplication.getAppPrefs().getString("presetMode", null));
		// Removing presetMode makes the next call start from the legacy keys alone.
		editor.remove("presetMode").apply();
	}

	@Test
	public void legacyKeysAreMigrated() {
		assertMigrated("0", false, PresetMode.RANDOM, 3);
		assertMigrated("6", false, PresetMode.CUSTOM, 3);
		assertMigrated("4", false, PresetMode.DIFFICULTY, 4);
		// incSeed wins over level 0, and for INCREMENTAL the out-of-range 0 becomes 3 without a report.
		assertMigrated("0", true, PresetMode.INCREMENTAL, 3);
		assertTrue(ShadowLog.getLogsForTag("NonFatalError").isEmpty());
	}

	@Test
	public void outOfRangeLevelIsResetAndReported() {
		editor.putString("presetMode", "DIFFICULTY").putInt("difficultyLevel1To5", 9).apply();
		assertEquals(3, loaded().difficultyLevel);
		assertEquals("difficultyLevel out of bounds: 9", ShadowLog.getLogsForTag("NonFatalError").get(0).msg);
	}

	@Test
	public void storedSettingsLoadBack() {
		InitialGameState state = new InitialGameState();
		state.dealBy = 3;
		state.presetMode = PresetMode.CUSTOM;
		state.difficultyLevel = 5;
		state.isVegas = true;
		state.pyramidSimple = false;
		state.seed = 42;
		state.storeParams();
		InitialGameState pyramid = loaded();
		assertEquals(3, pyramid.dealBy);
		assertEquals(PresetMode.CUSTOM, pyramid.presetMode);
		assertEquals(5, pyramid.difficultyLevel);
		// Each flag comes back only in its own game: pyramid loads isVegas false though true was
		// stored, and Klondike loads pyramidSimple true though false was stored.
		assertFalse(pyramid.isVegas);
		assertFalse(pyramid.pyramidSimple);
		assertEquals(42, pyramid.seed);

		D.pyramidGame = false;
		D.klondikeGame = true;
		state.storeParams();
		assertTrue(loaded().isVegas);
		assertTrue(loaded().pyramidSimple);
	}

	@Test
	public void randomPresetModeIsEnforced() {
		// Checked on a second loaded object, so the mode must have been stored, not just set.
		loaded().enforceRandomPresetMode();
		assertEquals(PresetMode.RANDOM, loaded().presetMode);
	}
}
