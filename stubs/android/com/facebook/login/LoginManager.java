// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook.login;

import android.app.Activity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;

/** Starts Facebook logins and signs out. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Starts nothing, as no Facebook app is on this device: the answer comes back through
     * CallbackManager.onActivityResult, as the Facebook app's would.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    /** The callback that gets the answers callbackManager picks out. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.login = callback;
    }

    /** Forgets the current token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
