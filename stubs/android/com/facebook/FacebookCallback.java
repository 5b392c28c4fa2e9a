// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook;

/** Answer of a Facebook login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
