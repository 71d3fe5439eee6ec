/*
 * Kinds of data-change events, each tied to an integer code. INVALID uses -1 and UNKNOWN uses 0.
 */
package com.nortalor.ysn.model.event;

public enum EventType {
    UNKNOWN(0),
    INVALID(-1),
    DELETE(1),
    INSERT(2),
    UPDATE(3),
    INSERT_LIST(4),
    UPDATE_LIST(5),
    DELETE_ALL(6),

    /**
     * 需要从网络更新
     */
    NEED_UPDATE_FROM_NET(7);

    int type = 0;
    EventType(int type) {
        this.type = type;
    }
}
