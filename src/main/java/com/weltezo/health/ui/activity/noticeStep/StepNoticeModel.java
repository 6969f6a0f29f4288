/*
 * Empty model meeting the contract; the presenter holds all state.
 */
package com.weltezo.health.ui.activity.noticeStep;

public class StepNoticeModel implements StepNoticeContract.Model {
    public StepNoticeModel() {

    }
}
