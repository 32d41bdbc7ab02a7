package com.norverix.mo.comutilslib.com;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class DisplayUtil {

    /**
     * convert dp to px
     */
    public static int dpToPx(int dp) {
        // Density comes from the system resources, not from a context, and the cast truncates:
        // 10dp at density 2.625 is 26.25, which becomes 26px.
        return (int) (dp* Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * convert dp to px
     */
    public static int dpToPx(float dp) {
        return (int) (dp* Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * convert px to dp
     */
    public static int pxToDp(int px) {
        // This truncates rather than rounds: 27px at density 2.625 is 10.28, which becomes 10dp.
        return (int) (px/Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * convert px to dp
     */
    public static int pxToDp(float px) {
        return (int) (px/Resources.getSystem().getDisplayMetrics().density);
    }

    /** pxToDp (xdpi 기준)
     */
    public static int pxToDp(Context context, int px) {
        float dpi = context.getResources().getDisplayMetrics().xdpi;
        // This uses physical xdpi instead of logical density, so it can differ from pxToDp(int).
        // With xdpi 420, zoom is 2.625 and 100px rounds to 38.
        float zoom = dpi / 160.0f;
        return Math.round(px / zoom);
    }

    /**
     * 디바이스 화면의 가로 Pixel 길이를 반환한다
     *
     * @param activity activity instance
     * @return device width as pixel
     */
    public static int getDisplayWidth(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();

        // If there is no window manager, metrics keeps its default fields and 0 is returned.
        if (activity.getWindowManager() != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        return metrics.widthPixels;
    }

    /**
     * 디바이스 화면의 세로 Pixel 높이를 반환한다
     *
     * @param activity activity instance
     * @return device height as pixel
     */
    public static int getDisplayHeight(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();

        if (activity.getWindowManager() != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        return metrics.heightPixels;
    }

    /**
     * 가로 비율 16:9의 Height 값을 px단위로 반환
     *
     * @param context Activity의 context 하위호환 사용을 위해 getResources 사용
     */
    public static int getHeightPxByRate16by9(Context context) {
        // Truncated: a width of 1080 gives 1080 / 16 * 9 = 607.5, which becomes 607.
        return (int)(context.getResources().getDisplayMetrics().widthPixels / 16f * 9f);
    }

    /**
     * 가로 비율 4:3의 Height 값을 px단위로 반환
     *
     * @param context Activity의 context 하위호환 사용을 위해 getResources 사용
     */
    public static int getHeightPxByRate4by3(Context context) {
        return (int)(context.getResources().getDisplayMetrics().widthPixels / 4f * 3f);
    }

    /**
     * 화면 가로 길이를 기준으로 16:9 비율의 Width 값을 px단위로 반환 (가로모드용)
     *
     * @param context Activity의 context 하위호환 사용을 위해 getResources 사용
     */
    public static int getWidthPxByRate16by9ForLandscape(Context context) {
        // The screen width is treated as the short side, so a width of 1080 gives 1920.
        return (int)(context.getResources().getDisplayMetrics().widthPixels / 9f * 16f);
    }

    /**
     * 화면 가로 길이를 기준으로 4:3 비율의 Width 값을 px단위로 반환 (가로모드용)
     *
     * @param context Activity의 context 하위호환 사용을 위해 getResources 사용
     */
    public static int getWidthPxByRate4by3ForLandscape(Context context) {
        // A width of 1080 gives 1080 / 3 * 4 = 1440.
        return (int)(context.getResources().getDisplayMetrics().widthPixels / 3f * 4f);
    }

    /**
     * 이미지의 가로,세로 사이즈 비율에 따라 최대 가로 or 세로 사이즈의 값이 input 값과 동일하도록 리사이징
     *
     * @param bitmap 사이즈을 변경해야 하는 bitamp이미지
     * @param maxSize 가로 or 세로 최대 사이즈
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 가로가 더 큰 이미지인지 세로가 더 큰 이미지인지를 판별하기위함.
        float rate = (float) width / height;

        // A rate above 1 means landscape. A square image takes the else branch and becomes maxSize
        // by maxSize. 4000x3000 with maxSize 1000 gives 1000x750. Smaller images are scaled up
        // too.
        if (rate > 1.0f) { // 가로가 더 긴 이미지
            width = maxSize;
            height = (int) (maxSize / rate);
        } else { // 세로가 더 긴 이미지 (정사각형 포함)
            width = (int) (maxSize * rate);
            height = maxSize;
        }

        // With filter false, scaling uses nearest-neighbour sampling. The source bitmap is left to
        // the caller.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /** Uri로부터 ExifInterface 인스턴스를 얻는다
     * @param uri - 사진경로가 담긴 Uri
     * @return ExifInterface instance, file:// 또는 content:// 가 아니거나 실패 시 null
     */
    public static ExifInterface getExifInterface(Context context, final Uri uri) {
        try {
            ExifInterface ei;
            String path = uri.toString();
            // The scheme is chosen by string prefix, so a bare path or any other scheme returns
            // null.
            if (path.startsWith("file://")) {
                ei = new ExifInterface(uri.getPath());
            } else if (path.startsWith("content://")) {
                try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                    ei = new ExifInterface(is);
                }
            } else {
                return null;
            }

            return ei;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 사진의 Orientation 설정값에 따른 회전 각도를 반환.
     *
     * @param context Activity의 context.
     * @param uri 사진의 경로.
     * @return
     * - 정상 : 0 이상의 float. 몇도로 회전시켜야 사진이 정상 위치가 되는지
     * - 비정상 : -1.0f
     */
    public static float getExifAngle(Context context, final Uri uri) {
        try {
            ExifInterface ei = getExifInterface(context, uri);

            // -1 is used instead of 0 so that callers can tell failure apart from an upright
            // photo.
            if (ei == null)
                // 사진의 경로가 잘못되었거나 잘못된 값이 입력됨.
                return -1.0f;

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90f;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270f;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0f;
                // Flip and transpose orientations, and UNDEFINED when the tag is absent, all land
                // here.
                default:
                    // Orientation 값을 알 수 없는 경우 비정상 값 -1.0f 리턴
                    return -1.0f;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return -1.0f;
    }

    /** rotate 된 Bitmap을 반환
     * @param context - Activity의 context
     * @param bitmap - url 경로의 사진의 Bitmap instance
     * @param uri - 사진의 경로
     * @return 해당 bitmap의 orientation에 맞게 rotate된 bitmap
     */
    public static Bitmap getRotateBitmap(Context context, final Bitmap bitmap, Uri uri) {
        final Matrix matrix = new Matrix();
        final float angle = getExifAngle(context, uri);
        // The rotation is applied to the whole bitmap, and filter true smooths the rotated pixels.
        if (angle >= 0f) matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 세로모드일때 X값 dp 설정
    public static int getHeightDpByRateXY(Context context, int x, int y){
        // dpWidth holds the density factor, so the result is the screen width in dp scaled by y/x.
        // For 1080px at 2.625 that is 411.4dp, and with x=16, y=9 it gives 231. An x of 0 yields
        // Infinity, which the cast turns into Integer.MAX_VALUE.
        float dpWidth = context.getResources().getDisplayMetrics().density;
        return  (int)((float)context.getResources().getDisplayMetrics().widthPixels / dpWidth / (float)x * (float)y);
    }


}
