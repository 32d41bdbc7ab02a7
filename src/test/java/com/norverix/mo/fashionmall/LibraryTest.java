/*
 * Robolectric tests of app pieces that need no screen: one-time password creation and checking in
 * TOTPHelper, how Preference stores the secret key, the order and stop rules of SimpleWorkerChain,
 * and the headers EncryptionInterceptor puts on outgoing requests. Each test starts from
 * TestSupport.setUp.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norverix.mo.comapilib.retrofit.interceptor.EncryptionInterceptor;
import com.norverix.mo.fashionmall.Enum.SplashJobEnum;
import com.norverix.mo.fashionmall.chain.SimpleWorker;
import com.norverix.mo.fashionmall.chain.SimpleWorkerChain;
import com.norverix.mo.fashionmall.com.TOTPHelper;
import com.norverix.mo.fashionmall.perference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void oneTimePasswordVerifiesOnlyForItsSecret() {
        // A fresh secret is 64 characters long, and its code is six digits that check out against
        // that secret.
        String secret = TOTPHelper.publishSecret();
        assertEquals(64, secret.length());
        String otp = TOTPHelper.createOTP(secret);
        assertTrue(otp.matches("\\d{6}"));
        assertTrue(TOTPHelper.compareToServer(secret, otp));
        // A second, freshly published secret must not accept the first secret's code.
        assertFalse(TOTPHelper.compareToServer(TOTPHelper.publishSecret(), otp));
    }

    @Test
    public void preferenceKeepsTheSecretKeyEncrypted() {
        Context app = RuntimeEnvironment.getApplication();
        Preference preference = Preference.getInstance(app);
        preference.setPublicSecretKey("JBFHX9CSUMMI2IFV");
        // The raw value under KEY_PUBLIC_SECRET_KEY in Hfmall_pref must differ from the key, while
        // the getter gives the key back.
        String stored = app.getSharedPreferences("Hfmall_pref", Context.MODE_PRIVATE).getString("KEY_PUBLIC_SECRET_KEY", null);
        assertNotNull(stored);
        assertNotEquals("JBFHX9CSUMMI2IFV", stored);
        assertEquals("JBFHX9CSUMMI2IFV", preference.getPublicSecretKey());
        // Setting null clears the stored key, so the getter then gives null.
        preference.setPublicSecretKey(null);
        assertNull(preference.getPublicSecretKey());
    }

    @Test
    public void chainRunsInOrderAndStopsOnStopOrFailure() {
        List<String> ran = new ArrayList<>();
        SimpleWorkerChain chain = new SimpleWorkerChain();
        for (String name : new String[]{"a", "b", "c"}) {
            // Each worker records its name and then asks for the next worker, so one workNext call
            // runs the chain as far as it can go.
            chain.add(new SimpleWorker(SplashJobEnum.MAIN, name) {
                @Override
                public void work() {
                    ran.add(name);
                    if (name.equals("b")) {
                        // b is recorded before it throws; the exception does not reach the test,
                        // and c must never run.
                        throw new IllegalStateException("b fails");
                    }
                    chain.workNext();
                }
            });
        }
        chain.workNext();
        // A second call after the failure still runs nothing, so the failed chain stays stopped.
        chain.workNext();
        assertEquals(List.of("a", "b"), ran);

        SimpleWorkerChain stopped = new SimpleWorkerChain();
        stopped.add(new SimpleWorker(SplashJobEnum.MAIN, "x") {
            @Override
            public void work() {
                ran.add("x");
            }
        });
        // Stopping before the first workNext means x never runs, and the shared list still holds
        // only a and b.
        stopped.stop();
        stopped.workNext();
        assertEquals(List.of("a", "b"), ran);
    }

    @Test
    public void encryptionInterceptorSendsTheBodyAsJson() throws Exception {
        List<Request> sent = new ArrayList<>();
        // The capturing interceptor comes after EncryptionInterceptor, so it sees the request as
        // that interceptor changed it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new EncryptionInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    // It answers with a canned 200 response itself, so no connection is made.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create("{}", null)).build();
                }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/x").post(new FormBody.Builder().add("a", "1").build()).build()).execute();

        Request request = sent.get(0);
        // The form body keeps its bytes, a=1, but is labelled as UTF-8 JSON with a length of 3
        // bytes.
        assertEquals("application/json; charset=utf-8", request.header("Content-Type"));
        assertEquals("3", request.header("Content-Length"));
        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals("a=1", body.readUtf8());

        // A GET has no body and goes on unchanged.
        client.newCall(new Request.Builder().url("http://127.0.0.1/y").build()).execute();
        assertEquals("GET", sent.get(1).method());
    }
}
