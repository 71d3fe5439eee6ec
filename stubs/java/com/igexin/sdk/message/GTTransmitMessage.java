/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (see
 * com.igexin.sdk.GTIntentService for why the SDK is a stand-in): a pass-through message, whose
 * payload is the bytes the sender pushed.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
