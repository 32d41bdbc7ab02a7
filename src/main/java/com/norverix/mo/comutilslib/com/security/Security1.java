/*
 * Throws a plain Exception when the su binary exists at one fixed system path, and returns
 * normally otherwise; SecurityUtil.getRandomMathod may pick this check.
 */
package com.norverix.mo.comutilslib.com.security;

import com.norverix.mo.comutilslib.log.Log;

import java.io.File;

/**
 * Security1 - 안드로이드 루팅 가능 유무
 *
 */
public class Security1 extends SuperSecurity {
    public static final String TAG = Security1.class.getSimpleName();
    

    @Override
    public void checkJailBroken() throws Exception {
        Log.i(TAG, "루팅체크 CASE 1");
        
        File f1 = new File("/system/bin/su");		// << 체크하려는 폴더 명 입력부분

        if (f1.exists() == true){
            // The exception has no message, so a caller learns the result only by whether it is
            // thrown.
            throw new Exception();
        }		
    }
}
