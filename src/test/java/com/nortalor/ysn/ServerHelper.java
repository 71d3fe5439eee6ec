package com.nortalor.ysn;

import android.app.Activity;
import android.os.Looper;

import com.nortalor.ysn.bean.net.rsp.UserLoginRsp;
import com.nortalor.ysn.model.QXApiManager;
import com.nortalor.ysn.model.QXHostManager;
import com.nortalor.ysn.model.QXRequestManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ysnserver.YsnServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests against the backend stand-in: starts it once per JVM, points the app's host setting at
 * it (before the first request: QXApiManager reads the host once) and waits, bounded, for answers,
 * which arrive on the main looper.
 */
public class ServerHelper {
    private static final long TIMEOUT_MS = 15000;
    public static final String PASSWORD = "ysn123456";
    private static int port;

    /** A listener that keeps the answer. */
    public static class Answer<T> implements QXRequestManager.RequestListener<T> {
        public volatile boolean done;
        public int code;
        public String message;
        public T data;

        @Override
        public void onStar() {
        }

        @Override
        public void onSuccess(T t) {
            data = t;
            code = 2000;
            done = true;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    /** Starts the server if needed, sets the host and returns an activity to request from. */
    public static synchronized Activity useServer() throws IOException {
        if (port == 0) {
            port = YsnServer.start(0);
        }
        String host = "http://127.0.0.1:" + port;
        QXHostManager.getInstance().updateHost(host);
        assertEquals("the host must be set before the first request", host, QXApiManager.HOST);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        boolean answered;
        while (!(answered = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer in time", answered);
    }

    public static <T> Answer<T> call(Consumer<QXRequestManager.RequestListener<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        idleUntil(() -> answer.done);
        return answer;
    }

    /** The data of a request that must succeed. */
    public static <T> T ok(Consumer<QXRequestManager.RequestListener<T>> request) {
        Answer<T> answer = call(request);
        assertEquals(answer.message, 2000, answer.code);
        return answer.data;
    }

    public static void login(Activity activity, String mobile) {
        ServerHelper.<UserLoginRsp>ok(l -> new QXRequestManager().requestUserLogin(activity, mobile, PASSWORD, l));
    }
}
