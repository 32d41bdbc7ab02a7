/*
 * Plays a looping loading animation by cutting one horizontal sprite sheet into 52 equal frames
 * and drawing one frame per tick. The constructor decodes and scales the sheet on an RxJava io
 * thread, and onDraw draws nothing until the frame array is published. startAnimation runs a Timer
 * whose task only calls postInvalidate. Each resulting onDraw on the UI thread shows the current
 * frame and advances the index, and stopAnimation cancels that Timer.
 */
package com.norverix.mo.comapilib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.norverix.mo.comapilib.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingSpriteView extends View {

    public final int SPEED_MILLISECONDS    = 1700;
    public final int FRAME_CNT             = 52;

    /**
     * Written on the io thread and read by onDraw on the UI thread; volatile makes the finished
     * array visible across the two.
     */
    public volatile Bitmap[] mBitmapList;
    public int         bitmapPageNum       = 0;

    public Timer timer;
    public Disposable rxBackgroundTask;

    public LoadingSpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        bitmapPageNum = 0;

        // Decode and slice the sprite sheet off the main thread
        rxBackgroundTask =
                Observable.fromCallable(() -> {

                    Bitmap bitmap = getScaleBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.loading_sprite),
                            getContext().getResources().getDimensionPixelSize(R.dimen.loading_size));


                    setBitmapList(bitmap);

                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    rxBackgroundTask.dispose();
                });
    }

    private void setBitmapList(Bitmap bitmap) {

        Bitmap[] bitmapList = new Bitmap[FRAME_CNT];

        // Integer division: a sheet 2600 px wide gives 50 px frames, and any leftover columns at
        // the right edge are never drawn.
        int width   = bitmap.getWidth()/FRAME_CNT;
        int height  = bitmap.getHeight();

        for(int i = 0; i < FRAME_CNT; i++){
            int xOffset = i*width;
            bitmapList[i] = Bitmap.createBitmap(bitmap, xOffset, 0, width, height);
        }

        // Set only once every frame is cut, so onDraw never sees a frame still missing.
        mBitmapList = bitmapList;
    }

    public Bitmap getScaleBitmap(Bitmap bitmap, int size) {

        int   width   = bitmap.getWidth();
        int   height  = bitmap.getHeight();
        float ratio   = (float)width/height;

        // Height is fixed to size and width follows the aspect ratio, e.g. a 5200x100 sheet with
        // size 50 gives ratio 52, so the result is 2600x50.
        int targetWidth = (int) (size*ratio);

        return Bitmap.createScaledBitmap(bitmap, targetWidth, size, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmapList == null || mBitmapList.length == 0) return;

        canvas.drawBitmap(mBitmapList[bitmapPageNum++], 0,0,null);

        // Wraps after the last frame: once frame 51 is drawn the index reaches 52 and resets to 0.
        bitmapPageNum = (bitmapPageNum >= FRAME_CNT) ? 0 : bitmapPageNum;
    }

    public void startAnimation() {

        if (timer != null) return;

        timer = new Timer();
        // The period is 1700/52 = 32 ms after integer division, so one full loop takes about 1.66
        // s.
        timer.schedule(new SpriteTimer(), 0, SPEED_MILLISECONDS / FRAME_CNT);
    }

    public void stopAnimation() {

        if (timer == null) return;

        timer.cancel();
        // A cancelled Timer cannot be scheduled again, so it is dropped here and the next
        // startAnimation builds a new one.
        timer = null;
    }

    public class SpriteTimer extends TimerTask {

        private SpriteTimer() {}

        @Override
        public void run() {

            postInvalidate();
        }
    }
}
