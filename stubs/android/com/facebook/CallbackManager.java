// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.facebook.login.LoginResult;

/** Hands the device's answer to a Facebook login to the callback registered with LoginManager. */
public class CallbackManager {
    /** Request code of a Facebook login answer (0xface, as the SDK's). */
    static final int LOGIN = 0xface;
    /** The login callback waiting for an answer; set by LoginManager.registerCallback. */
    public FacebookCallback<LoginResult> login;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Picks out a login answer: RESULT_OK with the account in the extras signs in, any other code cancels. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN || login == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(data.getExtras() != null ? data.getExtras() : new Bundle());
            AccessToken.setCurrentAccessToken(token);
            login.onSuccess(new LoginResult(token));
        } else login.onCancel();
        return true;
    }
}
