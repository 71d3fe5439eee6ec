/*
 * Base class for EventBus subscribers: the onMessage handler runs on the main thread and forwards
 * each EventEntity to the subclass's onReceived.
 */
package com.nortalor.ysn.model.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class QXEvent {

    /**
     * 重写这个方法，可以接收对应的事件
     * @param eventEntity
     */
    public abstract void onReceived(EventEntity eventEntity);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        onReceived(eventEntity);
    }
}
