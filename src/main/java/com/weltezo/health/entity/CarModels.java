/*
 * Wraps an int code and a message around a list of Models entries.
 */
package com.weltezo.health.entity;

import java.util.List;

public class CarModels {
    public int code;
    public String msg;
    public List<Models> data;
}
