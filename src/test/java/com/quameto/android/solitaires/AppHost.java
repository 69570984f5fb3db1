package com.quameto.android.solitaires;

import android.app.Activity;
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
 * high-score screen shows, then the toast if there is one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() {
		System.out.print(rows(Robolectric.buildActivity(HighScoreActivity.class).setup().get()));
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The table's rows, a line each, every cell followed by a bar. */
	static String rows(Activity activity) {
		ViewGroup table = activity.findViewById(R.id.tableContent);
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				rows.append(((TextView) row.getChildAt(c)).getText()).append('|');
			}
			rows.append('\n');
		}
		return rows.toString();
	}
}
