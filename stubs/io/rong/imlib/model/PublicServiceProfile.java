// Stand-in for the RongCloud IM SDK (io.rong.imlib.model, not served by any registry): a public service account's profile.
package io.rong.imlib.model;

import android.net.Uri;

public class PublicServiceProfile {
    private final Uri portraitUri;

    public PublicServiceProfile(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
