/*
 * Holds an int resource id and a title, both set by the single constructor.
 */
package com.weltezo.health.entity;

public class ActionOptionMenu {

    public int resourceId;
    public String title;
    public ActionOptionMenu(int resourceId, String title) {
        this.resourceId = resourceId;
        this.title = title;
    }
}
