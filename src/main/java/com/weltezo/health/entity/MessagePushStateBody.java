/*
 * Carries message item ids and data types, each as one string, together with a flag and a
 * MessageIgnoreReasonSum.
 */
package com.weltezo.health.entity;

import java.io.Serializable;

public class MessagePushStateBody implements Serializable {
    public long userId;
    public String messageItemIds;
    public String dataTypes;
    public int flag;
    /**
     * Java serialization of this object only succeeds while itemData is null, because
     * MessageIgnoreReasonSum does not implement Serializable.
     */
    public MessageIgnoreReasonSum itemData;

    @Override
    public String toString() {
        return "MessagePushStateBody{" +
                "userId=" + userId +
                ", messageItemIds='" + messageItemIds +
                ", dataTypes='" + dataTypes +
                ", flag=" + flag +
                ", itemData=" + itemData +
                '}';
    }
}
