/*
 * Empty model; it declares no data or methods for this screen.
 */
package com.weltezo.health.ui.activity.noticeSedentary;

public class SedentaryModel implements SedentaryContract.Model {
}
