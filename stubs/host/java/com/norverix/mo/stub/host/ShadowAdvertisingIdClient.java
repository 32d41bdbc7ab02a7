/*
 * Stand-in for the device's advertising id provider (Google Play services), which Robolectric
 * lacks: a Robolectric shadow of AdvertisingIdClient whose getAdvertisingIdInfo answers an id made
 * once per run, with limit-ad-tracking off. src/test/resources/robolectric.properties installs it
 * for tests and the start example; the app's code is unchanged.
 */
package com.norverix.mo.stub.host;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    public static final String ID = UUID.randomUUID().toString();

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(ID, false);
    }
}
