/*
 * Request holding only a market type, plus the inherited cookie domain.
 */
package com.norverix.mo.comdatalib.request;

public class GetAppVersionDataRequest extends ComRequest {

    public String marketType;

    public GetAppVersionDataRequest(String marketType) {
        this.marketType = marketType;
    }
}
