/*
 * Rewrites each outgoing OkHttp request that has a body: the body is serialized into an in-memory
 * buffer, read back as UTF-8 text, passed through encrypt and sent on as a new JSON body. The
 * rebuilt request keeps the original method and URL, and chain.proceed is called once on either
 * path.
 */
package com.norverix.mo.comapilib.retrofit.interceptor;

import com.norverix.mo.comdatalib.comutils.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptionInterceptor implements Interceptor {
    public final String TAG = EncryptionInterceptor.class.getSimpleName();

    public EncryptionInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        RequestBody requestBody = request.body();

        // A request without a body, such as a GET, has nothing to encrypt and goes on unchanged.
        if (requestBody == null) {
            return chain.proceed(request);
        }

        Buffer requestBuffer = new Buffer();
        // writeTo drains the whole body into memory before anything is sent.
        requestBody.writeTo(requestBuffer);

        String strOldBody = requestBuffer.readUtf8();
        String strEndBody = encrypt(strOldBody);

        Log.i(TAG, "strOldBody:" + strOldBody);

        Log.i(TAG, "strEndBody:" + strEndBody);

        // The media type is always JSON in UTF-8, whatever the original body declared, and the
        // text is encoded with that charset.
        requestBody = RequestBody.create(strEndBody, MediaType.parse("application/json; charset=utf-8"));

        // header() replaces any existing Content-Type and Content-Length so they describe the new
        // body; a 10-character ASCII body gives a length of 10.
        request = request.newBuilder()
                .header("Content-Type", requestBody.contentType().toString())
                .header("Content-Length", String.valueOf(requestBody.contentLength()))
                .method(request.method(), requestBody)
                .build();
        return chain.proceed(request);
    }

    public static String encrypt(String body) {
        return body;
    }
}
