/*
 * Single-method callback whose onEnd takes no arguments and returns nothing.
 */
package com.weltezo.health.utils.androidplayer.listeners;

public interface PlayerEndListener {
    void onEnd();
}
