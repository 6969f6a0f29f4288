/*
 * A relation id, a related user id, and full-size and thumbnail image URLs.
 */
package com.weltezo.health.entity;

public class FamilyRelationReturn {

    public long id;
    public long relationUserId;
    public String imagePathUrl;
    public String imagePathThumbUrl;
}
