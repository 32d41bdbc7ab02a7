/*
 * Sends typed API requests through Retrofit and RxJava and shows one shared loading dialog while
 * requests are outstanding. request() picks the server and the endpoint from the request's
 * concrete class, runs the call on the IO scheduler and hands the typed response or a failure to
 * the caller's OnServerConnect. Every call posts a REQUEST message to a static RequestHandler
 * before subscribing, and each observer posts FINISH or FAIL when its call ends. The handler turns
 * these messages into the requestCount tally that shows and dismisses the dialog. All of this
 * state is static, so every caller in the process shares it.
 */
package com.norverix.mo.comapilib.retrofit;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norverix.mo.comapilib.dialog.LoadingDialogFragment;
import com.norverix.mo.comdatalib.comutils.Log;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.GetAHCRequest;
import com.norverix.mo.comdatalib.request.GetAppVersionDataRequest;
import com.norverix.mo.comdatalib.request.GetBarcodeGodDataRequest;
import com.norverix.mo.comdatalib.request.GetPublicSecretKeyRequest;
import com.norverix.mo.comdatalib.request.GetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.request.GetPushYnDataRequest;
import com.norverix.mo.comdatalib.request.GetSplashDataRequest;
import com.norverix.mo.comdatalib.request.IsAutoLoginRequest;
import com.norverix.mo.comdatalib.request.SetDeviceInfoRequest;
import com.norverix.mo.comdatalib.request.SetImageUploadRequest;
import com.norverix.mo.comdatalib.request.SetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.GetAHCResponse;
import com.norverix.mo.comdatalib.response.GetAppVersionDataResponse;
import com.norverix.mo.comdatalib.response.GetBarcodeGodDataResponse;
import com.norverix.mo.comdatalib.response.GetPublicSecretKeyResponse;
import com.norverix.mo.comdatalib.response.GetPushSettingsDataResponse;
import com.norverix.mo.comdatalib.response.GetPushYnDataResponse;
import com.norverix.mo.comdatalib.response.GetSplashDataResponse;
import com.norverix.mo.comdatalib.response.SetImageUploadResponse;
import com.norverix.mo.comdatalib.response.SetPushSettingsDataResponse;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApiServerManager {

    public static final String TAG = ApiServerManager.class.getSimpleName();
    
    /**
     * Server selectors passed to RetrofitApi.getServiceInterface. IF_API_SERVER_CODE (1) picks the
     * IF base URL, and API_SERVER_CODE (0), like any other value, picks the main API base URL.
     */
    public static final int API_SERVER_CODE = 0;
    public static final int IF_API_SERVER_CODE = 1;
    /**
     * Message.what codes for RequestHandler: REQUEST raises requestCount, and FAIL and FINISH both
     * lower it. They reuse the numbers 0 and 1 from the server codes above, but the two sets are
     * never passed to the same place.
     */
    public static final int HANDLER_API_REQUEST = 0;
    public static final int HANDLER_API_RESPONSE_FAIL = 1;
    public static final int HANDLER_API_RESPONSE_FINISH = 2;

    /**
     * Created lazily by the first request() call. A Handler built with the no-argument constructor
     * binds to the calling thread's Looper, so that first call has to come from a thread that has
     * one, normally the main thread. All counting then runs on that thread.
     */
    public static RequestHandler mRequestHandler;

    /**
     * Transaction that last added the dialog. Non-null means showProgressDialog reached a commit
     * at least once, which also means mPGLoadingDialog has been assigned; dismissProgressDialog
     * relies on that.
     */
    public static FragmentTransaction mFragmentTransaction;

    /**
     * A single dialog instance is reused for all requests; showProgressDialog adds it only when it
     * is not already added.
     */
    public static LoadingDialogFragment mPGLoadingDialog;

    /**
     * Number of started requests whose FINISH or FAIL has not yet been handled. In the shown code
     * it changes only inside RequestHandler.handleMessage, so only on the handler's thread.
     * Whenever a decrement would leave it at or below 0, it is reset to 0.
     */
    public static int requestCount = 0;

    /**
     * No manager and no progress: the request still counts toward requestCount, but its REQUEST
     * message carries null, so it never brings up the dialog itself.
     */
    public static void request(final ComRequest pComRequest, final OnServerConnect pOnServerConnect) {
        request(pComRequest, pOnServerConnect, null, false);
    }

    /**
     * Shows progress exactly when a manager is given; passing null behaves like the two-argument
     * form.
     */
    public static void request(final ComRequest pComRequest, final OnServerConnect pOnServerConnect, final FragmentManager pFragmentManager) {
        request(pComRequest, pOnServerConnect, pFragmentManager, pFragmentManager != null);
    }

    /**
     * Routes a request to its endpoint by its concrete class and counts it for the shared loading
     * dialog. Synchronized so only one thread can create the handler at a time. Results reach
     * pOnServerConnect on the main thread. For SetDeviceInfoRequest and
     * IsAutoLoginRequest the callback is never called, and for GetAHCRequest it is called only on
     * success.
     */
    public synchronized static void request(final ComRequest pComRequest, final OnServerConnect pOnServerConnect, final FragmentManager pFragmentManager, boolean isProgressShow) {
        if(mRequestHandler == null) {
            mRequestHandler = new RequestHandler();
        }

        // Queued before subscribing, so this increment is always handled before any FINISH or FAIL
        // for the same call. Both are delivered in order through the same handler queue. The
        // message carries this call's manager, or null without progress, so no earlier manager is
        // kept or used.
        mRequestHandler.sendMessage(mRequestHandler.obtainMessage(HANDLER_API_REQUEST, isProgressShow ? pFragmentManager : null));

        // GetPublicSecretKeyRequest is the only type sent to the IF server. Every other type,
        // including ones that no branch below handles, uses the main API server.
        final int nServerCodeFlag;
        if (pComRequest instanceof GetPublicSecretKeyRequest) {
            nServerCodeFlag = IF_API_SERVER_CODE;
        } else {
            nServerCodeFlag = API_SERVER_CODE;
        }

        // A new Retrofit service is built for every call. The request's cookie domain is
        // forwarded, and when it is null or empty the client gets no cookie interceptor.
        ApiServerInterface apiServerInterface = RetrofitApi.getServiceInterface(pComRequest.getCookieDomain(), nServerCodeFlag);

        // Branches test instanceof in order and the first match wins, so a subclass of one of
        // these types is routed by the earliest matching branch. Each call is subscribed on
        // Schedulers.io(), so the HTTP work runs on the IO pool and subscribe() returns at once.
        if(pComRequest instanceof GetAppVersionDataRequest) {
            Log.i(TAG, "GetAppVersionDataRequest");
            final GetAppVersionDataRequest request = (GetAppVersionDataRequest) pComRequest;
            apiServerInterface.GetAppVersionProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetAppVersionDataResponse>() {
                        // The Disposable is not kept, so nothing in this class can cancel a call
                        // once it has started. The same holds for every observer below.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetAppVersionDataResponse pGetAppVersionDataResponse) {
                            // FINISH is queued before the callback runs. If the callback starts a
                            // follow-up request, that request's REQUEST message lands behind this
                            // FINISH. With one call outstanding the count goes from 1 to 0 and the
                            // dialog is dismissed; the new request then takes it from 0 to 1 and
                            // shows the dialog again.
                            Log.i(TAG, "GetAppVersionDataResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pGetAppVersionDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetAppVersionDataResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            // Every failure path in this method reports error code 0 and a null
                            // message, together with the original request so the caller can tell
                            // which call failed. The Throwable itself is only logged.
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            // A Retrofit Observable emits onComplete after its single onNext, and
                            // the counter was already lowered there, so this only logs.
                            Log.d(TAG, "****************GetAppVersionDataResponse onComplete");
                        }
                    });

        } else if(pComRequest instanceof GetSplashDataRequest) {
            Log.i(TAG, "GetSplashDataRequest");

            final GetSplashDataRequest request = (GetSplashDataRequest) pComRequest;

            apiServerInterface.GetSplashProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetSplashDataResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetSplashDataResponse pGetSplashDataResponse) {
                            Log.i(TAG, "GetSplashDataRequest Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pGetSplashDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetSplashDataRequest Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************GetSplashDataRequest onComplete");
                        }
                    });

        } else if(pComRequest instanceof GetAHCRequest) {
            Log.i(TAG, "GetAHCRequest");

            GetAHCRequest requestparam = (GetAHCRequest) pComRequest;

            apiServerInterface.GetAHCProtocol(requestparam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetAHCResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetAHCResponse getAHCResponse) {
                            Log.i(TAG, "GetAHCResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(getAHCResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetAHCResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************SetDeviceTokenResponse onComplete");
                        }
                    });
        }else if(pComRequest instanceof SetPushSettingsDataRequest) {
            Log.i(TAG, "setPushSettingsDataRequest");

            final SetPushSettingsDataRequest request = (SetPushSettingsDataRequest) pComRequest;

            apiServerInterface.SetPushSettingsProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SetPushSettingsDataResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SetPushSettingsDataResponse pSetPushSettingsDataResponse) {
                            Log.i(TAG, "SetPushSettingsDataResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pSetPushSettingsDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "SetPushSettingsDataResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************SetPushSettingsDataResponse onComplete");
                        }
                    });


        } else if(pComRequest instanceof GetPushSettingsDataRequest) {
            Log.i(TAG, "GetPushSettingsDataRequest");
            final GetPushSettingsDataRequest request = (GetPushSettingsDataRequest) pComRequest;
            apiServerInterface.GetPushSettingsProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetPushSettingsDataResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetPushSettingsDataResponse pGetPushSettingsDataResponse) {
                            Log.i(TAG, "GetPushSettingsDataResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pGetPushSettingsDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetPushSettingsDataResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************GetPushSettingsDataResponse onComplete");
                        }
                    });
        } else if(pComRequest instanceof GetPushYnDataRequest) {
            Log.i(TAG, "GetPushYnDataRequest");
            final GetPushYnDataRequest request = (GetPushYnDataRequest) pComRequest;
            apiServerInterface.GetPushYnProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetPushYnDataResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetPushYnDataResponse pGetPushYnDataResponse) {
                            Log.i(TAG, "GetPushYnDataResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pGetPushYnDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetPushYnDataResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************GetPushYnDataResponse onComplete");
                        }
                    });
        }  else if(pComRequest instanceof GetPublicSecretKeyRequest) {
            Log.i(TAG, "GetPublicSecretKeyRequest");
            final GetPublicSecretKeyRequest request = (GetPublicSecretKeyRequest) pComRequest;

            apiServerInterface.GetPublicSecreKeyProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetPublicSecretKeyResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetPublicSecretKeyResponse pGetPublicSecretKeyResponse) {
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            Log.i(TAG, "GetPublicSecretKeyResponse Success");
                            pOnServerConnect.onServerResponse(pGetPublicSecretKeyResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetPublicSecretKeyResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************GetPublicSecretKeyResponse onComplete");
                        }
                    });
        }  else if(pComRequest instanceof GetBarcodeGodDataRequest) {
            Log.i(TAG, "GetBarcodeGodDataRequest");
            final GetBarcodeGodDataRequest request = (GetBarcodeGodDataRequest)pComRequest;
            // This branch and the image upload send request.getRequestBody() to the endpoint
            // instead of the request object itself.
            apiServerInterface.GetBarcodeGodProtocol(request.getRequestBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetBarcodeGodDataResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetBarcodeGodDataResponse pGetBarcodeGodDataResponse) {
                            Log.i(TAG, "GetBarcodeGodDataResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            pOnServerConnect.onServerResponse(pGetBarcodeGodDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "GetBarcodeGodDataResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************GetBarcodeGodDataResponse onComplete");
                        }
                    });
        } else if(pComRequest instanceof SetImageUploadRequest) {
            Log.i(TAG, "SetImageUploadRequest");
            final SetImageUploadRequest request = (SetImageUploadRequest)pComRequest;
            apiServerInterface.SetImageUploadProtocol(request.getRequestBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SetImageUploadResponse>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SetImageUploadResponse pSetImageUploadResponse) {
                            Log.i(TAG, "SetImageUploadResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                            // A transport success is not enough here: only a result code equal to
                            // "200" reaches onServerResponse. A result code of "500", or a null
                            // one, goes to onServerFailure(0, request, null). In both cases the
                            // counter is lowered with FINISH, not FAIL.
                            if("200".equals(pSetImageUploadResponse.getResultCd())) {
                                pOnServerConnect.onServerResponse(pSetImageUploadResponse);
                            } else {
                                pOnServerConnect.onServerFailure(0, request, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "SetImageUploadResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                            pOnServerConnect.onServerFailure(0, request, null);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************SetImageUploadResponse onComplete");
                        }
                    });
        }  else if(pComRequest instanceof SetDeviceInfoRequest) {
            Log.i(TAG, "setDeviceInfoRequest");

            final SetDeviceInfoRequest request = (SetDeviceInfoRequest) pComRequest;

            apiServerInterface.SetDeviceInfoProtocol(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ComResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ComResponse pComResponse) {
                            Log.i(TAG, "SetDeviceInfo ComResponse Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "SetDeviceInfo ComResponse Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "****************SetDeviceInfo ComResponse onComplete");
                        }
                    });

        } else if(pComRequest instanceof IsAutoLoginRequest) {
            Log.i(TAG, "IsAutuLoginRequest");

            // IsAutoLoginProtocol takes no arguments and returns a Completable, so none of the
            // request object's fields are sent. Only its cookie domain is used, when the service
            // is built above.
            apiServerInterface.IsAutoLoginProtocol()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "IsAutuLogin Void Success");
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FINISH);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "IsAutuLogin Void Failure.");
                            Log.e(TAG, e.toString());
                            mRequestHandler.sendEmptyMessage(HANDLER_API_RESPONSE_FAIL);
                        }
                    });

        } else {
            // Request types with no matching branch are only logged, and no HTTP call is made for
            // them.
            Log.e(TAG, "Not Request Class");
        }
    }

    /**
     * Serializes counter updates: all three message kinds are handled one at a time on the
     * handler's Looper, in the order they were queued.
     */
    public static class RequestHandler extends Handler {
        @Override
        public void handleMessage(Message pMessage) {
            super.handleMessage(pMessage);
            Log.i(TAG, "RequestHandler handleMessage");
            // Messages with any other what code fall through the switch and change nothing.
            switch (pMessage.what) {
                case HANDLER_API_REQUEST:
                    Log.i(TAG, "RequestHandler HANDLER_API_REQUEST");
                    // Only the first outstanding request tries to show the dialog. With a null
                    // manager in the message the count still rises and no dialog appears.
                    if(requestCount == 0) {
                        ApiServerManager.showProgressDialog((FragmentManager) pMessage.obj);
                    }

                    // Counted even when no dialog is shown, so a request without progress keeps an
                    // already open dialog up until it ends. For example, a progress request raises
                    // the count to 1 and shows the dialog, and a second request without progress
                    // raises it to 2. The dialog then stays until both have finished.
                    requestCount++;

                    break;
                case HANDLER_API_RESPONSE_FAIL:
                    Log.i(TAG, "RequestHandler HANDLER_API_RESPONSE_FAIL");
                    // Example: with two requests outstanding, one FAIL takes the count from 2 to 1
                    // and the dialog stays. The next FAIL or FINISH takes it to 0 and dismisses
                    // the dialog.
                    requestCount--;

                    if(requestCount <= 0) {
                        // An extra FAIL or FINISH at count 0 would give -1. Setting the count back
                        // to 0 means a later REQUEST still sees 0 and shows the dialog.
                        requestCount = 0;

                        ApiServerManager.dismissProgressDialog();
                    }

                    break;
                case HANDLER_API_RESPONSE_FINISH:
                    Log.i(TAG, "RequestHandler HANDLER_API_RESPONSE_FINISH");
                    // Counted exactly like FAIL; the two codes differ only in their log line.
                    requestCount--;

                    if(requestCount <= 0) {
                        requestCount = 0;

                        ApiServerManager.dismissProgressDialog();
                    }

                    break;
            }

        }
    }


    /**
     * Callback contract for request(). In the shown code onServerFailure always receives error
     * code 0 and a null message. onServerResponse gets the concrete response type through its
     * ComResponse parameter.
     */
    public interface OnServerConnect {
        void onServerFailure(final int pErrorCode, final ComRequest pComRequest, final String pReMessage);
        void onServerResponse(final ComResponse pComResponse);
    }

    /**
     * Adds the shared dialog through a new transaction on the given manager. A null manager
     * returns at once, before any dialog is created, so a REQUEST message carrying null shows
     * nothing.
     */
    public static void showProgressDialog(final FragmentManager pFragmentManager) {
        Log.i(TAG, "showProgressDialog");

        if(pFragmentManager == null) {
            return;
        }

        // The dialog is created once and then reused. If it is already added, the method returns
        // rather than adding the same fragment a second time.
        if(mPGLoadingDialog == null) {
            mPGLoadingDialog = LoadingDialogFragment.newInstance();
        } else {
            if(mPGLoadingDialog.isAdded()) {
                return;
            }
        }
        mFragmentTransaction = pFragmentManager.beginTransaction();
        mFragmentTransaction.add(mPGLoadingDialog, "LoadingDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where commit() would throw IllegalStateException. The dialog may then be
        // absent after a state restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called by the handler when requestCount drops to 0.
     */
    public static void dismissProgressDialog() {
        Log.i(TAG, "dismissProgressDialog");
        // Null until showProgressDialog has committed once, so a dismiss before any dialog was
        // shown does nothing. When it is non-null, mPGLoadingDialog has been assigned as well.
        if(mFragmentTransaction == null) {
            return;
        }
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss can raise
        // after state has been saved.
        mPGLoadingDialog.dismissAllowingStateLoss();
        mFragmentTransaction.remove(mPGLoadingDialog);

    }
}
