/*
 * Tests the app's OkHttp interceptors, chained in this order: request interceptor, response
 * interceptor, logging at BODY level, and a final test interceptor. The final interceptor records
 * the outgoing request in a field. It then either returns a canned 200 JSON answer or forwards the
 * request to the server that ServerHelper.useServer sets up. The tests check signing and headers
 * on the way out, token renewal from a server answer, the INVALID event on code 4017, and that
 * logging leaves the response body readable.
 */
package com.nortalor.ysn.model;

import com.nortalor.ysn.Pages;
import com.nortalor.ysn.ServerHelper;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.model.event.QXEvent;
import com.nortalor.ysn.model.net.QXHttpLoggingInterceptor;
import com.nortalor.ysn.model.net.QXNetRequestInterceptor;
import com.nortalor.ysn.model.net.QXNetResponseInterceptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Request signing and headers, the 4017 event, token renewal, logging that leaves the body readable. */
@RunWith(RobolectricTestRunner.class)
public class QXNetInterceptorTest {
    /**
     * The request as it left all app interceptors. Each send overwrites it, so it is read only
     * after send returns.
     */
    private Request sent;

    /**
     * A null answer forwards the request over the network. Any other value short-circuits with a
     * 200 response carrying that JSON. The caller's own body().string() then shows whether BODY
     * logging left the body readable.
     */
    private Response send(Request request, final String answer) throws Exception {
        QXHttpLoggingInterceptor logging = new QXHttpLoggingInterceptor();
        logging.setLevel(QXHttpLoggingInterceptor.QXLevel.BODY);
        // The request interceptor comes first so that the recorded request is already signed and
        // has its headers. The response interceptor sees the answer after logging has read it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new QXNetRequestInterceptor())
                .addInterceptor(new QXNetResponseInterceptor())
                .addInterceptor(logging)
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return answer == null ? chain.proceed(sent) : new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), answer)).build();
                }).build();
        return client.newCall(request).execute();
    }

    @Test
    public void jsonBodyIsSignedAndHeadersAreAdded() throws Exception {
        // Logs out first, so the request carries no session token.
        QXDbManager.getInstance().onLogout();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"b\":\"x/y\",\"a\":1,\"B\":true}");
        Response response = send(new Request.Builder().url("http://127.0.0.1/user/login").post(body).build(), "{\"code\":2000}");

        Buffer buffer = new Buffer();
        sent.body().writeTo(buffer);
        JSONObject json = new JSONObject(buffer.readUtf8());
        // Expected sign: keys in case-sensitive order ("B" < "a" < "b"), each key followed by its
        // value with no separators, gives "Btruea1bx/y". That string is MD5-hashed and printed as
        // 32 uppercase hex digits, with %032X keeping leading zeros.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("Btruea1bx/y".getBytes("UTF-8"))));
        assertEquals(md5, json.getString("sign"));
        assertEquals("official", sent.header("x-cl"));
        assertEquals("1.0.0", sent.header("x-v"));
        // While logged out, the token header is present but empty.
        assertEquals("", sent.header("x-token"));
        assertEquals(QXDeviceInfoManager.getInstance().getDeviceId(), sent.header("x-did"));
        assertTrue(sent.header("User-Agent").startsWith("ysn/1.0.0/official"));
        // The body is still intact after the BODY-level logging interceptor has read it.
        assertEquals("{\"code\":2000}", response.body().string());
    }

    /** An answer with x-token (the stand-in renews at once with ysn.tokenRenewMs=0) replaces the token that later requests send. */
    @Test
    public void aRenewedTokenIsSentFromThenOn() throws Exception {
        ServerHelper.useServer();
        System.setProperty("ysn.tokenRenewMs", "0");
        try {
            ServerHelper.login(Pages.host(), "13800000001"); // the interceptor stores tokens on the current page's thread
            String first = QXDbManager.getInstance().getToken();
            Request details = new Request.Builder().url(QXApiManager.HOST + "/user/details").build();
            // This request goes to the server and must carry the token stored by login.
            assertTrue(send(details, null).body().string().contains("2000"));
            assertEquals(first, sent.header("x-token"));
            // The renewed token is stored asynchronously, so the test waits until it differs from
            // the first.
            ServerHelper.idleUntil(() -> !first.equals(QXDbManager.getInstance().getToken()));
            String renewed = QXDbManager.getInstance().getToken();
            send(details, null);
            assertEquals(renewed, sent.header("x-token"));
        } finally {
            // Clearing the property and closing pages in finally keeps immediate renewal and open
            // pages out of later tests.
            System.clearProperty("ysn.tokenRenewMs");
            Pages.closeAll();
        }
    }

    @Test
    public void code4017PostsTheInvalidEvent() throws Exception {
        final List<EventType> received = new ArrayList<>();
        // Collects the type of every posted event.
        QXEvent listener = new QXEvent() {
            @Override
            public void onReceived(EventEntity eventEntity) {
                received.add(eventEntity.getType());
            }
        };
        QXEventManager.register(listener);
        try {
            // A canned 4017 answer makes the response interceptor post INVALID, but the body still
            // reaches the caller. This is a GET, so the recorded request has no body to sign.
            Response response = send(new Request.Builder().url("http://127.0.0.1/user/details").build(), "{\"code\":4017,\"message\":\"expired\"}");
            assertTrue(response.body().string().contains("4017"));
            assertTrue(received.contains(EventType.INVALID));
            assertEquals(null, sent.body());
        } finally {
            // Unregistering in finally stops the listener from collecting events from later tests.
            QXEventManager.unRegister(listener);
        }
    }
}
