/*
 * Opens one link in this activity's web view, taking the URL from the linkUrl string inside the
 * intent's bundle extra. A missing bundle finishes the activity silently, and a null or empty URL
 * finishes it after an error toast. Otherwise the page loads, and the exit button, like
 * closelinkinapp, finishes the activity.
 */
package com.norverix.mo.fashionmall;

import android.os.Bundle;
import android.text.TextUtils;

import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.comutilslib.ui.UiUtil;

public class LinkInAppActivity extends ComWebViewActivity {

    public final String TAG = LinkInAppActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkinapp);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();
            return;
        }
        String linkUrl = bundle.getString("linkUrl");

        Log.i(TAG, "linkUrl : " + linkUrl);
        if (TextUtils.isEmpty(linkUrl)) {
            UiUtil.showToast(this, getString(R.string.string_link_url_error_msg));
            finish();
            return;
        }

        loadUrl(linkUrl);

        findViewById(R.id.btn_exit).setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Overrides the parent's hook so that a close request ends this activity.
     */
    @Override
    public void closelinkinapp() {
        finish();
    }
}
