/*
 * Empty model that satisfies the contract; MainPresenter never calls it.
 */
package com.weltezo.health.ui.p1.activity.main;

public class MainModel implements MainContract.Model {
}
