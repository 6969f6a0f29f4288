/*
 * Paged query for one user and device type; idFlag is sent alongside page and pageSize, and
 * toString prints all five fields.
 */
package com.weltezo.health.entity;

public class EnvironmentRequestBody {

    public long userId;
    public int deviceType;
    public long idFlag;
    public int page;
    public int pageSize;

    @Override
    public String toString() {
        return "EnvironmentRequestBody{" +
                "userId=" + userId +
                ", deviceType=" + deviceType +
                ", idFlag=" + idFlag +
                ", page=" + page +
                ", pageSize=" + pageSize +

                '}';
    }
}
