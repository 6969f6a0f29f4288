/*
 * Empty model; this screen keeps no data here.
 */
package com.weltezo.health.ui.g1.activity.alarmClockG1;

public class AlarmClockG1Model implements AlarmClockG1Contract.Model {
}
