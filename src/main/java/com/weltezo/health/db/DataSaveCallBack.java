/*
 * Callback with one method for a successful save and one for failure.
 */
package com.weltezo.health.db;

public interface DataSaveCallBack {

	 void success();

	 void error();
}
