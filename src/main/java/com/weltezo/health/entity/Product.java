/*
 * Product strings and status next to limit, offset and order fields; ProductCat groups these under
 * a category name.
 */
package com.weltezo.health.entity;

public class Product {
    public String code;
    public String createTime;
    public String createUserId;
    public String iconUrl;
    public String id;
    public String lanCode;
    public int limit;
    public String name;
    public int offset;
    public String orderBy;
    public String orderByType;
    public int status;
}
