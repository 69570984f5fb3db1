package com.quameto.android.solitaires;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quameto.android.pyramid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here: Robolectric starts the launcher activity, and this prints the rows the
 * high-score screen shows, a line each with its cells between bars, then the toast if there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		ViewGroup table = Robolectric.buildActivity(HighScoreActivity.class).setup().get().findViewById(R.id.tableContent);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			StringBuilder line = new StringBuilder("|");
			for (int c = 0; c < row.getChildCount(); c++) {
				line.append(((TextView) row.getChildAt(c)).getText()).append('|');
			}
			System.out.println(line);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
