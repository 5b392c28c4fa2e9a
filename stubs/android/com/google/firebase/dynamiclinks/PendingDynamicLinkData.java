// Plain stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the real library needs Google Play services.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** The deep link an opened intent carried. */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
