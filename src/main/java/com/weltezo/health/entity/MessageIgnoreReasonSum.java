/*
 * Holds reason ids as one string, a suggestion and the message item id they belong to.
 */
package com.weltezo.health.entity;

public class MessageIgnoreReasonSum {
    public String itemReasonIds;
    public String suggest;
    public String messageItemId;

    @Override
    public String toString() {
        return "MessageIgnoreReasonSum{" +
                "itemReasonIds='" + itemReasonIds +
                ", suggest='" + suggest +
                ", messageItemId='" + messageItemId +
                '}';
    }
}
