/*
 * Part of the camera stand-in (see HostDevices): a Robolectric shadow of the camera2 device that,
 * like Android, delivers a capture session's callbacks on the calling thread's looper when the app
 * passes no Handler. Robolectric's own shadow posts to the given Handler even when it is null.
 * src/test/resources/robolectric.properties installs it for tests and the start example.
 */
package com.norverix.mo.stub.host;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
public class ShadowCameraDeviceImpl extends org.robolectric.shadows.ShadowCameraDeviceImpl {

    @Implementation
    @Override
    protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
            throws CameraAccessException {
        super.createCaptureSession(outputs, callback, handler == null ? new Handler(Looper.myLooper()) : handler);
    }
}
