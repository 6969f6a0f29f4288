package com.weltezo.health.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs the waves of a {@link WaveView}: they flow sideways and slowly swell and ebb.
 */
public class WaveHelper {
    private final WaveView view;
    private ValueAnimator animator;

    public WaveHelper(WaveView view) {
        this.view = view;
    }

    /** Starts the waves when run is true (if not running yet), else stops them. */
    public void start(boolean run) {
        if (!run) {
            cancel();
            return;
        }
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> view.setWave((float) a.getAnimatedValue(),
                (float) (0.04 + 0.02 * Math.sin(2 * Math.PI * a.getCurrentPlayTime() / 5000.0))));
        animator.start();
    }

    public void cancel() {
        if (animator != null) animator.cancel();
    }
}
