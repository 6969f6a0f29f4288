/*
 * Five public strings: a name, an image URL, a detail and a start and end date.
 */
package com.weltezo.health.entity;

public class Advertise {

    public String name;
    public String imgUrl;
    public String detail;
    public String startDate;
    public String endDate;
}
