/*
 * One coin entry with a creation time, string id, int type, user and coin amount; toString quotes
 * the two string fields.
 */
package com.weltezo.health.entity;

public class CoinItem {

    public String createTime;
    public String id;
    public int type;
    public long userId;
    public int coin;



    @Override
    public String toString() {
        return "CoinItem{" +
                "createTime='" + createTime + '\'' +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", userId=" + userId +
                ", coin=" + coin +
                '}';
    }
}
