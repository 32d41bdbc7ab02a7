/*
 * Braze (Appboy) stand-in: a button of an in-app message.
 */
package com.appboy.models;

import android.net.Uri;

public class MessageButton {
    private final Uri mUri;

    public MessageButton(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
