// Stand-in of Google sign-in: the account of its one player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
