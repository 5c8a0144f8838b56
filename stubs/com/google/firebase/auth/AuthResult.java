// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult: the result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
