/*
 * Single-method callback with a no-argument onStart, matching PlayerEndListener's onEnd.
 */
package com.weltezo.health.utils.androidplayer.listeners;

public interface PlayerStartListener {

    /**
     * 开始播放前的回调
     */
    void onStart();
}
