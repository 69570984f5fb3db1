// Stand-in of Play Games' saved games: each snapshot's bytes are kept in a file of the app's files folder.
package com.google.android.gms.games;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotsClient {
	private final File dir;

	SnapshotsClient(Context context) {
		dir = context.getFilesDir();
	}

	/** The snapshot's bytes, or null when there is none. */
	public byte[] read(String name) throws IOException {
		File file = new File(dir, "snapshot-" + name);
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		return data;
	}

	public void write(String name, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, "snapshot-" + name))) {
			out.write(data);
		}
	}
}
