// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook;

import android.os.Bundle;

/** The signed-in Facebook account, as the device handed it back (extras "id", "name", "email", "picture"). */
public class AccessToken {
    private static AccessToken current;
    final Bundle account;

    AccessToken(Bundle account) {
        this.account = account;
    }

    /** The token of the last sign-in; null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or, with null, clears) the current token. */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
