/*
 * Stand-in for the phone's camera and speaker, which Robolectric's host lacks: one back camera,
 * listed for camera2 (with a preview output size) and for the old Camera API that the barcode
 * scanner opens, and a media player that plays any sound it is given, such as the scanner's beep.
 * TestSupport installs it for each test and the start example for the start, as
 * AndroidKeyStoreProvider is; the app's code is unchanged.
 */
package com.norverix.mo.stub.host;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public final class HostDevices {
    public static final String BACK_CAMERA_ID = "0";
    public static final Size PREVIEW_SIZE = new Size(1280, 720);
    /** How long each sound plays, in milliseconds. */
    public static final int SOUND_DURATION = 200;

    private HostDevices() {
    }

    public static void install(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowCharacteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowCharacteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(PREVIEW_SIZE).build());
        ShadowCameraManager cameraManager = Shadow.extract(context.getSystemService(CameraManager.class));
        cameraManager.addCamera(BACK_CAMERA_ID, characteristics);

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(Integer.parseInt(BACK_CAMERA_ID), info);

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_DURATION, 0));
    }
}
