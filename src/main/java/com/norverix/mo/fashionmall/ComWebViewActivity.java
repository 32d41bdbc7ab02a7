/*
 * Hosts a ComWebView and connects it to native features. The web view's callbacks
 * (ComWebViewInterface) and the "app" JavaScript object send page requests here: file upload
 * through a system chooser, downloads, barcode, voice and image search, biometric login, settings
 * and marketing analytics. Most requests come back either through onActivityResult or as
 * ApiServerManager answers in onServerResponse, which then load a new address in the same web
 * view. Fields hold the state these steps share: the pending upload callback, the camera photo
 * path, the history-clearing flag and the broadcast registration flag. onCreate must run before a
 * subclass calls setContentView, since it installs the base layout that the subclass layout is
 * added into.
 */
package com.norverix.mo.fashionmall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comdatalib.comdata.BarcodeGodData;
import com.norverix.mo.comdatalib.comdata.ImageScanData;
import com.norverix.mo.comdatalib.comdata.MktAnalysisProductModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisPurchaseModel;
import com.norverix.mo.comdatalib.comdata.MktAnalysisUserModel;
import com.norverix.mo.comdatalib.comdata.PublicSecretKey;
import com.norverix.mo.comdatalib.comdata.PushSettingsData;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.GetBarcodeGodDataRequest;
import com.norverix.mo.comdatalib.request.GetPublicSecretKeyRequest;
import com.norverix.mo.comdatalib.request.GetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.request.SetDeviceInfoRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.GetBarcodeGodDataResponse;
import com.norverix.mo.comdatalib.response.GetPublicSecretKeyResponse;
import com.norverix.mo.comdatalib.response.GetPushSettingsDataResponse;
import com.norverix.mo.comdatalib.response.SetImageUploadResponse;
import com.norverix.mo.comutilslib.com.ComUtil;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.comutilslib.ui.UiUtil;
import com.norverix.mo.fashionmall.Enum.AppEnum;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.com.ComWebView;
import com.norverix.mo.fashionmall.com.HfmallConstants;
import com.norverix.mo.fashionmall.com.TOTPHelper;
import com.norverix.mo.fashionmall.inter.ComWebViewInterface;
import com.norverix.mo.fashionmall.perference.Preference;
import com.norverix.mo.fashionmall.presenter.MktAnalysisPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Com webView 초기화를 담당하는 activity
 * com webView 를 사용하는 activity 는 본 activity 를 상속하여 사용
 */

public class ComWebViewActivity extends AppCompatActivity implements ComWebViewInterface, ApiServerManager.OnServerConnect {

	public final String TAG = ComWebViewActivity.class.getSimpleName();

	public ComWebView comWebView;
	/**
	 * Home address prefix read by isMain; it stays null until setHomeUrl receives a non-empty
	 * value.
	 */
	public String WEB_HOME_URL;

	/**
	 * Request codes: 1 is the file-chooser permission request and 3 the chooser result. 2 is the
	 * download permission and 4 the settings screen. 5 is shared by record and barcode searches,
	 * and 7 and 8 are passed to SearchActivity as its "RequestCode" extra.
	 */
	public static int FILE_CHOOSE_REQUEST_CODE = 1;
	public static int GENERAL_REQUEST_CODE = 0;

	/**
	 * Content URI string of the file the camera may write to. fileChooser sets it, and
	 * onActivityResult clears it after using or deleting the file.
	 */
	public String mCameraPhotoPath;
	/**
	 * Pending WebView upload callback. Each one must be answered once with onReceiveValue (null
	 * meaning cancelled), so every path that answers it also sets it back to null.
	 */
	public ValueCallback<Uri[]> mFilePathCallback;
	public Uri mCameraPhotoUri;

	/**
	 * 1 lets the chooser offer any file type and 2 limits it to images; onShowFileChooser picks
	 * the value for each request.
	 */
	public int imageCaptureType = 1;
	public static final int REQUEST_CODE_INPUT_FILE = 3;
	public int DOWNLOAD_REQUEST_CODE = 2;
	public int REQUEST_CODE_MOVE_URL = 4;
	public static int REQUEST_SEARCH = 5;
	public static int REQUEST_SEARCH_BARCODE = 6;
	public static int REQUEST_SEARCH_IMAGE = 7;
	public static int REQUEST_SEARCH_RECORD = 8;
	/**
	 * Keeps comWebReceiver from being registered twice and lets onDestroy unregister only a
	 * receiver that was registered.
	 */
	public boolean comWebBrodcastRegistred = false;
	/**
	 * When true, the next onPageFinished clears back history, so the page just loaded becomes the
	 * first entry.
	 */
	public boolean clearHistoryUrl = false;

