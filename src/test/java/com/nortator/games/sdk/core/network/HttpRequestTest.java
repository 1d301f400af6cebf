/*
 * Sends HttpRequest calls to a GatewayServer on loopback and checks how callbacks and answers come
 * back. It covers encoded and plain POST and GET, AES-encrypted fields decoded by name, and
 * gateway error codes delivered as ordinary answers. It also covers a non-200 status and a missing
 * network, which are reported through onFailed. Each test starts its own gateway, stores its URL
 * as the server URL, then starts the SDK so the base URL and AES key are in place. Calls records
 * the callbacks in order, and await idles the main looper until two have come.
 */
package com.nortator.games.sdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortator.games.sdk.core.DLCoreTest;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.server.GatewayServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayServer server;

    @Before
    public void startServer() throws Exception {
        // The key equals dl_sdk_aes_secret_key in DLCoreTest.CONFIG, so the SDK and the gateway
        // encode and decode fields with the same key.
        server = new GatewayServer("0123456789abcdef").start();
        PlatformSharedUtils.setServerUrl(app, server.baseUrl());
        DLCoreTest.startSdk(app, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Records the callbacks in the order they come. */
    private static class Calls implements HttpRequestCallback {
        final List<String> calls = new ArrayList<>();
        /**
         * Only onSuccess sets result; after a failure it stays null and await returns null.
         */
        String result;

        @Override
        public void onSuccess(String result) {
            this.result = result;
            calls.add("success");
        }

        @Override
        public void onFailed(int code, String msg) {
            calls.add("failed " + code);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        /**
         * Each request ends with two callbacks, finish and then success or failed, so two entries
         * mean the answer is complete.
         */
        JSONObject await() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (calls.size() < 2) {
                if (System.currentTimeMillis() > end) fail("no answer");
                Thread.sleep(10);
                // Answers are posted to the main looper from another thread, so it is idled on
                // every pass.
                ShadowLooper.idleMainLooper();
            }
            return result == null ? null : new JSONObject(result);
        }
    }

    private static HttpOption option(String path, String... encryptedFields) {
        // setEncodeHeaders names the request fields that are sent encrypted; get passes none.
        return new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + path)
                .setHeaders(HttpUtils.setEncodeHeaders(encryptedFields)).build();
    }

    private static Map<String, Object> xiaomiAccount() {
        Map<String, Object> params = new HashMap<>();
        params.put("miuid", "2000001");
        params.put("misession", "s1");
        // deviceid is sent AES-encoded, and post names it as encrypted in the headers.
        params.put("deviceid", AESUtils.encode("device-1"));
        return params;
    }

    private static Calls post(boolean encode, String path, Map<String, Object> params) {
        Calls calls = new Calls();
        // encode picks the encoded or plain form of the body; the tests show the gateway accepts
        // both.
        HttpRequest.getInstance().request(encode, option(path, "deviceid"), params, calls);
        return calls;
    }

    private static Calls get(boolean encode, String path, String sdkToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", sdkToken);
        Calls calls = new Calls();
        // The extra leading true selects the overload used for the GET calls; encode again picks
        // encoded or plain params.
        HttpRequest.getInstance().request(true, encode, option(path), params, calls);
        return calls;
    }

    @Test
    public void encodedAndPlainPostReachTheGatewayAndAnswersAreDecoded() throws Exception {
        Calls encoded = post(true, "/sdk/xiaomi/login", xiaomiAccount());
        JSONObject first = encoded.await();
        assertEquals("[finish, success]", encoded.calls.toString());
        assertEquals(0, first.getInt("code"));
        // "id" came AES-encrypted, named in the DECRYPT-FILED-LIST response header.
        assertEquals("100001", first.getJSONObject("userinfo").getString("id"));

        JSONObject second = post(false, "/sdk/xiaomi/login", xiaomiAccount()).await();
        assertEquals("100001", second.getJSONObject("userinfo").getString("id"));
        // Each login gets a new sdktoken even for the same Xiaomi account, while the account id
        // stays 100001.
        assertNotEquals(first.getString("sdktoken"), second.getString("sdktoken"));
    }

    @Test
    public void encodedAndPlainGetCarryTheirParamsAndErrorCodesComeAsAnswers() throws Exception {
        String token = post(true, "/sdk/xiaomi/login", xiaomiAccount()).await().getString("sdktoken");

        JSONObject encoded = get(true, "/sdk/account/cancel", token).await();
        // The cancel answer echoes the token in its page URL, so equal URLs from both forms show
        // the token arrived intact either way.
        assertEquals(server.baseUrl() + "/page/cancel?t=" + token, encoded.getString("url"));
        JSONObject plain = get(false, "/sdk/account/cancel", token).await();
        assertEquals(encoded.getString("url"), plain.getString("url"));

        // The gateway refuses an unknown token with code -124 inside a normal answer, so onSuccess
        // runs, not onFailed.
        Calls refused = get(true, "/sdk/account/cancel", "unknown");
        JSONObject error = refused.await();
        assertEquals("[finish, success]", refused.calls.toString());
        assertEquals(-124, error.getInt("code"));
        assertEquals("登录已失效，请重新登录", error.getString("message"));
    }

    @Test
    public void encryptedFieldsInsideAnArrayAreDecrypted() throws Exception {
        JSONObject answer = new JSONObject().put("list",
                new JSONArray().put(new JSONObject().put("id", AESUtils.encode("100001"))));
        // DecryptJson goes into arrays, so the named id inside the list's objects is decoded as
        // well.
        JSONObject plain = HttpUtils.DecryptJson(answer, Arrays.asList("id"));
        assertEquals("100001", plain.getJSONArray("list").getJSONObject(0).getString("id"));
    }

    @Test
    public void non200IsARequestFailure() throws Exception {
        // The gateway answers this path with a non-200 status, which HttpRequest reports as
        // REQUEST_EXCEPTION after finish.
        Calls calls = post(true, "/sdkop/report/none", xiaomiAccount());
        calls.await();
        assertEquals("[finish, failed " + ErrorResult.REQUEST_EXCEPTION.getCode() + "]", calls.calls.toString());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Calls calls = post(true, "/sdk/xiaomi/login", xiaomiAccount());
        calls.await();
        assertEquals("[finish, failed " + ErrorResult.NETWORK_EXCEPTION.getCode() + "]", calls.calls.toString());

        // The gateway makes the first account for the first login that reaches it.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Getting 100001 here shows that the offline call never reached the gateway.
        assertEquals("100001", post(true, "/sdk/xiaomi/login", xiaomiAccount()).await().getJSONObject("userinfo").getString("id"));
    }
}
