/*
 * Builds the high-score screen from values stored in the app preferences and offers a reset of
 * those statistics. onViewCreated sets up _prefs, the column layouts and _content, then initTable
 * reads the best scores into _scoresVector through getScoresForGame and lays them out as TableRow
 * views. A header row comes first, then either the score rows or a played/won summary, and last an
 * action row holding the global-scores and clear buttons. The clear button opens a confirmation
 * dialog; accepting it removes the score keys, and once the save snapshot has reloaded the screen
 * is popped. Which dialogs were showing is stored in onSaveInstanceState and used by onViewCreated
 * to show them again.
 */
package com.quameto.android.solitaires;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.adwhirl.util.AdWhirlUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;
import com.quameto.android.pyramid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

@SuppressLint("CommitPrefEdits")
public class HighScoreTableFragment extends SolitaireStubFragment {
	private TableLayout _content;
	private ViewGroup.LayoutParams _col1Layout;
	private ViewGroup.LayoutParams _col2Layout;
	private ViewGroup.LayoutParams _col3Layout;
	private Vector<String[]> _scoresVector;
	private CardGameApplication.SolitairePreferences _prefs;

	private Dialog clearDialog;
	private Dialog bankClearDialog;

	private final int RC_UNUSED = 5001;

	/**
	 * Reads the int stored at prefix+gm+timeSuffix, where Integer.MIN_VALUE marks a missing key,
	 * so absent scores add no row. For example, prefix "pyramid", gm "HiScoreVegasBy2", timeSuffix
	 * "Timed" and a stored 150 add {"$150", dealName + the timed label}; modes without "Vegas" get
	 * the bare number.
	 */
	private void addScoresToVector(String prefix, String gm, String dealName, String timeSuffix, String timeSuffixName) {
		final int value = _prefs.getInt(prefix + gm + timeSuffix, Integer.MIN_VALUE);
		if (value != Integer.MIN_VALUE) {
			String[] strings = gm.contains("Vegas") ? new String[]{"$" + value, dealName + timeSuffixName} : new String[]{Integer.toString(value), dealName + timeSuffixName};
			_scoresVector.add(strings);
		}
	}

	/**
	 * The timed entry is added before the untimed one, so a mode's timed score is listed first.
	 */
	private void addScoresToVector(String prefix, String gm, String dealName) {
		addScoresToVector(prefix, gm, dealName, "Timed", "(" + getString(R.string.timed) + ")");
		addScoresToVector(prefix, gm, dealName, "", "");
	}

	/**
	 * Chooses the score keys from the game flags in D, and the rows appear in the order they are
	 * added here. Under the klondike flag, each of deals 1 to 4 adds standard then Vegas, each
	 * timed then untimed, which gives up to 16 rows.
	 */
	private void getScoresForGame() {
		String dealByString = getString(R.string.dealby);
		if (D.klondikeGame) {
			String vegasString = getString(R.string.vegas) + " ";
			String game = "pyramid";
			for (int i = 1; i <= 4; i++) {
				addScoresToVector(game,"HiScoreStandardBy" + i, dealByString + " " + i);
				addScoresToVector(game,"HiScoreVegasBy" + i, vegasString + dealByString + " " + i);
			}
		} else if(D.spideretteGame) {
			String suitsString = "Suits: ";
			String game = "pyramid";
			for (int i = 1; i <= 4; i++) {
				addScoresToVector(game,"HiScoreStandardBy" + i, suitsString + i);
			}
		} else if(D.spiderGame) {
			String suitsString = "Suits: ";
			String game = "pyramid";
			for (int i = 1; i <= 4; i++) {
				addScoresToVector(game, "HiScoreStandardBy" + i, suitsString + i);
			}
		} else if(D.gladiatorGame) {
			final String game = "pyramid";
			for (int i = 1; i <= 4; i++) {
				addScoresToVector(game,"HiScoreStandardBy" + i, dealByString + " " + i);
			}

		} else {
			String game = "pyramid";
			addScoresToVector(game,"HiScoreStandardBy1", "");
			addScoresToVector(game,"HiScoreSimpleBy1", getString(R.string.simple));
		}
	}

