/*
 * OkHttp interceptor that inspects each response after the rest of the chain has run. A non-empty
 * x-token header is saved as the new token on the current activity's UI thread. A JSON body whose
 * code field equals the auth-failure code posts an INVALID user event. The body is read from a
 * clone of the buffered source, so the response is returned with its body still unread.
 */
package com.nortalor.ysn.model.net;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nortalor.ysn.bean.UserInfoEntity;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXDbManager;
import com.nortalor.ysn.model.QXEventManager;
import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.EventType;
import com.nortalor.ysn.utils.QXLogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

@NBSInstrumented
public class QXNetResponseInterceptor implements Interceptor {

    private static final String TAG = "QXNetResponseInterceptor";

    /**
     * Returns 0 for empty text, for JSON without a code field, or when parsing fails (e.g.
     * non-JSON text or a code that cannot be read as an int); otherwise it returns the integer
     * code.
     */
    private int getQxResponseCode(String content) {
        int code = 0;
        if (TextUtils.isEmpty(content)) {
            return code;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
            if (jsonObject != null && jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
        } catch (Exception e) {
            QXLogUtils.e(TAG, "getQxResponseCode() failed, " + e.toString());
        }
        return code;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (null != response) {
            final String newToken = response.header("x-token");
            // The token is saved only while an activity is current; otherwise the new token from
            // this response is dropped. The save runs on the UI thread, not on the network thread.
            if ((!TextUtils.isEmpty(newToken)) && (QXActivityManager.getInstance().getCurrentActivity() != null)) {
                QXActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QXDbManager.getInstance().updateToken(newToken);
                    }
                });
            }
        }

        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // The whole body is held in memory before the code check, whatever its size.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();

        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // A charset declared in the content type wins; UTF-8 is used when none is declared.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }
        // Reading from a clone leaves the source buffer intact, so the caller can still consume
        // the body from the returned response.
        String responseBodyStr = buffer.clone().readString(charset);
        int responseCode = getQxResponseCode(responseBodyStr);
        // Any body with code 4017 posts the event, whatever the HTTP status.
        if ((responseCode == QXNetConstants.CODE_401X_AUTH_FAILED)) {
            EventEntity<UserInfoEntity> userEventEntity = new EventEntity<UserInfoEntity>(UserInfoEntity.class, EventType.INVALID);
            QXEventManager.post(userEventEntity);
        }
        return response;
    }
}
