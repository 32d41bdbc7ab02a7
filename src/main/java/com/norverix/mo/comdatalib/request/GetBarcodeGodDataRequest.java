/*
 * Holds one erpGodNo value and builds a URL-form body with it under the same key. A null value is
 * sent as an empty string, and the value is not encoded again.
 */
package com.norverix.mo.comdatalib.request;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class GetBarcodeGodDataRequest extends ComRequest {

    public String erpGodNo;

    public GetBarcodeGodDataRequest(String erpGodNo) {
        this.erpGodNo = erpGodNo;
    }

    public RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("erpGodNo", erpGodNo != null?erpGodNo:"");
        return builder.build();
    }

}
