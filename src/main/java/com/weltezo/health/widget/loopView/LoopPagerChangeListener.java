/*
 * Declares two no-argument callbacks, next and pre, for a loop pager.
 */
package com.weltezo.health.widget.loopView;

public interface LoopPagerChangeListener {

    void next();

    void pre();
}
