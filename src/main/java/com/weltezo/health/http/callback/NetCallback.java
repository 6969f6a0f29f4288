/*
 * Receives a network result as a single string once a response arrives.
 */
package com.weltezo.health.http.callback;

public interface NetCallback {
	void onResponse(String result);
}
