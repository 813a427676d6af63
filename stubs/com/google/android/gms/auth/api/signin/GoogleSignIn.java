// Stand-in for Google Sign-In (play-services-auth), which no registry here serves: plain, no account
// is signed in unless a test's own call to setLastSignedInAccount puts one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    /**
     * Context ignored, unlike real Sign-In.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static void setLastSignedInAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
