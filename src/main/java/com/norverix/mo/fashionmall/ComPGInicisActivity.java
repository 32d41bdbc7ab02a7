/*
 * Intercepts URLs that a payment web page tries to open and hands non-web schemes to other apps.
 * shouldOverrideUrlLoading lets the parent activity decide first and passes http, https and
 * javascript URLs back to the WebView. Every other URL becomes a plain view intent, and when no
 * app can take it, a prefix of the URL or of the intent data picks a fallback. Most fallbacks
 * blank the page and show one of two install dialogs through showAlertDialog; the rest launch a
 * store page or the intent's data directly. The static _APP_CARD_INFO is written just before the
 * card dialog is shown, and that dialog reads it for its text and its install button.
 */
package com.norverix.mo.fashionmall;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.norverix.mo.comutilslib.log.Log;

import java.net.URISyntaxException;

public class ComPGInicisActivity extends ComWebViewActivity {

    public final String TAG = ComPGInicisActivity.class.getSimpleName();

    /**
     * Dialog kinds passed to showAlertDialog: 0 is the missing-ISP-app prompt and 1 is the
     * missing-card-app prompt.
     */
    public static final int DIALOG_ISP = 0;
    public static final int DIALOG_CARDAPP = 1;

    /**
     * Card app picked by the last failed launch in shouldOverrideUrlLoading. Because it is static,
     * every instance shares it, and it keeps its value until the next match.
     * getCardInstallAlertDialog dereferences it, so it must be set before DIALOG_CARDAPP is shown.
     */
    public static APP_CARD_INFO _APP_CARD_INFO;

    /**
     * Pairs each card app's display name, used in the install dialog and its error toast, with the
     * store URL that its install button opens.
     */
    public enum APP_CARD_INFO {
        HYUNDAE("현대 앱카드", "market://details?id=com.hyundaicard.appcard"),
        SAMSUNG("삼성 앱카드", "market://details?id=kr.co.samsungcard.mpocket"),
        LOTTE("롯데 앱카드", "market://details?id=com.lotte.lottesmartpay"),
        LOTTEAPPCARD("롯데 앱카드", "market://details?id=com.lcacApp"),
        SHINHAN("신한 앱카드", "market://details?id=com.shcard.smartpay"),
        KB("국민 앱카드", "market://details?id=com.kbcard.cxh.appcard"),
        HANASK("하나SK 통합안심클릭", "market://details?id=com.hanaskcard.rocomo.potal");

        public String cardName;
        public String marketUrl;

        APP_CARD_INFO(String cardName, String marketUrl) {
            this.cardName = cardName;
            this.marketUrl = marketUrl;
        }
    }

    /**
     * Builds and shows the dialog of the given kind; a type other than DIALOG_ISP or
     * DIALOG_CARDAPP does nothing.
     */
    private void showAlertDialog(int type) {
        switch(type) {
            case DIALOG_ISP:
                getIspAlertDialog().show();
                break;
            case DIALOG_CARDAPP:
                getCardInstallAlertDialog().show();
                break;
        }
    }

