/*
 * Runs one voice search at a time and hands the recognized text back to the host screen. Each
 * resume builds a free-form speech intent and starts a new SpeechRecognizer, and the listener
 * switches the prompt, dot layouts and sprite as speech begins or fails. The first recognized
 * string is put on the host SearchActivity's own launching intent as "RecordResult", returned with
 * RESULT_OK, and the activity finishes. stopRecord is the single teardown; it runs before every
 * start and on close, pause, destroy, error and result, so at most one recognizer is held. The
 * host must be a SearchActivity, since context is cast to it throughout.
 */
package com.norverix.mo.fashionmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norverix.mo.fashionmall.dialog.RecordSpriteView;

import java.util.ArrayList;

public class SearchRecordFragment extends Fragment {
    /**
     * Selector values for setVisible: START_RECORD shows the listening state, ERROR_RECORD the
     * failed state.
     */
    public final int START_RECORD = 0;
    public final int ERROR_RECORD = 1;
    /**
     * Set in onAttach; every cast to SearchActivity in this class goes through it.
     */
    public Context context;
    public String TAG = SearchRecordFragment.class.getSimpleName();
    public TextView resultText;
    public LinearLayout recordDotOnLayout;
    public LinearLayout recordDotOffLayout;
    public RecordSpriteView recordSpriteView;
    /**
     * Null whenever no session is active; stopRecord destroys it and resets it to null.
     */
    public SpeechRecognizer mRecognizer;
    public Intent recordIntent;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_record, container, false);

        view.findViewById(R.id.RecordSearchCloseBtn).setOnClickListener(v -> {
            // Releases the recognizer before the host activity finishes.
            stopRecord();
            ((SearchActivity) context).finish();
        });
        recordDotOnLayout = view.findViewById(R.id.record_dot_on);
        recordDotOffLayout = view.findViewById(R.id.record_dot_off);
        recordSpriteView = view.findViewById(R.id.record_view);
        resultText = view.findViewById(R.id.record_textView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops whenever the screen leaves the foreground; onResume then starts a fresh
        // session rather than resuming the old one.
        stopRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        startRecord();
    }

    public void startRecord(){
        ((SearchActivity) context).IS_REFRESH_STATE = false;
        setVisible(START_RECORD);

        // Destroys any recognizer left from an earlier call, so a restart after an error does not
        // leave two sessions listening.
        stopRecord();

        recordIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recordIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recordIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Requests Korean recognition with partial results, although onPartialResults has an empty
        // body.
        recordIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
        recordIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        // A new recognizer is created on every start because stopRecord destroys the previous one.
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mRecognizer.setRecognitionListener(recognitionListener);
        mRecognizer.startListening(recordIntent);
    }

    public RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            resultText.setText(R.string.record_desc);
        }

        @Override
        public void onBeginningOfSpeech() {
            // Once the user starts speaking, both dot layouts are hidden and only the sprite is
            // shown.
            recordDotOnLayout.setVisibility(View.GONE);
            recordDotOffLayout.setVisibility(View.GONE);
            recordSpriteView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRmsChanged(float rmsdB) {}

        @Override
        public void onBufferReceived(byte[] buffer) {}

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "말하기 끝");
        }

        @Override
        public void onError(int error) {
            // The message is only logged; the user sees the generic record_fail text.
            String error_message;

            switch (error) {
                case SpeechRecognizer.ERROR_AUDIO:
                    error_message = "오디오 오류가 발생했습니다.";
                    break;
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    error_message = "네트워크 타임아웃이 발생했습니다.";
                    break;
                case SpeechRecognizer.ERROR_NETWORK:
                    error_message = "네트워크 오류가 발생했습니다.";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    error_message = "음성 시간이 초과되었습니다.";
                    break;
                case SpeechRecognizer.ERROR_SERVER:
                    error_message = "서버 오류가 발생했습니다.";
                    break;
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    error_message = "오디오 권한이 없습니다.";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    error_message = "음성과 일치하는 결과 값이 없습니다.";
                    break;
                default:
                    error_message = "알 수 없는 오류가 발생했습니다.";
            }
            Log.w(TAG, error_message);
            resultText.setText(R.string.record_fail);
            // Switches to the error layout and refresh icon, then releases the recognizer; another
            // attempt needs startRecord to run again.
            setVisible(ERROR_RECORD);
            stopRecord();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            //일부 인식 결과를 사용할 수 있을 때 호출됩니다.
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            //향후 이벤트를 추가하기 위해 예약됩니다.
        }

        @Override
        public void onResults(Bundle results) {
            // Only the first entry of the recognition list is used, shown on screen and returned
            // to the host.
            ArrayList<String> mResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (mResult != null) {
                String[] mResultArr = new String[mResult.size()];
                mResult.toArray(mResultArr);

                resultText.setText(mResultArr[0]);
                sendDataToMain(mResultArr[0]);
            } else {
                Log.d(TAG, "result is null");
            }
        }
    };

    private void sendDataToMain(String result) {
        // Stops the animation and the recognizer before the activity is finished.
        recordSpriteView.stopAnimation();
        stopRecord();

        // Reuses the activity's launching intent as result data, so any extras it arrived with go
        // back together with RecordResult.
        Intent intent = ((SearchActivity) context).getIntent();
        intent.putExtra("RecordResult", result);

        ((SearchActivity) context).setResult(Activity.RESULT_OK, intent);
        ((SearchActivity) context).finish();
    }

    /**
     * Values other than START_RECORD and ERROR_RECORD change nothing.
     */
    private void setVisible(int index) {
        switch (index) {
            case START_RECORD:
                resultText.setText(R.string.record_desc);
                recordDotOnLayout.setVisibility(View.VISIBLE);
                recordDotOffLayout.setVisibility(View.GONE);
                ((SearchActivity) context).setRecordBtnImg(R.drawable.ic_record_on);
                break;
            case ERROR_RECORD:
                ((SearchActivity) context).IS_REFRESH_STATE = true;
                recordSpriteView.setVisibility(View.GONE);
                recordDotOnLayout.setVisibility(View.GONE);
                recordDotOffLayout.setVisibility(View.VISIBLE);
                ((SearchActivity) context).setRecordBtnImg(R.drawable.ic_record_refresh);
                break;
        }
    }

    /**
     * Returns early when no recognizer exists, so calling it twice in a row (onPause, then
     * onDestroy) is harmless.
     */
    private void stopRecord() {
        if (mRecognizer == null) return;
        mRecognizer.destroy();
        mRecognizer = null;
    }
}
