// Plain stand-in of the Facebook sign-in service (Facebook Login SDK), as the real one needs Facebook's app
// registration (an app id) and Facebook's servers (graph.facebook.com).
package com.facebook;

/** A refused Facebook login. */
public class FacebookAuthorizationException extends FacebookException {
}
