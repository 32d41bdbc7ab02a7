/*
 * Holds a market type, an app version and an app hash, and turns them into an OkHttp URL-form
 * body. Any null field is sent as an empty string.
 */
package com.norverix.mo.comdatalib.request;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GetAHCRequest extends ComRequest {

    public String marketType;
    public String appVer;
    public String appHash;

    public GetAHCRequest(String marketType, String appVer, String appHash) {
        this.marketType = marketType;
        this.appVer = appVer;
        this.appHash = appHash;
    }

    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // addEncoded treats values as already percent-encoded. The market type is sent under the
        // form key deviceType, not marketType.
        builder.addEncoded("deviceType", marketType != null ? marketType : "");
        builder.addEncoded("appVer", appVer != null ? appVer : "");
        builder.addEncoded("appHash", appHash != null ? appHash : "");
        return builder.build();
    }

}
