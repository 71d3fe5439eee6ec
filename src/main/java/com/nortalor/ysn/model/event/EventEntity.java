/*
 * Generic event payload carrying a data type, an EventType and optional data; cls and type are
 * fixed at construction, while data is set afterwards and stays null until setData is called.
 */
package com.nortalor.ysn.model.event;

/**
 * 事件实体：事件所关联的数据类型、事件类型以及数据
 */
public class EventEntity<T> {

    private Class<T> cls;
    private EventType type;
    private T data;

    public EventEntity(Class<T> cls, EventType type) {
        this.cls = cls;
        this.type = type;
    }

    public Class<T> getCls() {
        return cls;
    }

    public EventType getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventEntity{cls=" + cls + ", type=" + type + ", data=" + data + "}";
    }
}
