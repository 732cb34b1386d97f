/* Stand-in for Firebase Authentication's AuthResult: the outcome of a sign-in (see FirebaseAuth). */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