    /**
     * Both buttons end the activity. Install first loads the app's download page into the web
     * view, and cancel first shows a cancellation toast.
     */
    private AlertDialog getIspAlertDialog() {
        DialogInterface.OnClickListener listenerInstall = ((dialog, which) -> {
            // ISP 다운로드
            loadUrl("https://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
            finish();
        });
        DialogInterface.OnClickListener listenerCancel = ((dialog, which) -> {
            Toast.makeText(ComPGInicisActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
            finish();
        });

        return new AlertDialog.Builder(ComPGInicisActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("알림")
                .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다.\n" +
                        "설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                .setPositiveButton("설치", listenerInstall)
                .setNegativeButton("취소", listenerCancel)
                .create();
    }

    /**
     * Reads _APP_CARD_INFO both when the dialog is built and when install is tapped. Install opens
     * the store page and leaves the activity running, showing a toast if no app can open the store
     * URL. Cancel shows a cancellation toast and finishes.
     */
    private AlertDialog getCardInstallAlertDialog() {
        DialogInterface.OnClickListener listenerInstall = ((dialog, which) -> {
            Uri uri = Uri.parse(_APP_CARD_INFO.marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri );
            Log.d("<INIPAYMOBILE>", "Call : " + uri.toString());
            try {
                startActivity(intent);
            } catch ( ActivityNotFoundException e ) {
                Toast.makeText(ComPGInicisActivity.this, _APP_CARD_INFO.cardName + " 설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT ).show();
            }
        });
        DialogInterface.OnClickListener listenerCancel = ((dialog, which) -> {
            Toast.makeText(ComPGInicisActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
            finish();
        });

        return new AlertDialog.Builder(ComPGInicisActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("알림")
                .setMessage(_APP_CARD_INFO.cardName + " 어플리케이션이 설치되어 있지 않습니다. \n" +
                        "설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                .setPositiveButton("설치", listenerInstall)
                .setNegativeButton("취소", listenerCancel)
                .create();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The parent's handling wins; when it consumes the URL, nothing below runs.
        if (super.shouldOverrideUrlLoading(view, url)) return true;

        Log.i(TAG, "shouldOverrideUrlLoading() url : " + url);

        // Only non-web schemes are handed off; http, https and javascript URLs fall through to
        // return false so the WebView loads them itself.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
            Intent intent = null;
            try {
                Log.d("<INIPAYMOBILE>", "intent url : " + url);
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
                Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());
            } catch (URISyntaxException ex) {
                Log.e("<INIPAYMOBILE>", "URI syntax error : " + url + ":" + ex.getMessage());
                return false;
            }
            Uri uri = intent.getData();
            intent = new Intent(Intent.ACTION_VIEW, uri);

            try{
                startActivity(intent);
            }
            catch (ActivityNotFoundException e){
                Log.e("INIPAYMOBILE" , "INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
                Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()"+ intent.getDataString());

                // Null data becomes an empty string, so the prefix checks below fail instead of
                // throwing.
                String dataString = (intent.getDataString()==null)?"":intent.getDataString();

                // The ISP check tests the original URL, while the card checks test the intent's
                // data string. Each dialog branch blanks the page with an empty document, shows
                // the prompt and returns false.
                if ( url.startsWith("ispmobile://") ) {
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_ISP);
                    return false;
                } else if ( dataString.startsWith("hdcardappcardansimclick://") ) {	// 현대앱카드 설치
                    // Each card branch records which app is missing before showing DIALOG_CARDAPP,
                    // because that dialog reads _APP_CARD_INFO.
                    _APP_CARD_INFO = APP_CARD_INFO.HYUNDAE;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("shinhan-sr-ansimclick://") ) {	// 신한카드앱설치
                    _APP_CARD_INFO = APP_CARD_INFO.SHINHAN;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("mpocket.online.ansimclick://") ) {	// 삼성앱카드설치
                    _APP_CARD_INFO = APP_CARD_INFO.SAMSUNG;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("lottesmartpay://") ) {	// 롯데모바일결제 설치
                    _APP_CARD_INFO = APP_CARD_INFO.LOTTE;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데모바일결제 설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("lotteappcard://") ) {	// 롯데앱카드 설치
                    _APP_CARD_INFO = APP_CARD_INFO.LOTTEAPPCARD;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데앱카드 설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("kb-acp://") ) {	// KB카드앱설치
                    _APP_CARD_INFO = APP_CARD_INFO.KB;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("hanaansim://") ) {	// 하나카드앱설치
                    _APP_CARD_INFO = APP_CARD_INFO.HANASK;
                    Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    showAlertDialog(DIALOG_CARDAPP);
                    return false;
                } else if ( dataString.startsWith("droidxantivirusweb") ) {
                    Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
                    // Opens a store search rather than a details page, and reports the URL as
                    // handled.
                    Intent lIntent = new Intent(Intent.ACTION_VIEW);
                    lIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
                    startActivity(lIntent);
                    return true;
                } else if (url.startsWith("intent://")) {
                    Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");
                    try {
                        String lHintentURIString = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getDataString();
                        Intent lIntent = new Intent(Intent.ACTION_VIEW);
                        lIntent.setData(Uri.parse(lHintentURIString));
                        startActivity(lIntent);
                        return true;
                    } catch (Exception e1) {
                        Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 E1 : " + e1);
                        try {
                            String lHintentPackageString = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage();
                            Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + lHintentPackageString);
                            Intent lIntent = new Intent(Intent.ACTION_VIEW);
                            lIntent.setData(Uri.parse("market://details?id=" + lHintentPackageString));
                            startActivity(lIntent);
                            return true;
                        } catch (URISyntaxException e2) {
                            // A parse failure here is only logged; the URL is still reported as
                            // handled.
                            Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 E2 : " + e2);
                            return true;
                        }
                    }
                }
            }
            // Any other outcome, a successful launch or an unmatched failure, counts as handled,
            // so the WebView never tries to load the non-web URL.
            return true;
        }
        return false;
    }

}
