package com.quameto.android.solitaires;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: opens the high-score screen as the game does, on the back stack.
 */
public class HighScoreActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new HighScoreTableFragment())
					.addToBackStack(null).commit();
		}
	}
}
