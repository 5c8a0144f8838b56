// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential: the Google ID token to sign
// in with.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
