package com.quameto.android.solitaires;

/**
 * The game switches: this app is pyramid. They are not final, so the other games' branches can be run.
 */
public class D {
	public static boolean pyramidGame = true;
	public static boolean klondikeGame = false;
	public static boolean spiderGame = false;
	public static boolean spideretteGame = false;
	public static boolean gladiatorGame = false;
}
