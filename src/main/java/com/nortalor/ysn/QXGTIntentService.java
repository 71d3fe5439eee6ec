/*
 * Relays push SDK callbacks to QXPushManager. A new client id is passed on as received; each
 * pass-through message payload is turned from bytes into text, parsed by Gson into MsgEntity and
 * handed to onReceiverMessage only if parsing yields an object.
 */
package com.nortalor.ysn;

import android.content.Context;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.nortalor.ysn.bean.common.MsgEntity;
import com.nortalor.ysn.model.QXPushManager;
import com.nortalor.ysn.utils.QXLogUtils;

/**
 * 接收推送的 clientId 和透传消息（消息内容为 MsgEntity 的 JSON）
 */
public class QXGTIntentService extends GTIntentService {
    private static final String TAG = "QXGTIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        QXLogUtils.i(TAG, "onReceiveClientId() clientId = " + clientId);
        QXPushManager.getInstance().updateClientId(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The bytes are decoded with the platform default charset.
        String payload = new String(message.getPayload());
        QXLogUtils.i(TAG, "onReceiveMessageData() payload = " + payload);
        try {
            // Malformed JSON throws and is only logged; an empty payload makes Gson return null,
            // which the check below skips.
            MsgEntity msg = new Gson().fromJson(payload, MsgEntity.class);
            if (msg != null) {
                QXPushManager.getInstance().onReceiverMessage(msg);
            }
        } catch (Exception e) {
            QXLogUtils.e(TAG, "onReceiveMessageData() " + e.getMessage());
        }
    }
}
