package com.quameto.android.solitaires;

import android.app.Fragment;

/**
 * The base of the app's screens.
 */
public class SolitaireStubFragment extends Fragment {
}
