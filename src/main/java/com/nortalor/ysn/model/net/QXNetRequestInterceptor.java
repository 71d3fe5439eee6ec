/*
 * OkHttp interceptor that rewrites each outgoing request. A JSON object body gets a sign field,
 * and identity headers are appended: User-Agent, token, channel, device id, version and push
 * client id. The sign is an uppercase MD5 over the body's keys and values, joined in key order. A
 * non-JSON body is copied byte for byte, and a request without a body keeps none.
 */
package com.nortalor.ysn.model.net;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXDeviceInfoManager;
import com.nortalor.ysn.model.QXPushManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXSecUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class QXNetRequestInterceptor implements Interceptor {
    private static final String TAG = "QXNetRequestInterceptor";


    /**
     * Checks at most the first 16 code points within the first 64 bytes. Any control character
     * other than whitespace counts as binary, and so does a UTF-8 sequence cut off at the 64-byte
     * limit. An empty buffer returns true.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Takes each top-level value's string form, sorts the entries by key, and appends each key and
     * then its value with no separator; e.g. b=2 and a=1 give a1b2. The uppercased QXSecUtils.md5
     * result of that text is stored under sign. A sign key already in the body is hashed too and
     * then overwritten.
     */
    private String autoAddSign(JSONObject obj) throws JSONException {
        QXLogUtils.i(TAG, "autoAddSign() jsonObject = " + obj);
        Iterator<String> keys = obj.keys();

        // Uses plain String.compareTo, so the order is case-sensitive by UTF-16 code unit and
        // uppercase keys sort before lowercase ones.
        TreeMap treeMap = new TreeMap<>(new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        Map temMap = new HashMap();
        while (keys.hasNext()) {
            String key = keys.next();
            temMap.put(key, obj.getString(key));
        }

        treeMap.clear();
        treeMap.putAll(temMap);
        Iterator iterator = treeMap.keySet().iterator();
        StringBuilder sb = new StringBuilder();

        while (iterator.hasNext()) {
            String temKey = (String) iterator.next();
            if (treeMap.get(temKey) != null) {
                sb.append(temKey + treeMap.get(temKey));
            }

        }
        obj.put("sign", QXSecUtils.md5(sb.toString()).toUpperCase());
        // The signed object, serialized to JSON text, becomes the new request body.
        return !(obj instanceof JSONObject) ? obj.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) obj);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        MediaType requestContentType = null;
        boolean hasRequestBody = (requestBody != null);
        if (hasRequestBody) {
            requestContentType = requestBody.contentType();
        }

        QXLogUtils.i(TAG, "intercept() hasRequestBody = " + hasRequestBody
                + ", requestContentType = " + requestContentType
        );

        // The body is drained into a buffer so it can be inspected and then replaced with a new
        // RequestBody that holds the same content or the signed content.
        if (hasRequestBody) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Matches any content type whose text contains application/json, e.g.
            // application/json; charset=utf-8.
            if ((requestContentType != null) && (requestContentType.toString().toLowerCase().contains(QXHttpClient.CONTENT_TYPE_JSON))) {
                String tempString = buffer.readString(Charset.forName("UTF-8"));
                // Only text that starts with { and ends with } is parsed, so JSON arrays are sent
                // unchanged. If parsing or signing fails, the unsigned text is kept.
                if (!TextUtils.isEmpty(tempString) && tempString.startsWith("{") && tempString.endsWith("}")) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(tempString);
                        tempString = autoAddSign(jsonObject);
                    } catch (JSONException e) {
                        QXLogUtils.e(TAG, "request() " + e.toString());
                    }
                }
                // If the content type names no charset, OkHttp encodes the string as UTF-8 and
                // adds that charset to the content type.
                requestBody = RequestBody.create(requestContentType, tempString);
            } else {
                requestBody = RequestBody.create(requestContentType, buffer.readByteArray());
            }
        } else {
            requestBody = null;
        }

        Request.Builder requestBuilder = null;
        // The rebuilt body is attached only when the original body declared a content type;
        // otherwise the request keeps its own body.
        if (requestContentType != null) {
            requestBuilder = request.newBuilder()
                    .addHeader("User-Agent", QXNetConstants.getUserAgent())
                    .addHeader("x-token", QXDbManager.getInstance().getToken())
                    .addHeader("x-cl", QXApplication.getInstance().getAppChannel())
                    .addHeader("x-did", QXDeviceInfoManager.getInstance().getDeviceId())
                    .addHeader("x-v", QXApplication.getInstance().getAppVersion())
                    .addHeader("x-gtid", QXPushManager.getInstance().getClientId())
                    .method(request.method(), requestBody);
        } else {
            requestBuilder = request.newBuilder()
                    .addHeader("User-Agent", QXNetConstants.getUserAgent())
                    .addHeader("x-token", QXDbManager.getInstance().getToken())
                    .addHeader("x-cl", QXApplication.getInstance().getAppChannel())
                    .addHeader("x-did", QXDeviceInfoManager.getInstance().getDeviceId())
                    .addHeader("x-v", QXApplication.getInstance().getAppVersion())
                    .addHeader("x-gtid", QXPushManager.getInstance().getClientId());
        }
        return chain.proceed(requestBuilder.build());
    }
}
