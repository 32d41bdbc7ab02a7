/*
 * Generates and checks time-based one-time codes from a shared secret using the TOTP library. Each
 * method derives the current step by dividing epoch seconds by TIME_PERIOD and passes it to the
 * code generator. A generation failure is printed rather than thrown; it then yields false when
 * comparing and null when creating.
 */
package com.norverix.mo.fashionmall.com;

import android.os.Build;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.exceptions.CodeGenerationException;
import dev.samstevens.totp.secret.DefaultSecretGenerator;

import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

public class TOTPHelper {

    /**
     * Step length in seconds; both methods read it, so changing it changes which code counts as
     * current.
     */
    public static int TIME_PERIOD = 30;

    /**
     * {code} secret으로 만든 코드와 서버 코드 비교
     *
     * @param secret       설정된 secret
     * @param serverSecret 비교할 코드
     * @return 일치 여부
     */
    public static boolean compareToServer(final String secret, String serverSecret) {
        // Step counter worked out as epoch seconds divided by 30; for example, second
        // 1,000,000,005 gives step 33,333,333.
        long time = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            time = Math.floorDiv(Instant.now().getEpochSecond(), (long) TIME_PERIOD);
        } else {
            time = Math.floorDiv(Calendar.getInstance().getTimeInMillis() / 1000L, (long) TIME_PERIOD);
        }

        DefaultCodeGenerator codeGenerator = new DefaultCodeGenerator();
        String code = null;
        try {
            code = codeGenerator.generate(secret, time);
        } catch (CodeGenerationException e) {
            e.printStackTrace();
        }
        // A failed generation leaves code null, so the comparison yields false instead of
        // throwing.
        return code != null && code.equals(serverSecret);
    }

    /**
     * {code} otp 만들기
     *
     * @param secret 설정된 secret
     * @return otp
     */
    public static String createOTP(final String secret) {
        long time = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            time = Math.floorDiv(Instant.now().getEpochSecond(), (long) TIME_PERIOD);
        } else {
            // Epoch milliseconds do not depend on time zone, so this branch gives the same step as
            // the one above.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar cal = Calendar.getInstance(tz);
            long t = cal.getTimeInMillis();
            time = Math.floorDiv(t / 1000L, (long) TIME_PERIOD);
        }

        DefaultCodeGenerator codeGenerator = new DefaultCodeGenerator();
        String code = null;
        try {
            code = codeGenerator.generate(secret, time);
        } catch (CodeGenerationException e) {
            e.printStackTrace();
        }
        // Null when generation failed; callers must handle that.
        return code;
    }

    /**
     * {note} secret 만들기
     *
     * @return Secret String
     */
    public static String publishSecret(){
        // The library produces a fresh random 64-character secret on each call.
        return new DefaultSecretGenerator(64).generate();
    }

}
