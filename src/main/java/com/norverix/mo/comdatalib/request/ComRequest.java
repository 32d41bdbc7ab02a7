/*
 * Base request type holding a cookie domain string, which every request class here inherits.
 */
package com.norverix.mo.comdatalib.request;

public class ComRequest {

    public String cookieDomain;

    public String getCookieDomain() {
        return cookieDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

}
