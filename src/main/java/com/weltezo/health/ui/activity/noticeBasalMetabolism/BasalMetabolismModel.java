/*
 * Empty model that fills the contract's Model role.
 */
package com.weltezo.health.ui.activity.noticeBasalMetabolism;

public class BasalMetabolismModel implements BasalMetabolismContract.Model {
}
