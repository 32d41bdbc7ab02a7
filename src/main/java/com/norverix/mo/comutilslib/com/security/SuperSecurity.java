package com.norverix.mo.comutilslib.com.security;

/**
 * SuperSecurity - 안드로이드 루팅 가능 유무
 *
 */
public abstract class SuperSecurity {
    public abstract void checkJailBroken() throws Exception;
}
