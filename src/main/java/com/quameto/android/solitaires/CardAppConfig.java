/*
 * Keeps one mutable feature set; getFeaturesConfig returns that same object, so setting its flag
 * changes it app-wide.
 */
package com.quameto.android.solitaires;

/**
 * The app's configuration.
 */
public class CardAppConfig {
	public static class FeaturesConfig {
		/** The global leaderboards. */
		public boolean gPlusEnabled = true;
	}

	private final FeaturesConfig featuresConfig = new FeaturesConfig();

	public FeaturesConfig getFeaturesConfig() {
		return featuresConfig;
	}
}
