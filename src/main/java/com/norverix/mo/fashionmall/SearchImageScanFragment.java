/*
 * Lets the user search by image, either from a live camera2 preview drawn on a TextureView or from
 * a JPEG picked in the gallery. The camera opens when the texture becomes available or in
 * onResume, and it closes in onPause and before every upload. A captured frame or picked image
 * first goes to startLoadingProgress, which shows a non-cancelable dialog and arms a 15 s timer.
 * It then goes to callImageUploadApi, which encodes it off the main thread and sends it through
 * ApiServerManager. The server callbacks either broadcast a result URL locally or show a failure
 * dialog that closes the loading dialog and calls onResume to reopen the camera, while a local
 * close broadcast finishes the activity.
 */
package com.norverix.mo.fashionmall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.norverix.mo.comapilib.dialog.LoadingSpriteView;
import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comdatalib.comdata.ImageScanData;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.SetImageUploadRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.SetImageUploadResponse;
import com.norverix.mo.comutilslib.com.DisplayUtil;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.comutilslib.ui.UiUtil;
import com.norverix.mo.fashionmall.com.HfmallConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

/**
 * 의류 정보를 이미지 스캔을 Camera API를 사용하여 구현..
 */
public class SearchImageScanFragment extends Fragment implements View.OnClickListener, ApiServerManager.OnServerConnect {

    public final String TAG = SearchImageScanFragment.class.getSimpleName();

    public Context context;

    public TextureView textureView;
    public Size photoBufferSize; //프리뷰 SurfaceTexture 버퍼 size
    // a camera preview session is started
    public CameraCaptureSession cameraCaptureSession;
    public CaptureRequest.Builder captureRequestBuilder;
    /**
     * Non-null only between onOpened and closeCamera, and session callbacks check it to detect a
     * camera closed in the meantime.
     */
    public CameraDevice cameraDevice;

    /**
     * Holds the current encode-and-upload task, which disposes itself once its single result is
     * delivered.
     */
    public Disposable rxBackgroundTask;

    /**
     * Created in onAttach and released in onDestroy, and plays the shutter sound in takePicture.
     */
    public MediaActionSound sutterClickSound;
    /**
     * Non-null exactly while the loading dialog is shown, and stopLoadingProgress uses it as the
     * open flag.
     */
    public Dialog loadingImageDialog;
    public ImageView scanPoint;

    public LoadingSpriteView loadingSpriteView;
    /**
     * Non-null while registered: onResume registers it and onPause unregisters it.
     */
    public BroadcastReceiver searchImageCloseReceiver;

    /**
     * Bounds how long the loading dialog may stay up. A TIMER_START message queues TIMER_END 15000
     * ms later, and TIMER_END closes the dialog and restarts the camera. Because
     * stopLoadingProgress removes every queued message, an earlier close cancels the pending
     * TIMER_END.
     */
    public static class StopLoadingTimer extends Handler {
        public static final int TIMER_START = 100;
        public static final int TIMER_END = 200;

        public Fragment fragment;

