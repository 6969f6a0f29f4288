package com.weltezo.health.utils.androidplayer.actions.property;

import android.view.View;
import android.view.animation.Interpolator;

import com.weltezo.health.utils.androidplayer.actions.Action;

/**
 * Animates a view from the given start values (scale, rotation, translation, alpha) back to its
 * values at init time. Unset properties are not animated.
 */
public class PropertyAction implements Action {
    private final View view;
    private Float scaleX, scaleY, rotation, translationX, translationY, alpha;
    private int duration = 300;
    private Interpolator interpolator;
    private float endScaleX, endScaleY, endRotation, endTranslationX, endTranslationY, endAlpha;

    private PropertyAction(View view) {
        this.view = view;
    }

    public static Builder newPropertyAction(View view) {
        return new Builder(view);
    }

    public View getView() {
        return view;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void init(View view) {
        endScaleX = view.getScaleX();
        endScaleY = view.getScaleY();
        endRotation = view.getRotation();
        endTranslationX = view.getTranslationX();
        endTranslationY = view.getTranslationY();
        endAlpha = view.getAlpha();
        if (scaleX != null) view.setScaleX(scaleX);
        if (scaleY != null) view.setScaleY(scaleY);
        if (rotation != null) view.setRotation(rotation);
        if (translationX != null) view.setTranslationX(translationX);
        if (translationY != null) view.setTranslationY(translationY);
        if (alpha != null) view.setAlpha(alpha);
    }

    @Override
    public void animate(View view) {
        view.animate().scaleX(endScaleX).scaleY(endScaleY).rotation(endRotation)
                .translationX(endTranslationX).translationY(endTranslationY).alpha(endAlpha)
                .setDuration(duration).setInterpolator(interpolator).start();
    }

    public static class Builder {
        private final PropertyAction action;

        Builder(View view) {
            action = new PropertyAction(view);
        }

        public Builder scaleX(float v) {
            action.scaleX = v;
            return this;
        }

        public Builder scaleY(float v) {
            action.scaleY = v;
            return this;
        }

        public Builder rotation(float v) {
            action.rotation = v;
            return this;
        }

        public Builder translationX(float v) {
            action.translationX = v;
            return this;
        }

        public Builder translationY(float v) {
            action.translationY = v;
            return this;
        }

        public Builder alpha(float v) {
            action.alpha = v;
            return this;
        }

        public Builder duration(int ms) {
            action.duration = ms;
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            action.interpolator = interpolator;
            return this;
        }

        public PropertyAction build() {
            return action;
        }
    }
}
