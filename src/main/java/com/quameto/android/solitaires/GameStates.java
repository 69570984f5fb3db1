package com.quameto.android.solitaires;

import java.util.ArrayList;

/**
 * The game's saved state, kept per game mode in the app preferences so that it survives a restart:
 * each mode's bank and its list of moves.
 */
public class GameStates {
	/** The current mode's bank; a mode with none stored starts at -52. */
	public static int _bankValueNew;

	private int _mode;
	private ArrayList<MoveParameters> _moves = new ArrayList<>();

	public static class MoveParameters {
		public int _score;
		public int _bankValueNew;
	}

	public GameStates(InitialGameState gameState) {
		switchMode(getCurrentMode(), false);
	}

	public int getCurrentMode() {
		return CardGameApplication.getAppPrefs().getInt("pyramidcurrentMode", 0);
	}

	/**
	 * Saves the current mode first when save is true, then makes mode current with its stored bank
	 * and no moves loaded.
	 */
	public void switchMode(int mode, boolean save) {
		if (save) {
			saveState();
		}
		_mode = mode;
		_moves = new ArrayList<>();
		_bankValueNew = CardGameApplication.getAppPrefs().getInt("pyramidbank" + mode, -52);
		CardGameApplication.getAppPrefsEditor().putInt("pyramidcurrentMode", mode).apply();
	}

	/** Reads the current mode's moves, stored as "score,bank" pairs separated by ';'. */
	public void loadMoves() {
		_moves = new ArrayList<>();
		for (String move : CardGameApplication.getAppPrefs().getString("pyramidmoves" + _mode, "").split(";")) {
			if (!move.isEmpty()) {
				String[] values = move.split(",");
				MoveParameters mp = new MoveParameters();
				mp._score = Integer.parseInt(values[0]);
				mp._bankValueNew = Integer.parseInt(values[1]);
				_moves.add(mp);
			}
		}
	}

	public ArrayList<MoveParameters> getCurrentMovesList() {
		return _moves;
	}

	public void writeMoves() {
		StringBuilder moves = new StringBuilder();
		for (MoveParameters mp : _moves) {
			moves.append(mp._score).append(',').append(mp._bankValueNew).append(';');
		}
		CardGameApplication.getAppPrefsEditor().putString("pyramidmoves" + _mode, moves.toString()).apply();
	}

	public void storeCurrentBank(int bank) {
		_bankValueNew = bank;
	}

	/** Persists the current mode's bank. */
	public void saveState() {
		CardGameApplication.getAppPrefsEditor().putInt("pyramidbank" + _mode, _bankValueNew).apply();
	}
}
