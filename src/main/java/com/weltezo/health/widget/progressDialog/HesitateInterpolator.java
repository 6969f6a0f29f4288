/*
 * Maps animation progress through two mirrored square-root curves that meet at 0.5, so motion
 * rushes near each end and slows at the midpoint.
 */
package com.weltezo.health.widget.progressDialog;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
    private static double POW = 0.5;

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5) {
            float ret = (float)Math.pow(input*2, POW);
            return ret*0.5f;
        }
        else {
            float ret = (float)Math.pow((1 - input)*2, POW);
            return ret*0.5f*(-1) + 1;
        }
    }
}
