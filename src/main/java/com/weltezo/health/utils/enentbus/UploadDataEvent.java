/*
 * Event carrying an int status and a message, both fixed at construction and read through getters.
 */
package com.weltezo.health.utils.enentbus;

/**
 * 数据上传
 */

public class UploadDataEvent {
    private int statues;
    private String message;

    public UploadDataEvent(int statues, String message) {
        this.statues = statues;
        this.message = message;
    }

    public int getStatues() {
        return statues;
    }

    public String getMessage() {
        return message;
    }
}
