// Stand-in of Play Games' leaderboards: its screen is an Intent of the stand-in's own.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.stub.SHOW_ALL_LEADERBOARDS";

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent(ACTION_SHOW_ALL));
	}
}
