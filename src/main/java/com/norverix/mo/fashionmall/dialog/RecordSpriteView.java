/*
 * Plays a looping animation from a horizontal sprite sheet. At construction, the sheet is decoded
 * and scaled on an I/O thread, then sliced into 36 frames. The frames are published as one array.
 * Back on the main thread, the first result starts a Timer and the load subscription is disposed.
 * Each tick calls postInvalidate, and onDraw draws the next frame, wrapping at FRAME_CNT.
 */
package com.norverix.mo.fashionmall.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.norverix.mo.fashionmall.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class RecordSpriteView extends View {

    public Timer timer;

    /**
     * Duration of one full cycle; the tick period is 1286 / 36 = 35 ms after integer division.
     */
    public final int SPEED_MILLISECONDS = 1286;
    public final int FRAME_CNT = 36;

    public Disposable rxBackgroundTask;
    public volatile Bitmap mBitmapList[];
    /**
     * Index of the next frame to draw; onDraw advances it, and stopAnimation does not reset it, so
     * a restart resumes mid-cycle.
     */
    public int bitmapPageNum = 0;

    public class SpriteTimer extends TimerTask{
        private SpriteTimer() {
        }

        @Override
        public void run() {

            // Runs on the Timer thread; postInvalidate may be called off the UI thread and queues
            // onDraw on it.
            postInvalidate();
        }
    }

    public RecordSpriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

        bitmapPageNum = 0;

        rxBackgroundTask = Observable.fromCallable(() -> {
                // Decodes the sheet and scales it to the dimension's pixel height off the main
                // thread.
                Bitmap bitmap = getScaleBitmap(
                        BitmapFactory.decodeResource(getResources(),R.drawable.record_anim),
                        getContext().getResources().getDimensionPixelSize(R.dimen.record_image_size));

                setBitmapList(bitmap);

                return true;
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onItemRespose->{
            startAnimation();
                    // Disposes the one-shot load once its result has been handled.
                    rxBackgroundTask.dispose();
                }
        );


    }

    // 가로로 이어진 스프라이트 이미지를 프레임 단위로 자른다
    private void setBitmapList(Bitmap src){

        // Filled aside and published whole, so onDraw never sees a frame still missing.
        Bitmap[] bitmapList = new Bitmap[FRAME_CNT];

        // Integer division drops leftover pixels; for example, a width of 7210 gives frames 200
        // wide, and the last 10 columns are unused.
        int w = src.getWidth() / FRAME_CNT;
        int h = src.getHeight();
        for (int i = 0; i < FRAME_CNT; i++) {

            bitmapList[i] = Bitmap.createBitmap(src, w * i, 0, w, h);
        }
        mBitmapList = bitmapList;

    }

    public Bitmap getScaleBitmap(Bitmap src, int height){

        // Keeps the aspect ratio: a 3600x100 source scaled to height 200 becomes 7200 wide.
        float aspectRatio = (float)src.getWidth() / (float)src.getHeight();
        int nWidth = (int) (height * aspectRatio);
        return Bitmap.createScaledBitmap(src, nWidth, height, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ticks that arrive before the frames are loaded draw nothing.
        if(mBitmapList == null || mBitmapList.length == 0)
            return;

        canvas.drawBitmap(mBitmapList[bitmapPageNum++], 0, 0, null);

        // Wraps after frame 35, so the index stays within the array.
        if (bitmapPageNum >= FRAME_CNT)
            bitmapPageNum = 0;
    }

    /**
     * 애니메이션 요청
     */
    public void startAnimation(){

        // Repeated calls while running are ignored, so only one timer is ever ticking.
        if(timer != null)
            return;

        timer = new Timer();
        timer.schedule(new SpriteTimer(),0,SPEED_MILLISECONDS / FRAME_CNT);
    }

    /**
     * 애니메이션 스톱
     */
    public void stopAnimation(){
        if(timer == null)
            return;

        timer.cancel();
        // Clearing the field lets startAnimation create a new Timer, since a cancelled one cannot
        // be rescheduled.
        timer = null;
    }
}
