// Stand-in of Google sign-in: one player, always signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
	private static final GoogleSignInAccount PLAYER = new GoogleSignInAccount();

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return PLAYER;
	}
}
