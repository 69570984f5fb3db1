package com.quameto.android.solitaires;

/**
 * How the deals are chosen. LEGACY marks settings stored before the preset modes.
 */
public enum PresetMode {
	LEGACY, INCREMENTAL, RANDOM, CUSTOM, DIFFICULTY
}
