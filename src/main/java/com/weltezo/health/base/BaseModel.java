package com.weltezo.health.base;

/**
 * Marker of the model layer of a screen.
 */
public interface BaseModel {
}
