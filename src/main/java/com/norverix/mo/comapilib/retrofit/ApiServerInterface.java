/*
 * Declares the Retrofit calls this library makes, each a POST to a path resolved against the base
 * URL the Retrofit instance is built with. Most take a typed request object sent as the body and
 * return an RxJava Observable of the matching response type, so the request goes out when the
 * Observable is subscribed. The exceptions are the image upload, which sends multipart data, the
 * barcode call, which takes a raw body, and the auto-login check, which returns a Completable.
 */
package com.norverix.mo.comapilib.retrofit;

import com.norverix.mo.comdatalib.request.GetAHCRequest;
import com.norverix.mo.comdatalib.request.GetAppVersionDataRequest;
import com.norverix.mo.comdatalib.request.GetPublicSecretKeyRequest;
import com.norverix.mo.comdatalib.request.GetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.request.GetPushYnDataRequest;
import com.norverix.mo.comdatalib.request.GetSplashDataRequest;
import com.norverix.mo.comdatalib.request.SetDeviceInfoRequest;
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

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiServerInterface {



    @Multipart
    @POST("search/imageUpload.json")
    Observable<SetImageUploadResponse> SetImageUploadProtocol(@Part MultipartBody.Part file);

    /**
     * Sets the User-Agent for this call only; the other methods send whatever the client supplies.
     */
    @Headers("User-Agent: HFM_ANDROID_APP")
    @POST("mobileApp/setDeviceInfo.json")
    Observable<ComResponse> SetDeviceInfoProtocol(@Body SetDeviceInfoRequest mSetDeviceInfoRequest);

    @POST("if/hpoint/getSecrekey")
    Observable<GetPublicSecretKeyResponse> GetPublicSecreKeyProtocol(@Body GetPublicSecretKeyRequest mPublicSecretKeyRequest);

    /**
     * Sends no body and reads no response body; subscribers see only completion or an error.
     */
    @POST("public/member/isAutoLogin.json")
    Completable IsAutoLoginProtocol();

    @POST("mobileApp/getPushSettings.json")
    Observable<GetPushSettingsDataResponse> GetPushSettingsProtocol(@Body GetPushSettingsDataRequest mGetPushSettingsDataRequest);

    @POST("mobileApp/setPushSettings.json")
    Observable<SetPushSettingsDataResponse> SetPushSettingsProtocol(@Body SetPushSettingsDataRequest mPushSettingsDataRequest);

    @POST("mobileApp/getSplashImage.json")
    Observable<GetSplashDataResponse> GetSplashProtocol(@Body GetSplashDataRequest mGetSplashDataRequest);

    @POST("mobileApp/checkAppVersion.json")
    Observable<GetAppVersionDataResponse> GetAppVersionProtocol(@Body GetAppVersionDataRequest mGetAppVersionDataRequest);

    /**
     * Posts to the same path as GetPushSettingsProtocol but maps the reply into
     * GetPushYnDataResponse instead.
     */
    @POST("mobileApp/getPushSettings.json")
    Observable<GetPushYnDataResponse> GetPushYnProtocol(@Body GetPushYnDataRequest mGetPushYnDataRequest);

    /**
     * Takes a prebuilt RequestBody, so the caller sets both the content and the media type and no
     * converter runs.
     */
    @POST("search/barcodeGod.json")
    Observable<GetBarcodeGodDataResponse> GetBarcodeGodProtocol(@Body RequestBody requestBody);

    @POST("mobileApp/checkAppHash.json")
    Observable<GetAHCResponse> GetAHCProtocol(@Body GetAHCRequest mGetAHCRequest);
}
