/*
 * One selectable reason with an id, text, item id and a selected flag.
 */
package com.weltezo.health.entity;

public class MessageIgnoreReason {

    public String id;
    public String reason;
    public String itemId;
    public boolean select;

}
