// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity); the app only names the type.
package com.twitter.sdk.android.core.identity

/** Parameter type of LoginPresenter.twitterLogin; no member is called. */
class TwitterAuthClient
