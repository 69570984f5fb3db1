/*
 * Drives the high-score screen through its launcher activity and checks the rows it draws, its
 * toast, its reset and bank dialogs, the leaderboards button and the stats snapshot. Each test
 * writes preferences through the app's shared editor, starts a fresh activity, clicks buttons
 * found by their position in the table and answers the latest alert dialog. Work that clicks post
 * to the main looper waits until a helper runs it: all of it with idle, or one message at a time.
 * The reset test polls until the screen leaves the back stack before it reads the stored snapshot
 * bytes.
 */
package com.quameto.android.solitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.quameto.android.pyramid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTableFragmentTest {
	/**
	 * The table's first row; with nothing stored the table holds only this row, with no stats and
	 * no buttons.
	 */
	private static final String HEADER = "Game|Score|Options|\n";
	private final SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
	private final CardGameApplication.SolitairePreferences prefs = CardGameApplication.getAppPrefs();
	/**
	 * Set by each start(), so recreate() acts on the activity built last, including the one
	 * resetInKlondike starts.
	 */
	private ActivityController<HighScoreActivity> controller;

	@Before
	public void setUp() {
		// The game switches and the feature flag are static and outlive a test, so each test
		// starts as pyramid with leaderboards enabled.
		D.pyramidGame = true;
		D.klondikeGame = D.spiderGame = D.spideretteGame = D.gladiatorGame = false;
		CardGameApplication.getAppConfig().getFeaturesConfig().gPlusEnabled = true;
	}

	private Activity start() {
		controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
		return controller.get();
	}

	/** The global scores (0) or the reset (1) button. */
	private static View button(Activity activity, int index) {
		ViewGroup table = activity.findViewById(R.id.tableContent);
		// The buttons row is second to last: the table ends with a single empty cell, as the
		// expected rows "Global scores|Reset|||" and then "|" show.
		return ((ViewGroup) table.getChildAt(table.getChildCount() - 2)).getChildAt(index);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown dialog's button; runs only that click, or all that is due with idle. */
	private static void answer(int which, boolean idle) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Work already queued runs first, so after the click only the click's own messages are
		// pending.
		idle();
		dialog.getButton(which).performClick();
		if (idle) {
			idle();
		} else {
			// A dialog button posts its listener to the main looper; this runs just that message,
			// so state is checked before anything the listener posts.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private static String snapshot() throws Exception {
		byte[] data = Games.getSnapshotsClient(CardGameApplication.getAppContext(), GoogleSignIn.getLastSignedInAccount(null)).read("stats");
		return new String(data, StandardCharsets.UTF_8);
	}

	@Test
	public void showsScoresStatsAndButtons() {
		// Played 10 is expected to show as 9, and 7 won of 9 as 77%, rounded down from 77.8; the
		// timed score comes first, plain standard has an empty options cell.
		editor.putInt("pyramidHiScoreStandardBy1Timed", 120).putInt("pyramidHiScoreStandardBy1", 100)
				.putInt("pyramidHiScoreSimpleBy1", 90).putInt("pyramidPlayed", 10).putInt("pyramidWon", 7)
				.putInt("pyramidmultiWin", 2).apply();
		assertEquals(HEADER + "Pyramid|\nPlayed: 9, won: 7 (77%), multi-wins: 2|120|(Timed)|\n|100||\n|90|Simple|\n|\n"
				+ "Global scores|Reset|||\n|\n", AppHost.rows(start()));
	}

	@Test
	public void otherGamesShowTheirOwnRows() {
		// Klondike shows the Vegas score with a dollar sign ahead of the by-2 and by-3 rows;
		// spider and spiderette label the deal count as suits.
		editor.putInt("pyramidHiScoreStandardBy2", 50).putInt("pyramidHiScoreVegasBy1Timed", -20)
				.putInt("pyramidHiScoreStandardBy3", 40).apply();
		D.pyramidGame = false;
		D.klondikeGame = true;
		assertTrue(AppHost.rows(start()).contains("|$-20|Vegas Deal by 1(Timed)|\n|50|Deal by 2|\n|40|Deal by 3|\n|\n"));
		D.klondikeGame = false;
		D.spiderGame = true;
		assertTrue(AppHost.rows(start()).contains("|50|Suits: 2|\n|40|Suits: 3|\n|\n"));
		D.spiderGame = false;
		D.spideretteGame = true;
		assertTrue(AppHost.rows(start()).contains("|50|Suits: 2|\n|40|Suits: 3|\n|\n"));
		D.spideretteGame = false;
		D.gladiatorGame = true;
		assertTrue(AppHost.rows(start()).contains("|50|Deal by 2|\n|40|Deal by 3|\n|\n"));
	}

	@Test
	public void nothingStoredShowsHeaderAndToast() {
		assertEquals(HEADER, AppHost.rows(start()));
		assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetClearsStatsAndWritesTheSnapshotThenCloses() throws Exception {
		editor.putInt("pyramidHiScoreSimpleBy2Timed", 80).putInt("pyramidPlayed", 4).putInt("pyramidWon", 2)
				.putInt("pyramidmultiWin", 2).apply();
		Activity activity = start();
		button(activity, 1).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE, true);
		assertEquals(80, prefs.getInt("pyramidHiScoreSimpleBy2Timed", 0));
		assertNull(ShadowToast.getTextOfLatestToast());

		button(activity, 1).performClick();
		// Only the Yes listener runs, so the redrawn table and toast are checked before any work
		// it posts.
		answer(DialogInterface.BUTTON_POSITIVE, false);
		assertEquals(HEADER, AppHost.rows(activity));
		assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
		// Every key but pyramidmultiWin is removed, so it is the only one left matching SaveGame's
		// stats pattern and the snapshot holds just that line.
		assertEquals("[pyramidmultiWin]", prefs.getAll().keySet().toString());
		// Up to 500 rounds, 10 ms apart, let other threads progress and run what they post to the
		// main looper.
		for (int i = 0; i < 500 && activity.getFragmentManager().getBackStackEntryCount() > 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
		assertEquals("pyramidmultiWin=2\n", snapshot());
	}

	/** Klondike with Vegas scoring: Reset, then Yes, which leaves the bank dialog open. */
	private void resetInKlondike() {
		D.pyramidGame = false;
		D.klondikeGame = true;
		editor.putBoolean("pyramidscoringVegas", true).putInt("pyramidHiScoreVegasBy3", 60).apply();
		button(start(), 1).performClick();
		// Only the Yes listener runs, so the bank dialog it opens is the latest one for the caller
		// to answer.
		answer(DialogInterface.BUTTON_POSITIVE, false);
	}

	@Test
	public void klondikeBankIsSetFromTheStoredMoves() {
		GameStates states = new GameStates(new InitialGameState());
		// The two moves keep bank 0 and are stored for mode 0 as "150,0;208,0;".
		for (int score : new int[]{150, 208}) {
			GameStates.MoveParameters move = new GameStates.MoveParameters();
			move._score = score;
			states.getCurrentMovesList().add(move);
		}
		states.writeMoves();
		// Saving writes mode 0's bank of -52, then mode 2 becomes the stored current mode.
		states.switchMode(2, true);
		// Not signed in, the screen is popped at once, before the bank dialog is answered.
		CardGameApplication.isSignedIn = false;
		resetInKlondike();
		answer(DialogInterface.BUTTON_POSITIVE, true);
		assertEquals(-1, prefs.getInt("pyramidHiScoreVegasBy3", -1));

		// Setting the static to 1 shows that the 0 read below comes from storage through
		// switchMode.
		GameStates._bankValueNew = 1;
		GameStates stored = new GameStates(new InitialGameState());
		assertEquals(2, stored.getCurrentMode());
		stored.switchMode(0, false);
		assertEquals(0, GameStates._bankValueNew);
		stored.loadMoves();
		// After Yes in the bank dialog, each stored move's bank equals its score, 150 and 208.
		assertEquals(150, stored.getCurrentMovesList().get(0)._bankValueNew);
		assertEquals(208, stored.getCurrentMovesList().get(1)._bankValueNew);
	}

	@Test
	public void klondikeBankNoOnlyWritesTheSnapshot() throws Exception {
		editor.putInt("pyramidbank0", 75).apply();
		resetInKlondike();
		answer(DialogInterface.BUTTON_NEGATIVE, true);
		assertEquals(60, prefs.getInt("pyramidHiScoreVegasBy3", 0));
		assertEquals(75, prefs.getInt("pyramidbank0", 0));
		// Only keys matching the stats pattern go into the snapshot, so pyramidscoringVegas and
		// pyramidbank0 are left out.
		assertEquals("pyramidHiScoreVegasBy3=60\n", snapshot());
	}

	@Test
	public void globalScoresOpensLeaderboardsOnlyWhenSignedIn() {
		// A stored stat makes the table draw its buttons row, which button() needs.
		editor.putInt("pyramidPlayed", 2).apply();
		Activity activity = start();
		button(activity, 0).performClick();
		idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LeaderboardsClient.ACTION_SHOW_ALL, started.intent.getAction());
		assertEquals(5001, started.requestCode);

		CardGameApplication.isSignedIn = false;
		activity = start();
		assertFalse(button(activity, 0).isEnabled());
		button(activity, 0).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		CardGameApplication.getAppConfig().getFeaturesConfig().gPlusEnabled = false;
		assertEquals(View.GONE, button(start(), 0).getVisibility());
	}

	@Test
	public void dialogsComeBackAfterRecreation() {
		editor.putInt("pyramidPlayed", 4).apply();
		button(start(), 1).performClick();
		controller.recreate();
		// After recreate() the reset dialog is expected back, and its Yes still removes Played.
		answer(DialogInterface.BUTTON_POSITIVE, true);
		assertEquals(-1, prefs.getInt("pyramidPlayed", -1));

		resetInKlondike();
		controller.recreate();
		answer(DialogInterface.BUTTON_POSITIVE, true);
		// With nothing stored for mode 0, its bank is expected at the -52 default after Yes in the
		// restored bank dialog.
		new GameStates(new InitialGameState()).switchMode(0, false);
		assertEquals(-52, GameStates._bankValueNew);
		assertEquals(-1, prefs.getInt("pyramidHiScoreVegasBy3", -1));
	}
}
