/*
 * Empty model that only satisfies the contract's type parameter.
 */
package com.weltezo.health.ui.activity.noticeTemp;

public class TempNoticeModel implements TempNoticeContract.Model {
}
