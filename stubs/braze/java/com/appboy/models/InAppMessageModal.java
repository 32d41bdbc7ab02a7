/*
 * Braze (Appboy) stand-in: a modal in-app message with a click URI, extras and buttons.
 */
package com.appboy.models;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppMessageModal implements IInAppMessage {
    private final Uri mUri;
    private final Map<String, String> mExtras = new HashMap<>();
    private final List<MessageButton> mButtons = new ArrayList<>();

    public InAppMessageModal(Uri uri) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public Map<String, String> getExtras() {
        return mExtras;
    }

    public List<MessageButton> getMessageButtons() {
        return mButtons;
    }
}
