/*
 * Braze (Appboy) stand-in: an in-app message.
 */
package com.appboy.models;

import android.net.Uri;

import java.util.Map;

public interface IInAppMessage {
    Uri getUri();

    Map<String, String> getExtras();
}
