package com.weltezo.health.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Handler that does not keep its owner alive: the message queue only holds weak references to
 * the callback and to posted runnables, while this object holds them strongly. So pending messages
 * no longer leak an activity once the activity (and this handler with it) is gone.
 */
public class WeakHandler {
    private final Handler.Callback callback;
    private final ExecHandler handler;
    /** Posted wrappers not yet run, with their runnables held strongly. */
    private final Map<WeakRunnable, Runnable> pending = new HashMap<>();

    public WeakHandler() {
        this(null, null);
    }

    public WeakHandler(Handler.Callback callback) {
        this(null, callback);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        WeakReference<Handler.Callback> ref = new WeakReference<>(callback);
        handler = looper == null ? new ExecHandler(ref) : new ExecHandler(looper, ref);
    }

    private synchronized WeakRunnable wrap(Runnable r) {
        WeakRunnable w = new WeakRunnable(r, this);
        pending.put(w, r);
        return w;
    }

    private synchronized void done(WeakRunnable w) {
        pending.remove(w);
    }

    public boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public synchronized void removeCallbacks(Runnable r) {
        Iterator<Map.Entry<WeakRunnable, Runnable>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakRunnable, Runnable> e = it.next();
            if (e.getValue() == r) {
                handler.removeCallbacks(e.getKey());
                it.remove();
            }
        }
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (this) {
                pending.clear();
            }
        }
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            this.callback = callback;
        }

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnable;
        private final WeakReference<WeakHandler> owner;

        WeakRunnable(Runnable runnable, WeakHandler owner) {
            this.runnable = new WeakReference<>(runnable);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            WeakHandler o = owner.get();
            if (o != null) {
                o.done(this);
            }
            Runnable r = runnable.get();
            if (r != null) {
                r.run();
            }
        }
    }
}