	/**
	 * type 0 is body text (16dip, primary_text_dark), type 1 is small text (12dip, colorAccent)
	 * and type 2 is header text (18dip, colorPrimary).
	 */
	private TextView createColumnText(String text, int type) {
		final TextView tv = new AppCompatTextView(getActivity());
		tv.setText(text);
		int color = ContextCompat.getColor(getActivity(), type == 0 ? android.R.color.primary_text_dark : type == 2 ? R.color.colorPrimary : R.color.colorAccent);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, type == 0 ? 16 : type == 1 ? 12 : 18);
		return tv;
	}

	/**
	 * Appends one row to _content. Only type 1 puts the two buttons in front of the columns, each
	 * tagged with game. Null columns are left out, and the row padding depends on the type: 16dip
	 * below for type 2, 16dip above and below for type 1, and none for type 0.
	 */
	private void createTableRow(int type, TextView col1, TextView col2, TextView col3, String game) {
		TableRow row = new TableRow(getActivity());
		if (type == 1) {
			CardAppConfig.FeaturesConfig featuresConfig = CardGameApplication.getAppConfig().getFeaturesConfig();
			AppCompatButton leaderboardsBtn = new AppCompatButton(getActivity());
			leaderboardsBtn.setText(R.string.globalScores);
			leaderboardsBtn.setTag(game);
			leaderboardsBtn.setEnabled(CardGameApplication.isSignedIn);
			leaderboardsBtn.setVisibility(featuresConfig.gPlusEnabled ? View.VISIBLE : View.GONE);
			leaderboardsBtn.setOnClickListener(leaderboardsListener);
			row.addView(leaderboardsBtn);

			AppCompatButton clearBtn = new AppCompatButton(getActivity());
			clearBtn.setText(R.string.pref_ResetSt);
			clearBtn.setTag(game);
			clearBtn.setOnClickListener(clearListener);
			row.addView(clearBtn);
		}

		if (col1 != null) {
			row.addView(col1, _col1Layout);
		}
		if (col2 != null) {
			// The right padding of 60 is in raw pixels, unlike padH below, which is converted from
			// dip (for example, 32 px at density 2).
			col2.setPadding(0, 0, 60, 0);
			col2.setGravity(Gravity.END);
			if (type == 0) {
				col2.setTypeface(Typeface.DEFAULT_BOLD);
			}
			row.addView(col2, _col2Layout);
		}
		if (col3 != null) {
			row.addView(col3, _col3Layout);
		}
		row.setMinimumHeight(30);
		int padH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
		if (type == 2) {
			row.setPadding(0, 0, 0, padH);
		} else if (type == 1) {
			row.setPadding(0, padH, 0, padH);
		}
		_content.addView(row);
	}


	private final View.OnClickListener leaderboardsListener = (v) -> {
		onButtonLeaderboards();
	};

	private final View.OnClickListener clearListener = (v) -> {
		onButtonClear();
	};

	/**
	 * Does nothing if the user is not signed in or no account is found. The all-leaderboards
	 * screen is started only when the intent task succeeds.
	 */
	private void onButtonLeaderboards() {
		if (!CardGameApplication.isSignedIn) {
			return;
		}
		final Context appContext = CardGameApplication.getAppContext();
		final GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(appContext);
		if (lastSignedInAccount == null) {
			return;
		}
		final LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(appContext, lastSignedInAccount);
		Task<Intent> allLeaderboardsIntent = leaderboardsClient.getAllLeaderboardsIntent();
		allLeaderboardsIntent.addOnSuccessListener( intent -> {
			startActivityForResult(intent, RC_UNUSED);
		});

	}

	/**
	 * Keeps the dialog so that onSaveInstanceState can tell whether it is showing.
	 */
	private void onButtonClear() {
		clearDialog = showClearDialog();
	}

	@SuppressLint("ApplySharedPref")
	private void removeTimedAndNotTimed(SharedPreferences.Editor prefEdit, String key) {
		prefEdit.remove(key).remove(key + "Timed");
	}


	@UiThread
	private void clearStats() {
		saveGame = SaveGame.getInstance();
		saveGame.init();
		if(D.klondikeGame) {
			bankClearDialog = showClearBankDialog();
		}
		SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
		String gm = "pyramid";
		for (int i=1;i<=4;i++) {
			removeTimedAndNotTimed(editor, gm +"HiScoreStandardBy" + i);
			removeTimedAndNotTimed(editor, gm +"HiScoreSimpleBy" + i);
		}
		editor.remove(gm + "Played").remove(gm + "Won");
		editor.apply();

		saveGame.loadFromSnapshotAsyncThen(() -> {
			saveGame.writeSnapshot(true);
			try {
				getActivity().getFragmentManager().popBackStack();
			} catch (Throwable e) {
				AdWhirlUtil.NonFatalError.collectReport(e);
			}
		});
	}

	@SuppressLint("ApplySharedPref")
	private void clearBankValue() {
		InitialGameState gmState = new InitialGameState();
		gmState.loadParams();
		GameStates gStates = new GameStates(gmState);
		SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
		for (int i=1; i<=4; i++) {
			removeTimedAndNotTimed(editor, "pyramidHiScoreVegasBy" + i);
		}
		editor.apply();

		int mode = gStates.getCurrentMode();
		gStates.switchMode(0, false);
		if (!gmState.isVegas) {
			gStates.switchMode(mode, false);
			return;
		}
		gStates.loadMoves();
		ArrayList<GameStates.MoveParameters> movesList = gStates.getCurrentMovesList();
		if(movesList == null || movesList.isEmpty()) {
			GameStates._bankValueNew = -52;
		} else {
			for (Iterator<GameStates.MoveParameters> it = movesList.iterator(); it.hasNext();) {
				GameStates.MoveParameters mp = it.next();
				mp._bankValueNew = mp._score;
				GameStates._bankValueNew = mp._score;
				if (mp._score == 52 * 4) {
					GameStates._bankValueNew = 0;
				}
			}
			gStates.writeMoves();
		}
		gStates.storeCurrentBank(GameStates._bankValueNew);

		gStates.saveState();
		gStates.switchMode(mode, false);
	}

	@UiThread
	private void clearSnapshot() {
		if (!CardGameApplication.isSignedIn) {
			return;
		}
		saveGame.writeSnapshot(true);
	}

	/**
	 * One SaveGame instance is obtained when the fragment is built; clearStats fetches it again
	 * and calls init before use.
	 */
	private SaveGame saveGame = SaveGame.getInstance();

	private Dialog showClearBankDialog() {
		// Both answers write the snapshot. Only "yes" also resets the bank and rebuilds the table.
		MyAlertDialogBuilder dlg = new MyAlertDialogBuilder(getActivity(), null);
		dlg.setMessage(R.string.clearBank);
		dlg.setPositiveButton(R.string.yes, (dialog, i) -> {
			clearSnapshot();
			clearBankValue();
			// The screen is popped once the snapshot is reloaded, which may come before this answer.
			if (isAdded()) {
				_scoresVector = null;
				_content.removeAllViews();
				initTable();
			}
		});
		dlg.setNegativeButton(R.string.no, (dialog, i) -> {
			clearSnapshot();
		});
		dlg.create();
		return dlg.show();
	}

	private Dialog showClearDialog() {
		// "Yes" rebuilds the table right away with the keys already removed; the screen is popped
		// later, once clearStats' snapshot reload finishes.
		MyAlertDialogBuilder dlg = new MyAlertDialogBuilder(getActivity(), null);
		dlg.setMessage(getString(R.string.pref_ResetStConfirm));
		dlg.setPositiveButton(R.string.yes, (dialog, i) -> {
				clearStats();
				_scoresVector = null;
				_content.removeAllViews();
				initTable();
		});
		dlg.setNegativeButton(R.string.no, null);
		dlg.create();
		return dlg.show();
	}

	@Override
	public void onPause() {
		super.onPause();
    	// Uses a fade for the transition when leaving this screen.
    	getActivity().overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);		
	}	
	
	public HighScoreTableFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hiscoretable, container, false);
	}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // _prefs must be set before initTable runs, because it reads every score through it.
        _prefs = CardGameApplication.getAppPrefs();

		Toolbar tb = view.findViewById(R.id.solitaireToolbar);
		if (tb != null) tb.setVisibility(View.GONE);

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The gradient radius is three quarters of the shorter screen side; a 1080x1920 display
        // gives 810 px.
        float gradientRadius =  0.75F * Math.min(metrics.widthPixels, metrics.heightPixels);

        GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(activity, R.drawable.scores_back_light);
        if (gd != null) {
            gd.setGradientRadius(gradientRadius);
            View highscoresLayout = view.findViewById(R.id.highscoresLayout);
            highscoresLayout.setBackgroundDrawable(gd);
        }
        // The layout params of the header views are reused for every dynamic row, so that the
        // columns line up.
        _col1Layout = view.findViewById(R.id.tableName).getLayoutParams();
        _col2Layout = view.findViewById(R.id.tableScore).getLayoutParams();
        _col3Layout = view.findViewById(R.id.tableOptions).getLayoutParams();

        _content = view.findViewById(R.id.tableContent);
        initTable();

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("clear_dialog_showing", false)) {
                // A dialog kept from this same fragment instance is shown again; otherwise a new
                // one is built.
                if (clearDialog != null) {
                    clearDialog.show();
                } else {
                    clearDialog = showClearDialog();
                }
            }
            if (savedInstanceState.getBoolean("bank_dialog_showing", false)) {
                if (bankClearDialog != null) {
                    bankClearDialog.show();
                } else {
                    bankClearDialog = showClearBankDialog();
                }
            }
        }
    }

	/**
	 * Rebuilds _content from scratch; callers that refresh first clear the views. If there are no
	 * scores and no games played, only the header row and a toast remain, so the clear button is
	 * not added.
	 */
	private void initTable() {
        _scoresVector = new Vector<>();
        String app_label = null;
        try {
            ComponentName name = getActivity().getComponentName();
            // When the label cannot be read, app_label stays null and the failure is reported.
            app_label = (String)getActivity().getPackageManager().getActivityInfo(name, 0 ).applicationInfo.loadLabel(getActivity().getPackageManager());
        } catch (Throwable e) {
            AdWhirlUtil.NonFatalError.collectReport(e);
        }

        getScoresForGame();

        int wins = _prefs.getInt("pyramidWon", 0);
        // The played counter is stored one above the count shown, with a default of 1 giving 0,
        // and it is raised to at least wins. For example, Played 11 and Won 4 show 10 played and
        // 40%; integer division turns 3 wins of 7 into 42.
        int played = _prefs.getInt("pyramidPlayed", 1) - 1;
        if (played < wins) {
            played = wins; //just in case
        }
        int percent = played > 0 ? wins * 100 / played : 0;
        String playedwon = String.format(getString(R.string.playedwon), played, wins, percent);
        int multiWoncnt = _prefs.getInt("pyramidmultiWin", 0);
        if (multiWoncnt > 0) {
            String multiwoncntMessage = String.format(getString(R.string.multiPlayedWons), multiWoncnt);
            playedwon = playedwon + multiwoncntMessage;
        }
        int size = _scoresVector.size();

        createTableRow(2, createColumnText(getString(R.string.game), 2), createColumnText(getString(R.string.score), 2), createColumnText(getString(R.string.options), 2), null);

        if (size == 0) {
            if (played <= 0) {
                Toast.makeText(getActivity(), R.string.norecords, Toast.LENGTH_LONG).show();
                return;
            }
            createTableRow(0, createColumnText(app_label, 0), null, null, null);
            createTableRow(0, createColumnText(playedwon, 1), null, null, null);
        } else {
            createTableRow(0, createColumnText(app_label, 0), null, null, null);
            for (int i = 0;i < size; i++) {
                String[] v = _scoresVector.get(i);
                // The played/won summary fills the left column of the first score row only; later
                // rows get an empty cell.
                createTableRow(0, i==0 ? createColumnText(playedwon, 1) : createColumnText("", 1), createColumnText(v[0], 0), createColumnText(v[1], 0), null);
            }
            createTableRow(0, createColumnText("", 1), null, null, null);
            _scoresVector.clear();
        }

        createTableRow(1, null, createColumnText("",1), createColumnText("", 1), "pyramid");
        createTableRow(0, createColumnText("",1), null, null, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clearDialog != null && clearDialog.isShowing()) {
            outState.putBoolean("clear_dialog_showing", true);
            clearDialog.dismiss();
        }
        if (bankClearDialog != null && bankClearDialog.isShowing()) {
            outState.putBoolean("bank_dialog_showing", true);
            bankClearDialog.dismiss();
        }
    }
}
