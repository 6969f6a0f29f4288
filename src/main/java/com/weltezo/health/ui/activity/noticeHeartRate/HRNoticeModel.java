/*
 * Empty model for the heart rate alert screen, with no data.
 */
package com.weltezo.health.ui.activity.noticeHeartRate;

public class HRNoticeModel implements HRNoticeContract.Model {

}
