/*
 * Integer codes for a task status, READY through ERROR, with a source-only Status annotation for
 * tagging them.
 */
package com.weltezo.health.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatusType {

	public static final int READY = 1;
	public static final int RUNNING = 2;
	public static final int CANCEL = 3;
	public static final int ERROR = 4;

	@Retention(RetentionPolicy.SOURCE)
	public @interface Status {
	}
}
