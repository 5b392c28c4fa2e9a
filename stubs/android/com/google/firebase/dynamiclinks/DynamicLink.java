// Plain stand-in for Firebase Dynamic Links' DynamicLink: the real library needs Google Play services.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The link builder and its parameter types; the parameters are taken and not sent anywhere. */
public final class DynamicLink {
    /** Builds a link from a deep link and a domain prefix. */
    public static final class Builder {
        private Uri link;
        private String prefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return this;
        }

        /** A finished task whose short link is the long link (prefix?link=encoded deep link): no shortening service here. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = Uri.parse(prefix + "?link=" + Uri.encode(link.toString()));
            return Tasks.forResult(new ShortDynamicLink(longLink, longLink.buildUpon().appendQueryParameter("d", "1").build()));
        }
    }

    /** Android app parameters. */
    public static final class AndroidParameters {
        public static final class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    /** iOS app parameters. */
    public static final class IosParameters {
        public static final class Builder {
            public Builder(String bundleId) {
            }

            public IosParameters build() {
                return new IosParameters();
            }
        }
    }

    /** Title and description for link previews. */
    public static final class SocialMetaTagParameters {
        public static final class Builder {
            public Builder setTitle(String title) {
                return this;
            }

            public Builder setDescription(String description) {
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters();
            }
        }
    }
}
