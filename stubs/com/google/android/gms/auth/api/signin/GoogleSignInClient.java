// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient.
// The sign-in intent is a plain intent for the host's account picker, which answers with the
// account in its result's extras (see GoogleSignIn.getSignedInAccountFromIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
