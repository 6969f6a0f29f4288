/*
 * Contract for a View animation made of two calls, init and animate.
 */
package com.weltezo.health.utils.androidplayer.actions;

import android.view.View;

public interface Action {

    void init(View view);

    void animate(View view);
}
