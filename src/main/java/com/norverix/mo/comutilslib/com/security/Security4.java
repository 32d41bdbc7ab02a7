/*
 * Throws a plain Exception when the data directory of the com.noshufou.android.su package exists,
 * and returns normally otherwise; SecurityUtil.getRandomMathod may pick this check.
 */
package com.norverix.mo.comutilslib.com.security;

import com.norverix.mo.comutilslib.log.Log;

import java.io.File;

/**
 * Security4 - 안드로이드 루팅 가능 유무
 *
 */
public class Security4 extends SuperSecurity {
    public static final String TAG = Security4.class.getSimpleName();
    
    
    @Override
    public void checkJailBroken() throws Exception {
        Log.i(TAG, "루팅체크 CASE 4");
        
        File f1 = new File("/data/data/com.noshufou.android.su");		// << 체크하려는 폴더 명 입력부분

        // File.exists() is true for a directory as well as a file, so the package's data folder
        // alone is enough to trigger this.
        if (f1.exists() == true){
            throw new Exception();
        }		
    }
}
