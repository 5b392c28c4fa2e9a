// Plain stand-in for Firebase Dynamic Links' FirebaseDynamicLinks: the real library needs Google Play services.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Builds links and reads the deep link an opened intent carries, with no service behind them. */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** The one instance. */
    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** A builder for a new link. */
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The intent's deep link: the "link" query parameter of its data, else the data; null data gives null. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) return Tasks.forResult(null);
        String link = data.getQueryParameter("link");
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
