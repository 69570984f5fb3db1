package com.quameto.android.solitaires;

import android.content.Context;

import com.adwhirl.util.AdWhirlUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The stats and high scores, saved as the signed-in player's Play Games snapshot.
 */
public class SaveGame {
	private static final String SNAPSHOT_NAME = "stats";
	private static SaveGame instance;

	private final Executor executor = Executors.newSingleThreadExecutor();
	private SnapshotsClient snapshotsClient;
	private byte[] loaded;

	private SaveGame() {
		init();
	}

	public static synchronized SaveGame getInstance() {
		if (instance == null) {
			instance = new SaveGame();
		}
		return instance;
	}

	/** Takes the signed-in player's snapshot client; none when not signed in. */
	public void init() {
		Context context = CardGameApplication.getAppContext();
		snapshotsClient = CardGameApplication.isSignedIn
				? Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context)) : null;
	}

	/**
	 * Reads the snapshot off the main thread when signed in, then runs then on the main thread,
	 * also when not signed in, when there is no snapshot or when reading fails.
	 */
	public void loadFromSnapshotAsyncThen(Runnable then) {
		SnapshotsClient client = snapshotsClient;
		(client == null ? Tasks.forResult(loaded) : Tasks.call(executor, () -> client.read(SNAPSHOT_NAME)))
				.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						loaded = task.getResult();
					} else {
						AdWhirlUtil.NonFatalError.collectReport(task.getException());
					}
					then.run();
				});
	}

	/**
	 * Writes the stats and high-score preferences into the snapshot when signed in; unless forced,
	 * only when they differ from what was last loaded or written.
	 */
	public void writeSnapshot(boolean force) {
		if (snapshotsClient == null) {
			return;
		}
		StringBuilder stats = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<>(CardGameApplication.getAppPrefs().getAll()).entrySet()) {
			if (e.getKey().matches("pyramid(HiScore.*|Played|Won|multiWin)")) {
				stats.append(e.getKey()).append('=').append(e.getValue()).append('\n');
			}
		}
		byte[] data = stats.toString().getBytes(StandardCharsets.UTF_8);
		if (!force && Arrays.equals(data, loaded)) {
			return;
		}
		try {
			snapshotsClient.write(SNAPSHOT_NAME, data);
			loaded = data;
		} catch (Exception e) {
			AdWhirlUtil.NonFatalError.collectReport(e);
		}
	}
}
