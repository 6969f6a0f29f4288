package com.weltezo.health.utils.androidplayer;

import android.os.Handler;
import android.os.Looper;

import com.weltezo.health.utils.androidplayer.actions.property.PropertyAction;
import com.weltezo.health.utils.androidplayer.listeners.PlayerEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays view animations in steps: actions added between then() calls start together, and each
 * step starts when the longest action of the previous one has ended. play() first puts every view
 * in its start state.
 */
public class Player {
    private final List<List<PropertyAction>> steps = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerEndListener endListener;

    private Player() {
        steps.add(new ArrayList<PropertyAction>());
    }

    public static Player init() {
        return new Player();
    }

    public Player setPlayerEndListener(PlayerEndListener listener) {
        this.endListener = listener;
        return this;
    }

    public Player animate(PropertyAction action) {
        steps.get(steps.size() - 1).add(action);
        return this;
    }

    public Player then() {
        steps.add(new ArrayList<PropertyAction>());
        return this;
    }

    public void play() {
        for (List<PropertyAction> step : steps) {
            for (PropertyAction action : step) {
                action.init(action.getView());
            }
        }
        playStep(0);
    }

    private void playStep(final int index) {
        if (index >= steps.size()) {
            if (endListener != null) {
                endListener.onEnd();
            }
            return;
        }
        int longest = 0;
        for (PropertyAction action : steps.get(index)) {
            action.animate(action.getView());
            longest = Math.max(longest, action.getDuration());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playStep(index + 1);
            }
        }, longest);
    }

    /** Stops the animations and drops the steps; the end listener is not called. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        for (List<PropertyAction> step : steps) {
            for (PropertyAction action : step) {
                action.getView().animate().cancel();
            }
        }
        steps.clear();
        steps.add(new ArrayList<PropertyAction>());
        endListener = null;
    }
}