	public Executor executor = null;
	public Handler handler = new Handler();

	{
		// BiometricPrompt callbacks run through this executor, which posts them to handler and so
		// onto the thread that built the activity (the main thread).
		executor = command -> handler.post(command);
	}

	/**
	 * Lets other components open a page in this web view by sending a local LOAD_URL_ACTION
	 * broadcast with a "moveUrl" extra.
	 */
	public BroadcastReceiver comWebReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(HfmallConstants.LOAD_URL_ACTION)) {
				String moveUrl = intent.getStringExtra("moveUrl");
				loadUrl(moveUrl);
			}
		}
	};

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass method because the override below adds views into
		// inflate_main_layout, which exists only once this base layout is set.
		super.setContentView(R.layout.activity_comwebview);
		// Registers this activity as the web view's callback receiver before JavaScript and the
		// bridge object are enabled.
		initWebView();
		comWebView = findViewById(R.id.com_webview);
		comWebView.getSettings().setJavaScriptEnabled(true);
		comWebView.addJavascriptInterface(new MainJsInterface(getApplicationContext()), "app");
		comWebView.loadUrl(HfmallConstants.LOAD_URL_ACTION);
		if(!comWebBrodcastRegistred) {
			LocalBroadcastManager.getInstance(this).registerReceiver(this.comWebReceiver, new IntentFilter(HfmallConstants.LOAD_URL_ACTION));
			comWebBrodcastRegistred = true;
		}
	}

	public void setClearHistoryUrl() {
		this.clearHistoryUrl = true;
	}

	@Override
	public void setContentView(int layoutResID) {
		RelativeLayout mainLayout = findViewById(R.id.inflate_main_layout);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mainLayout.addView(layoutInflater.inflate(layoutResID, null));
	}

	/**
	 * If the current address carries one of the back markers, the matching search screen is
	 * relaunched; then web history is popped if possible. Returns false for an empty address or an
	 * empty history, which lets onBackPressed finish the activity.
	 */
	public boolean goBackWebView() {
		String currentUrl = comWebView.getUrl();
		if(TextUtils.isEmpty(currentUrl)) return false;
		// Example: a voice search result page gets BACK_RECORD_CODE appended in onActivityResult,
		// so pressing Back there calls record() again and also steps back in history.
		if(currentUrl.contains(HfmallConstants.BACK_BARCODE_CODE)) barcode();
		else if(currentUrl.contains(HfmallConstants.BACK_RECORD_CODE)) record();
		else if(currentUrl.contains(HfmallConstants.BACK_IMAGE_CODE)) imageScan();
		
		if(comWebView.canGoBack()) {
			comWebView.goBack();
			return true;
		} else {
			return false;
		}
	}

	public String getUrl() {
		return comWebView.getUrl();
	}

	@Override
	public void onBackPressed() {
		if(goBackWebView()) return;
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate and resets the flag so a second call
		// does nothing.
		super.onDestroy();
		if(comWebBrodcastRegistred) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(comWebReceiver);
			comWebBrodcastRegistred = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
		// Upload chooser result. Without a pending callback nothing is delivered; otherwise the
		// callback gets exactly one answer and is then cleared.
		if(requestCode == REQUEST_CODE_INPUT_FILE) {
			if(mFilePathCallback == null) {
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}
			// Cancelled or failed: the page gets null and the unused camera file is deleted.
			if(resultCode != RESULT_OK) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;

				if(mCameraPhotoPath != null) {
					try {
						deleteImageFile(mCameraPhotoPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCameraPhotoPath = null;
				}
				super.onActivityResult(requestCode, resultCode, intent);
				return;
			}

			Uri[] result = null;
			// No data string means the camera app wrote to EXTRA_OUTPUT, so the recorded photo URI
			// becomes the answer.
			if(intent == null || intent.getDataString() == null) {
				if(mCameraPhotoPath != null) result = new Uri[]{Uri.parse(mCameraPhotoPath)};
			} else {
				if(intent.getDataString() != null) {
					result = new Uri[]{getResultUri(intent)};
				}
				// A file was picked instead, so the prepared camera file is no longer needed and
				// is deleted.
				if(mCameraPhotoPath != null) {
					try {
						deleteImageFile(mCameraPhotoPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCameraPhotoPath = null;
				}
			}
			// result can still be null here (no data and no camera path), which the page sees as a
			// cancelled upload.
			mFilePathCallback.onReceiveValue(result);
			mFilePathCallback = null;
			super.onActivityResult(requestCode, resultCode, intent);
		}
		// SettingActivity may return a "moveUrl" here, which is opened in this web view when
		// non-empty.
		if(requestCode == REQUEST_CODE_MOVE_URL && resultCode == RESULT_OK) {
			Bundle extras = intent.getExtras();
			String moveUrl = extras.getString("moveUrl");
			if(!TextUtils.isEmpty(moveUrl)) loadUrl(moveUrl);
		}
		// Record and barcode searches share this code. A voice result arrives as "RecordResult";
		// otherwise the intent is read as a zxing scan result.
		if(requestCode == REQUEST_SEARCH && resultCode == RESULT_OK){
			Bundle extras = intent.getExtras();
			String imageScanResult = extras.getString("ImageScanResult");
			String recordResult = extras.getString("RecordResult");
			if(imageScanResult == null) {
				if (recordResult != null) {
					StringBuffer buf = new StringBuffer("https://m.storefront.example");
					// The spoken text is URL-encoded into the search address, and the back marker
					// is appended for goBackWebView.
					buf.append(HfmallConstants.SEARCH_URL).append(Uri.encode(recordResult)).append("&").append(HfmallConstants.BACK_RECORD_CODE);
					loadUrl(buf.toString());
				} else {
					// the barcode scan is started with REQUEST_SEARCH, so parse it with the library's own request code
					IntentResult cameraResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent);
					// A null result or null contents, such as a cancelled scan, ends here without
					// loading anything. Otherwise the scanned text is sent to the server and the
					// answer arrives in onServerResponse.
					if(cameraResult != null && cameraResult.getContents() != null) {
						try {
							Log.i(TAG, "QR/바코드 스캔 성공");
							String strId = cameraResult.getContents();
							GetBarcodeGodDataRequest request = new GetBarcodeGodDataRequest(strId);
							ApiServerManager.request(request, this);
						} catch (Exception e) {
							UiUtil.showDialog(this, R.string.qr_barcode_fail);
							Log.w(TAG, "바코드 스캔 실패:" + e.getMessage());
						}
					}
				}
			}
		}
	}

	/**
	 * Prefix match against WEB_HOME_URL, so setHomeUrl must have stored a value first.
	 */
	public boolean isMain(String url) {
		if(url.startsWith(WEB_HOME_URL)) return true;
		return false;
	}

	/**
	 * Null or empty input is ignored, so the previous home address stays.
	 */
	public void setHomeUrl(String url) {
		if(TextUtils.isEmpty(url)) return;
		WEB_HOME_URL = url;
	}

	private void initWebView() {
		comWebView = findViewById(R.id.com_webview);
		comWebView.setWebViewInterface(this);
	}

	/**
	 * Uses the returned intent's data string and falls back to the camera photo path when there is
	 * none. Returns null if both are missing.
	 */
	private Uri getResultUri(Intent data) {
		Uri result = null;
		if(data == null || TextUtils.isEmpty(data.getDataString())) {
			if(mCameraPhotoPath != null) {
				result = Uri.parse(mCameraPhotoPath);
			}
		} else {
			result = Uri.parse(data.getDataString());
		}
		return result;
	}

	/**
	 * Builds a system chooser whose main entry selects content by type and whose extra entry is a
	 * camera capture writing to a FileProvider file. The result returns to onActivityResult under
	 * REQUEST_CODE_INPUT_FILE.
	 */
	private void fileChooser() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try{
				photoFile = createImageFile();
				takePictureIntent.putExtra("filePath", mCameraPhotoPath);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "Unable to create File : ", e);
			}

			// Without a created file the camera entry is dropped, and only content selection is
			// offered.
			if(photoFile != null) {
				// The authority is the package name plus ".fileprovider", which must match the
				// FileProvider declared for the app, or getUriForFile throws.
				Uri photoUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", photoFile);
				mCameraPhotoPath = photoUri.toString();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} else {
				takePictureIntent = null;
			}
		}

		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		if(imageCaptureType == 2) {
			contentSelectionIntent.setType("image/*");
		} else {
			contentSelectionIntent.setType("*/*");
		}

		Intent[] intentArray;
		if(takePictureIntent != null) {
			intentArray = new Intent[]{takePictureIntent};
		} else {
			intentArray = new Intent[0];
		}

		Intent chooserintent = new Intent(Intent.ACTION_CHOOSER);
		chooserintent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserintent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		chooserintent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(chooserintent, REQUEST_CODE_INPUT_FILE);
	}

	private void checkFileChoosePermission() {
		// The answer arrives in onRequestPermissionsResult under FILE_CHOOSE_REQUEST_CODE.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, FILE_CHOOSE_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denied permission cancels the pending upload (null to the callback) and shows a
		// dialog. An empty grantResults array leaves isAllowAll true and opens the chooser.
		if(requestCode == FILE_CHOOSE_REQUEST_CODE) {
			boolean isAllowAll = true;
			for(int result : grantResults) {
				if(result != PackageManager.PERMISSION_GRANTED) {
					isAllowAll = false;
					break;
				}
			}

			if(isAllowAll) {
				fileChooser();
				return;
			} else {
				if(mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}
				UiUtil.showDialog(this, R.string.string_permission);
			}
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		int readExternalStorageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeExternalStorageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List acceptedTypeList = Arrays.asList("pdf", "zip", "*/*", "");
		boolean isFileTypeMatched = acceptedTypeList.containsAll(Arrays.asList(fileChooserParams.getAcceptTypes()));
		if(isFileTypeMatched) {
			imageCaptureType = 1;
		} else {
			imageCaptureType = 2;
		}

		// Any earlier callback still waiting is cancelled first, because the web view expects one
		// answer per request.
		if(mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		}

		mFilePathCallback = filePathCallback;
		if(cameraPermissionCheck == PackageManager.PERMISSION_GRANTED
				&& readExternalStorageCheck == PackageManager.PERMISSION_GRANTED
				&& writeExternalStorageCheck == PackageManager.PERMISSION_GRANTED) {
			fileChooser();
		} else {
			checkFileChoosePermission();
		}
		return true;
	}

	@Override
	public void download(String fileNm, String url) {
		DownloadManager downloadManager = null;
		try {
			Uri uri = Uri.parse(url);

			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileNm);

			downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManager.enqueue(request);
			UiUtil.showToast(getApplicationContext(), "Downloading File");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// On failure this only asks for storage permission. onRequestPermissionsResult acts on
			// FILE_CHOOSE_REQUEST_CODE alone, so granting does not restart the download.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, DOWNLOAD_REQUEST_CODE);
				} else {
					ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, DOWNLOAD_REQUEST_CODE);
				}
			}
		}
	}

	@Override
	public void outlink(String movedUrl) {
		ComUtil.callBrowser(this, movedUrl);
	}

	@Override
	public void linkinapp(String movedUrl) {
		// LinkInAppActivity receives the address under "linkUrl" inside a nested "bundle" extra.
		Intent inIntent = new Intent(this, LinkInAppActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("linkUrl", movedUrl);
		inIntent.putExtra("bundle", bundle);
		startActivity(inIntent);
	}

	public ComWebView getWebView() {
		return comWebView;
	}

	public void loadUrl(String url) {
		comWebView.loadUrl(url);
	}

	public class MainJsInterface {
		public Context mContext;

		public MainJsInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void recordEvent(String eventName, String param) {
			// the page's address is read on the main thread; only the app's own pages are heard
			handler.post(() -> {
				if(param != null && comWebView.isAppPage(comWebView.getUrl())) {
					try {
						// Each top-level JSON key becomes one map entry; for example
						// {"price":100,"sku":"A1"} gives price=100 and sku="A1". Invalid JSON is
						// logged and the event is dropped.
						JSONObject paramJson = new JSONObject(param);
						HashMap<String, Object> paramMap = new HashMap<>();
						Iterator<String> iterator = paramJson.keys();
						while(iterator.hasNext()) {
							String key = iterator.next();
							paramMap.put(key, paramJson.opt(key));
						}
						AppsFlyerLib.getInstance().logEvent(mContext, eventName, paramMap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Log.d(TAG, "######################## ComWebviewActivity.java shouldOverrideUrlLoding url : " + url);
		return false;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView webView, String url, boolean isError) {
		// The flag is reset after every finished page, so one setClearHistoryUrl call affects
		// exactly one page load.
		if(clearHistoryUrl) webView.clearHistory();
		clearHistoryUrl = false;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		// only WebViewClient errors between ERROR_UNKNOWN and ERROR_FILE, except host lookup and IO
		if(errorCode < WebViewClient.ERROR_UNKNOWN && errorCode > WebViewClient.ERROR_FILE && errorCode != WebViewClient.ERROR_IO && errorCode != WebViewClient.ERROR_HOST_LOOKUP && failingUrl.startsWith("https://m.storefront.example")) {
			// The bounds are strict, so ERROR_UNKNOWN and ERROR_FILE themselves are excluded.
			// ERROR_TIMEOUT, for example, qualifies, but the alert appears only for addresses on
			// the storefront site.
			ComUtil.showNetworkServerCnncErrorAlert(this);
		}
	}

	@Override
	public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {

	}

	/**
	 * Turns the BiometricManager check into a status word and passes it to the page's
	 * checkBiometricResult function.
	 */
	private void checkUseBioMetric() {
		BiometricManager biometricManager = BiometricManager.from(this);
		Preference preference = Preference.getInstance(this);
		String status = null;
		switch (biometricManager.canAuthenticate()) {
			case BiometricManager.BIOMETRIC_SUCCESS:
				// Hardware and enrolment are fine, but without a stored key this device has not
				// completed biometric registration.
				if(TextUtils.isEmpty(preference.getPublicSecretKey())) {
					status = "not_registered";
				} else {
					status = "success";
				}
				Log.i(TAG, "App can authenticate using biometrics.");
				break;
			case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
				Log.e(TAG, "No biometric features available on this device.");
				status = "not_supported";
				break;
			case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
				Log.e(TAG, "Biometric features are currently unavailable.");
				status = "fail";
				break;
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				Log.e(TAG, "The user hasn't associated any biometric credentials with their account.");
				status = "none_enrolled";
				break;
		}

		Log.i(TAG, "" + status);
		// A return code not listed above leaves status null, which reaches the page as the text
		// 'null'.
		loadUrl("javascript:app.checkBiometricResult('" + status + "');");
	}

	@Override
	public void onServerResponse(ComResponse response) {
		if(response instanceof GetPublicSecretKeyResponse) {
			GetPublicSecretKeyResponse keyResponse = (GetPublicSecretKeyResponse)response;
			PublicSecretKey publicSecretKey = keyResponse.getPublicSecretKey();
			Preference instance = Preference.getInstance(this);
			// The key must be stored before the prompt, because the success callback reads it back
			// and reports failure when it is empty.
			instance.setPublicSecretKey(publicSecretKey.getSecretKey());
			// true sends the user to the main page after success instead of logging in with a
			// one-time password.
			showBiometricPrompt(true);
		} else if (response instanceof GetBarcodeGodDataResponse) {
			GetBarcodeGodDataResponse barcodeResposne = (GetBarcodeGodDataResponse)response;
			Log.d(TAG, barcodeResposne.toString());
			BarcodeGodData barcodeGodData = barcodeResposne.getBarcodeGodData();
			if(barcodeGodData != null) {
				StringBuffer buf = new StringBuffer("https://m.storefront.example").append(barcodeGodData.getGodDetailUrl());
				loadUrl(buf.toString());
			}
		} else if (response instanceof GetPushSettingsDataResponse) {
			// Defaults to "N" when the response has no value or reading it throws, so
			// SettingActivity always receives a value.
			String pushYn = "N";
			try {
				GetPushSettingsDataResponse settingResponse = (GetPushSettingsDataResponse)response;
				PushSettingsData pushSettingsData = settingResponse.getPushSettingsData();
				if(!TextUtils.isEmpty(pushSettingsData.getPushYn())) {
					pushYn = pushSettingsData.getPushYn();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			Intent inIntent = new Intent(this, SettingActivity.class);
			inIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("pushYn", pushYn);
			inIntent.putExtra("bundle", bundle);
			// Started for a result with REQUEST_CODE_MOVE_URL, so a "moveUrl" handed back is
			// loaded in onActivityResult.
			startActivityForResult(inIntent, REQUEST_CODE_MOVE_URL);
		} else if (response instanceof SetImageUploadResponse) {
			SetImageUploadResponse imageUploadResponse = (SetImageUploadResponse)response;
			ImageScanData imageScanData = imageUploadResponse.getImageScanData();
			if(imageScanData != null) {
				// The uploaded image's file address is appended as the imgFileUrl query value on
				// the storefront's image search page.
				StringBuffer buf = new StringBuffer("https://m.storefront.example").append("/search/imageSearch").append( "?imgFileUrl=").append(imageScanData.getImgFileUrl());
				loadUrl(buf.toString());
			}
		}
	}

	@Override
	public void onServerFailure(int failureCode, ComRequest request, String failureMsg) {
		Log.i(TAG, "========================================");
		Log.i(TAG, "Failure code : " + failureCode);
		ComUtil.showNetworkServerCnncErrorAlert(this);
	}

	@Override
	public void logout() {
		// Clears the static member number that openSetting later sends with its request.
		HfmallApplication.MWEB_DATA_MBR_NO = null;
	}

	@Override
	public void login(String memberNo) {
		Appboy.getInstance(this).changeUser(memberNo);
		String registrationId = Appboy.getInstance(this).getAppboyPushMessageRegistrationId();
		ComRequest comRequest = new SetDeviceInfoRequest(AppEnum.Android.getDeviceType(), PlatformsUtil.getDeviceUDID(this), registrationId);
		comRequest.setCookieDomain(getUrl());
		ApiServerManager.request(comRequest, this);
	}

	@Override
	public void biometricLogin(String mbrNo) {
		if(TextUtils.isEmpty(mbrNo)) {
			showBiometricPrompt(false);
		} else {
			GetPublicSecretKeyRequest request = new GetPublicSecretKeyRequest(PlatformsUtil.getDeviceUDID(this), mbrNo);
			ApiServerManager.request(request, this);
		}
	}

	@Override
	public void checkBiometric(String type) {
		// "withdraw" clears the use flag and the stored key, so a later check reports
		// not_registered. Any other type runs the capability check.
		if("withdraw".equals(type)) {
			Preference instance = Preference.getInstance(this);
			instance.setUseBiometric(false);
			instance.setPublicSecretKey(null);
		} else {
			checkUseBioMetric();
		}
	}

	@Override
	public void imageScan() {
		Intent inIntent = new Intent(this, SearchActivity.class);
		inIntent.putExtra("RequestCode", REQUEST_SEARCH_IMAGE);
		startActivity(inIntent);
	}

	@Override
	public void record() {
		Intent inIntent = new Intent(this, SearchActivity.class);
		inIntent.putExtra("RequestCode", REQUEST_SEARCH_RECORD);
		startActivityForResult(inIntent, REQUEST_SEARCH);
	}

	@Override
	public void barcode() {
		// The custom request code sends the scan result into the REQUEST_SEARCH branch of
		// onActivityResult, and orientation is left unlocked.
		IntentIntegrator intentIntegrator = new IntentIntegrator(this);
		intentIntegrator.setRequestCode(REQUEST_SEARCH);
		intentIntegrator.setCaptureActivity(SearchActivity.class);
		intentIntegrator.setOrientationLocked(false);
		intentIntegrator.initiateScan();
	}

	@Override
	public void closeImageLoadingScan() {
		// Sent as a local broadcast, so only receivers inside this app process hear
		// SEARCH_IMAGE_CLOSE_ACTION.
		Intent pIntent = new Intent(HfmallConstants.SEARCH_IMAGE_CLOSE_ACTION);
		LocalBroadcastManager.getInstance(this).sendBroadcast(pIntent);
	}

	@Override
	public void joinEvent(String param) {
		try {
			MktAnalysisUserModel userModel = new Gson().fromJson(param, MktAnalysisUserModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeJoinApi(userModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void profileEvent(String param) {
		try {
			MktAnalysisUserModel userModel = new Gson().fromJson(param, MktAnalysisUserModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeUserInfoApi(userModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void eventDetailEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeEvnetNoApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void brandEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeBrandApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void specialDetailEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeSpecialDetailApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void ctgryGodListEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeCtgryGodListApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void searchEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeSearchApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void productDetailEvent(String param) {
		try {
			MktAnalysisProductModel productModel = new Gson().fromJson(param, MktAnalysisProductModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeProductDetailApi(productModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void addCartEvent(String param) {
		try {
			MktAnalysisPurchaseModel purchaseModel = new Gson().fromJson(param, MktAnalysisPurchaseModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeAddCartApi(purchaseModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void cartEvent(String param) {
		try {
			MktAnalysisPurchaseModel purchaseModel = new Gson().fromJson(param, MktAnalysisPurchaseModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeCartApi(purchaseModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void multiPurchaseEvent(String param) {
		try {
			MktAnalysisPurchaseModel purchaseModel = new Gson().fromJson(param, MktAnalysisPurchaseModel.class);
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executePurchaseApi(purchaseModel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void cartQtyEvent(String param) {
		// The quantity payload is passed to the presenter as the raw string, without Gson parsing.
		try {
			MktAnalysisPresenter presenter = new MktAnalysisPresenter(this);
			presenter.executeCartQtyApi(param);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void openSetting() {
		GetPushSettingsDataRequest request = new GetPushSettingsDataRequest(AppEnum.Android.getDeviceType(), PlatformsUtil.getDeviceUDID(this), HfmallApplication.MWEB_DATA_MBR_NO);
		ApiServerManager.request(request, this);
	}

	@Override
	public void closelinkinapp() {

	}

	@Override
	public void getSecretKey() {
		if(!isStorefrontPage(getUrl())) return;
		String secretKey = Preference.getInstance(this).getPublicSecretKey();
		loadUrl("javascript:app.getSecretKey('" + secretKey + "');");
	}

	private boolean isStorefrontPage(String url) {
		// Compares only scheme and host, ignoring case and path. For example, an upper-case scheme
		// and host on any path match, while a different subdomain or plain http does not.
		if(TextUtils.isEmpty(url)) return false;
		Uri page = Uri.parse(url);
		Uri site = Uri.parse("https://m.storefront.example");
		return site.getScheme().equalsIgnoreCase(page.getScheme()) && site.getHost().equalsIgnoreCase(page.getHost());
	}

	private void showBiometricPrompt(boolean isFirst) {
		// BiometricPrompt requires a negative button when device credentials are not allowed,
		// which is why a cancel label is set.
		BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
												.setTitle("생체인증 로그인")
												.setSubtitle("생체인증을 이용하여 로그인 해주세요")
												.setNegativeButtonText("취소")
												.build();
		BiometricPrompt biometricPrompt = getAuthenticationCallback(isFirst);
		biometricPrompt.authenticate(promptInfo);
	}

	private BiometricPrompt getAuthenticationCallback(boolean isFirst) {
		// The error and failure callbacks only call super, so a cancelled or failed attempt leaves
		// the page unchanged.
		return new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorId, @NonNull CharSequence errorMsg) {
				super.onAuthenticationError(errorId, errorMsg);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				Preference preference = Preference.getInstance(ComWebViewActivity.this);
				String secretKey = preference.getPublicSecretKey();
				// No stored key, so the page is told the user is not registered.
				if(TextUtils.isEmpty(secretKey)) {
					loadUrl("javascript:app.biometricLoginResult('fail','등록되지 않은 사용자입니다.')");
				} else {
					preference.setUseBiometric(true);

					StringBuilder url = new StringBuilder();
					url.append("https://m.storefront.example");
					if(isFirst) {
						url.append("/main");
					} else {
						// Login mode: a one-time password made from the stored key, together with
						// the device id, is added to the biometric login address.
						String otp = TOTPHelper.createOTP(secretKey);
						String did = PlatformsUtil.getDeviceUDID(ComWebViewActivity.this);
						url.append(HfmallConstants.BIO_LOGIN_URL).append("?deviceId=").append(did).append("&otpNo=").append(otp);
					}

					loadUrl(url.toString());
				}
			}
		});
	}

	private File createImageFile() throws IOException {
		// The name prefix uses a yyyyMMdd_HHmmss timestamp.
		@SuppressLint("SimpleDateFormat") String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(System.currentTimeMillis());
		String imageFileName = "JPEG_" + timestamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile adds a unique suffix, so two captures in the same second still get
		// distinct files in the app's private pictures folder.
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}

	/**
	 * Builds a File from the URI's path and deletes it only if it exists. A URI without a path
	 * makes requireNonNull throw, which both callers catch.
	 */
	private void deleteImageFile(String path) {
		Uri uri = Uri.parse(path);
		File file = new File(Objects.requireNonNull(uri.getPath()));
		if(file.exists()) {
			file.delete();
			Log.i(TAG, "파일 삭제 : " + path);
		}
	}
}
