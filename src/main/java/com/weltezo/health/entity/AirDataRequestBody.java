/*
 * Paging query made of a page, a page size and a start and end time string.
 */
package com.weltezo.health.entity;

public class AirDataRequestBody {

    public int page;
    public int pageSize;
    public String startTime;
    public String endTime;
}
