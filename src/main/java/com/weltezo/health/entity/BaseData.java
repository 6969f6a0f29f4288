/*
 * Base class that gives subclasses one public long userId, which defaults to 0.
 */
package com.weltezo.health.entity;

public class BaseData {

    public long userId;

}