        public StopLoadingTimer(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case TIMER_START:
                    sendEmptyMessageDelayed(TIMER_END, 15000);
                    break;
                case TIMER_END:
                    ((SearchImageScanFragment) fragment).stopLoadingProgress();
                    ((SearchImageScanFragment) fragment).onResume();
                    break;
            }
        }
    }

    /**
     * onSurfaceTextureAvailable handles the first show, when the texture is not yet ready at
     * onResume; later resumes open the camera from onResume instead.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture; the camera is closed
            // in onPause before the view goes.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
    };

    /**
     * Holds this fragment so that TIMER_END can reach stopLoadingProgress and onResume.
     */
    public StopLoadingTimer stopLoadingTimer = new StopLoadingTimer(this);

    /**
     * Selects which of the Uri or Bitmap arguments startLoadingProgress and callImageUploadApi
     * read; the other one is passed as null.
     */
    public enum PREVIEW_TYPE {
        PREVIEW_TYPE_URI,
        PREVIEW_TYPE_BITMAP
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        sutterClickSound = new MediaActionSound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_image, container, false);

        textureView = view.findViewById(R.id.ImageScan_TextureView);
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        scanPoint = view.findViewById(R.id.ImageScan_Point);

        view.findViewById(R.id.ImageScan_OpenGalleryBtn).setOnClickListener(this);
        view.findViewById(R.id.ImageScan_CloseBtn).setOnClickListener(this);

        new Handler().post(this::animationInit);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sutterClickSound.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the texture is not ready yet, the surface listener opens the camera once it is.
        if (textureView.isAvailable()) {
            openCamera();
        }

        // The receiver is registered only while resumed, so a close broadcast sent while paused is
        // not seen.
        registerReceiver();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageScan_OpenGalleryBtn:
                openGallery();
                break;
            case R.id.ImageScan_CloseBtn:
                closeCamera();

                ((SearchActivity)context).finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one openGallery uses. A cancelled pick leaves the preview running.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }

            // The preview stays stopped during the upload, and the failure paths and the 15 s
            // timer reopen it through onResume.
            closeCamera();

            Uri resultUri = data.getData();

            startLoadingProgress(PREVIEW_TYPE.PREVIEW_TYPE_URI, resultUri, null);

            //upload image..
            callImageUploadApi(PREVIEW_TYPE.PREVIEW_TYPE_URI, resultUri, null);
        }
    }

    private void animationInit(){
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(scanPoint,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f));
        animator.setDuration(500);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    private void openGallery() {
        Intent intentImage = new Intent(Intent.ACTION_PICK);
        intentImage.setType("image/*");
        intentImage.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg"});

        startActivityForResult(intentImage, 1);
    }

    private int getLimitSize() {
        // The limit is 500 on phones and 1920 on tablets, and if the tablet check throws, the
        // phone value stands. The result is passed to DisplayUtil.getResizedBitmap.
        int limitSize = 500;

        try {
            if (PlatformsUtil.isTablet( (SearchActivity) context)) {
                limitSize = 1920;
            }
        } catch (Exception e) {
        }

        return limitSize;
    }

    /**
     * Sends the result URL through the local broadcast manager under the key moveUrl to any
     * receiver of LOAD_URL_ACTION. A null URL sends nothing.
     */
    private void setResult(String imgPath) {
        if (imgPath == null)
            return;

        Intent moveUrlIntent = new Intent(HfmallConstants.LOAD_URL_ACTION);
        moveUrlIntent.putExtra("moveUrl", imgPath);

        LocalBroadcastManager.getInstance(context).sendBroadcast(moveUrlIntent);
    }

    private void startLoadingProgress(PREVIEW_TYPE type, Uri imageUri, Bitmap previewImage) {
        loadingImageDialog = new Dialog(context, R.style.DialogTheme);
        loadingImageDialog.setContentView(R.layout.hfmall_dialog_loading);

        ImageView loadingImageView = loadingImageDialog.findViewById(R.id.imageLoading);

        // The chosen image, from the Uri or the captured Bitmap, is shown above a sprite animation
        // while the upload runs.
        if (type == PREVIEW_TYPE.PREVIEW_TYPE_URI) {
            Glide.with(context).load(imageUri).into(loadingImageView);
        } else {
            Glide.with(context).load(previewImage).into(loadingImageView);
        }

        loadingImageView.setVisibility(View.VISIBLE);

        // The dialog is not cancelable, so only stopLoadingProgress closes it: from the 15 s
        // timer, a failure dialog button, or the close broadcast.
        loadingImageDialog.setCancelable(false);
        loadingImageDialog.show();

        loadingSpriteView = loadingImageDialog.findViewById(R.id.progress);
        loadingSpriteView.startAnimation();

        // TIMER_START is handled at once and only queues TIMER_END, so the dialog closes itself
        // after 15 s unless stopped earlier.
        stopLoadingTimer.sendEmptyMessage(StopLoadingTimer.TIMER_START);
    }

    private void stopLoadingProgress() {
        // Returns at once when no dialog is open, so the several paths that call this can overlap.
        if (loadingImageDialog == null) {
            return;
        }

        loadingSpriteView.stopAnimation();
        loadingImageDialog.cancel();

        loadingImageDialog = null;

        // Drops any queued TIMER_END, so a stale timeout cannot close a later dialog or call
        // onResume again.
        stopLoadingTimer.removeCallbacksAndMessages(null);
    }

    private void registerReceiver() {

        // onResume can run several times, including direct calls from the timer and the failure
        // dialogs, so a second registration is skipped.
        if (searchImageCloseReceiver != null) {
            return;
        }

        searchImageCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent == null || intent.getAction() == null) {
                    return;
                }

                if (intent.getAction().equals(HfmallConstants.SEARCH_IMAGE_CLOSE_ACTION)) {
                    stopLoadingProgressAndFinish();
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(searchImageCloseReceiver,
                new IntentFilter(HfmallConstants.SEARCH_IMAGE_CLOSE_ACTION));
    }

    private void unregisterReceiver() {

        if (searchImageCloseReceiver == null) {
            return;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(searchImageCloseReceiver);
        // Clearing the field lets the next registerReceiver install a fresh receiver.
        searchImageCloseReceiver = null;
    }

    public void stopLoadingProgressAndFinish() {
        ((SearchActivity)context).finish();
        // stopLoadingProgress still runs after finish, because finish returns and the activity is
        // torn down later.
        stopLoadingProgress();
    }

    /*
     * Open Camera
     */
    private void openCamera() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] ids = manager.getCameraIdList();
            // The first id the camera service lists is used, and the first output size it reports
            // for SurfaceTexture becomes the preview buffer size.
            String cameraId = ids[0];

            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            photoBufferSize = map.getOutputSizes(SurfaceTexture.class)[0];

            // Without camera permission the method returns quietly after reading the
            // characteristics, so the preview stays blank until a later call finds permission
            // granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // A null handler delivers these callbacks on the calling thread's looper. Disconnect
            // and error both close the device and clear cameraDevice.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {

                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    Log.i(TAG, "Camera onOpened");

                    cameraDevice = camera;
                    createCameraPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    Log.i(TAG, "Camera onDisconnected");

                    closeCamera();
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    Log.e(TAG, "Camera onError : " + error);

                    closeCamera();
                }

            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /*
     * Close Camera
     */
    private void closeCamera() {
        // Returns when nothing is open, so onPause, the close button, the upload paths and the
        // device callbacks can all call it.
        if (cameraDevice == null) {
            return;
        }

        cameraDevice.close();
        // Clearing the field is what tells onConfigured that the device went away before its
        // session was ready.
        cameraDevice = null;
    }

    public void takePicture() {

        closeCamera();

        sutterClickSound.play(MediaActionSound.SHUTTER_CLICK);

        // The frame is read from the TextureView with getBitmap, not taken by a camera capture
        // request.
        Bitmap previewImage = textureView.getBitmap();

        startLoadingProgress(PREVIEW_TYPE.PREVIEW_TYPE_BITMAP, null, previewImage);

        //upload image..
        callImageUploadApi(PREVIEW_TYPE.PREVIEW_TYPE_BITMAP, null, previewImage);
    }

    /*
     * Create Camera Preview Session
     */
    public void createCameraPreview() {

        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer takes the size chosen in openCamera, so openCamera must have run before
            // this.
            texture.setDefaultBufferSize(photoBufferSize.getWidth(), photoBufferSize.getHeight());
            Surface previewSurface = new Surface(texture);

            // The one preview Surface is both the request target and the only output of the
            // session.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);

            cameraDevice.createCaptureSession(Collections.singletonList(previewSurface),
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // closeCamera may have run while the session was being configured, and
                            // in that case the session is not used.
                            if (cameraDevice == null) {
                                return;
                            }
                            // When the session is ready, we start displaying the preview.
                            cameraCaptureSession = session;

                            updatePreview();
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.e(TAG, "Configuration Failed");
                        }
                    }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /*
     * Update Preview on Screen
     */
    private void updatePreview() {

        if (cameraDevice == null) {
            Log.e(TAG, "Update Preview Error ! cameraDevice is null");
        }

        // CONTROL_MODE_AUTO leaves exposure, focus and white balance to the device's automatic
        // routines.
        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            // Display the preview
            cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void callImageUploadApi(PREVIEW_TYPE type, Uri imageUri, Bitmap image) {

        // Decoding and encoding run on an io thread. The upload result arrives through
        // onServerResponse or onServerFailure, not this observable. The observable yields false
        // when the picked file cannot be opened or read as an image.
        rxBackgroundTask = Observable.fromCallable(() -> {

            Bitmap bmp = null;
            byte[] imageBytes = null;
            String fileName = "";

            // The Uri branch takes the upload name from the provider's DISPLAY_NAME column. The
            // Bitmap branch builds JPEG_ plus an 8-digit date, an underscore, a 6-digit time and
            // _.jpg from the current time.
            try {
                if (type == PREVIEW_TYPE.PREVIEW_TYPE_URI) {
                    Cursor cursor = context.getContentResolver().query(imageUri, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    cursor.moveToFirst();
                    fileName = cursor.getString(nameIndex);
                    cursor.close();

                    InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
                    bmp = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                    // The decoded image is rotated using its Uri and resized with getLimitSize,
                    // 500 or 1920, then encoded as JPEG at quality 100, as in the Bitmap branch.
                    bmp = DisplayUtil.getResizedBitmap(DisplayUtil.getRotateBitmap(context, bmp, imageUri), getLimitSize());

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    imageBytes = baos.toByteArray();
                } else {
                    fileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(System.currentTimeMillis()) + "_.jpg";
                    bmp = DisplayUtil.getResizedBitmap(image, getLimitSize());

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    imageBytes = baos.toByteArray();
                }

                // The request is issued from the io thread with this fragment as listener, so
                // onServerResponse or onServerFailure follows.
                ApiServerManager.request(new SetImageUploadRequest(imageBytes, fileName), this);
            } catch (IOException | RuntimeException e) {
                // Any RuntimeException, such as a null cursor from the provider, yields false just
                // as an IOException does.
                e.printStackTrace();

                return false;
            }

            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // fromCallable emits one value, so the task is disposed on its first and only
                    // result.
                    rxBackgroundTask.dispose();

                    // Only local failures are reported here; true means the request was sent, not
                    // that it succeeded.
                    if (!result) {
                        // The button closes the loading dialog, which also cancels the 15 s timer,
                        // and calls onResume to reopen the camera.
                        UiUtil.showDialog(context, getString(R.string.image_upload_fail), (dialog, which) -> {
                            stopLoadingProgress();
                            onResume();
                        });
                    }
                });
    }

    @Override
    public void onServerResponse(ComResponse response) {
        // Responses of other types are ignored. A success does not close the loading dialog, which
        // stays until the close broadcast or the 15 s timer.
        if (response instanceof SetImageUploadResponse) {
            SetImageUploadResponse uploadResponse = (SetImageUploadResponse) response;
            ImageScanData imageScanData = uploadResponse.getImageScanData();

            if (imageScanData == null) {
                UiUtil.showDialog(context, getString(R.string.image_upload_fail), (dialog, which) -> {
                    stopLoadingProgress();
                    onResume();
                });

                return;
            }

            // The URL is WEB_HOME_URL, then SEARCH_IMAGE_URL, then the returned image URL (or
            // empty when it is null), then "&" and BACK_IMAGE_CODE.
            String url = BuildConfig.WEB_HOME_URL + HfmallConstants.SEARCH_IMAGE_URL + (imageScanData.getImgFileUrl() == null ? "" : imageScanData.getImgFileUrl()) + "&" + HfmallConstants.BACK_IMAGE_CODE;

            setResult(url);
        }
    }

    @Override
    public void onServerFailure(int failureCode, ComRequest request, String failureMsg) {
        // Failures of other requests are ignored. An upload failure gets the same dialog and
        // recovery as a local encoding failure.
        if (request instanceof SetImageUploadRequest) {
            UiUtil.showDialog(context, getString(R.string.image_upload_fail), (dialog, which) -> {
                stopLoadingProgress();
                onResume();
            });
        }
    }
}
