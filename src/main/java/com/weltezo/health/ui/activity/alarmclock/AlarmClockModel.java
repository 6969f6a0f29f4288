/*
 * Empty model for the alarm clock screens, adding nothing to the contract.
 */
package com.weltezo.health.ui.activity.alarmclock;

public class AlarmClockModel implements AlarmClockContract.Model {

}
