/*
 * Event object carrying one Intent, set at construction and returned unchanged by getIntent.
 */
package com.weltezo.health.utils.enentbus;

import android.content.Intent;

/**
 * 授权登录
 */
public class AuthorizedLoginEvent {
    private Intent intent;

    /**
     * 授权登录
     *
     * @param intent
     */
    public AuthorizedLoginEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
