/*
 * Holds the settings for a deal and moves them to and from the app preferences under fixed keys.
 * loadParams reads the preset mode, moves legacy keys to the new form when the stored mode is
 * LEGACY or unreadable, and clamps the difficulty into 1 to 5. It then reads the deal count, the
 * Vegas flag, the simple flag and the seed, applying the game flags in D. storeParams writes the
 * same keys back and needs presetMode to be set first, since it calls presetMode.name().
 */
package com.quameto.android.solitaires;

import android.content.SharedPreferences;

import com.adwhirl.util.AdWhirlUtil;

public class InitialGameState {
	public int dealBy;
	public boolean isVegas;
	public int	difficultyLevel;
	public boolean pyramidSimple;
	public long seed;
	PresetMode presetMode;

	/**
	 * Reads the old string level (default "3") and incremental flag, then removes both keys. The
	 * incremental flag wins over the level: incremental keeps the old level, 0 gives RANDOM at 3,
	 * 6 gives CUSTOM at 3, and any other value gives DIFFICULTY at that level. For example, level
	 * "6" without incremental gives CUSTOM, 3.
	 */
	public int migratePresetModesFromLegacy() {
		CardGameApplication.SolitairePreferences appPrefs = CardGameApplication.getAppPrefs();
		SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
		String gameLevel = appPrefs.getString("pyramidgameLevel", String.valueOf(3));
		int difficulty = Integer.parseInt(gameLevel);
		boolean incSeed = appPrefs.getBoolean("pyramidincSeed", false);
		editor.remove("pyramidgameLevel").remove("pyramidincSeed").apply();
		boolean random = difficulty == 0;
		boolean custom = difficulty == 6;
		if (incSeed) {
			presetMode = PresetMode.INCREMENTAL;
			difficultyLevel = difficulty;
		} else if (random) {
			presetMode = PresetMode.RANDOM;
			difficultyLevel = 3;
		} else if (custom) {
			presetMode = PresetMode.CUSTOM;
			difficultyLevel = 3;
		} else {
			presetMode = PresetMode.DIFFICULTY;
			difficultyLevel = difficulty;
		}
		editor.putString("presetMode", presetMode.name());
		editor.putInt("difficultyLevel1To5", difficultyLevel).apply();
		return difficultyLevel;
	}

	/**
	 * Saves RANDOM at once, without touching the difficulty.
	 */
	public void enforceRandomPresetMode() {
		presetMode = PresetMode.RANDOM;
		CardGameApplication.getAppPrefsEditor().putString("presetMode", presetMode.name()).apply();
	}

	public void storeParams() {
		SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
		// dealBy is stored as a string, and loadParams parses it back.
		editor.putString("pyramiddealBy", Integer.toString(dealBy));
		editor.putString("presetMode", presetMode.name());
		editor.putInt("difficultyLevel1To5", difficultyLevel);
		editor.putBoolean("pyramidscoringVegas", isVegas);
		// The simple flag is written only for pyramid or spider, the only games where loadParams
		// reads it.
		if(D.pyramidGame || D.spiderGame) {
			editor.putBoolean("pyramidsimple", pyramidSimple);
		}
		editor.putLong("pyramidseed", seed);
		editor.apply();
	}

	public void loadParams() {
		CardGameApplication.SolitairePreferences appPrefs = CardGameApplication.getAppPrefs();
		try {
			// An unknown stored name makes valueOf throw; this is reported and treated as LEGACY,
			// which triggers the migration.
			this.presetMode = PresetMode.valueOf(appPrefs.getString("presetMode", "LEGACY"));
		} catch (Throwable ex) {
			AdWhirlUtil.NonFatalError.collectReport(ex);
			this.presetMode = PresetMode.LEGACY;
		}
		if (this.presetMode == PresetMode.LEGACY) { //migrate old/legacy into new
			this.difficultyLevel = migratePresetModesFromLegacy();
		} else {
			this.difficultyLevel = appPrefs.getInt("difficultyLevel1To5", 3);
		}
		// Incremental mode is clamped silently here, so only the other modes reach the reported
		// bounds check below; for example, DIFFICULTY at 7 is reported and set to 3.
		if (this.presetMode == PresetMode.INCREMENTAL) {
			if (this.difficultyLevel < 1 || this.difficultyLevel > 5) {
				this.difficultyLevel = 3;
			}
        }
		if (this.difficultyLevel < 1 || this.difficultyLevel > 5) {
			AdWhirlUtil.NonFatalError.collectReport("difficultyLevel out of bounds: " + this.difficultyLevel);
			this.difficultyLevel = 3;
		}
		this.dealBy = Integer.parseInt(appPrefs.getString("pyramiddealBy", "1"));
		// Vegas scoring applies only under the klondike flag, whatever the preference says.
		this.isVegas = D.klondikeGame && appPrefs.getBoolean("pyramidscoringVegas", false);
		// The simple flag is true for every game other than pyramid or spider, and otherwise
		// defaults to true when unset.
		this.pyramidSimple = !(D.pyramidGame || D.spiderGame) || appPrefs.getBoolean("pyramidsimple", true);
		this.seed = appPrefs.getLong("pyramidseed", 1L);
	}
}
