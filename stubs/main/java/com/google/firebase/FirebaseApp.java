// Stand-in for the Firebase SDK class of this name: only the members this app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    /** There is only the default app, needing no set-up: every call returns it. */
    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
