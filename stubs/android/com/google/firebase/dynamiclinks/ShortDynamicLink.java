// Plain stand-in for Firebase Dynamic Links' ShortDynamicLink: the real library needs Google Play services.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** A built link and its preview page link. */
public class ShortDynamicLink {
    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }

    public Uri getPreviewLink() {
        return previewLink;
    }
}
