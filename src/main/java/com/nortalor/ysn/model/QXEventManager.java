/*
 * Thin static wrapper over the default EventBus, which every caller shares: post sends an
 * EventEntity to registered subscribers, and register and unRegister add or drop a QXEvent.
 */
package com.nortalor.ysn.model;

import com.nortalor.ysn.model.event.EventEntity;
import com.nortalor.ysn.model.event.QXEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件分发管理（EventBus），事件在主线程回调给 QXEvent
 */
public class QXEventManager {

    public static void post(EventEntity eventEntity) {
        EventBus.getDefault().post(eventEntity);
    }

    public static void register(QXEvent event) {
        // Skips a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(event)) {
            EventBus.getDefault().register(event);
        }
    }

    public static void unRegister(QXEvent event) {
        EventBus.getDefault().unregister(event);
    }
}
