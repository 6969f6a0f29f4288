package com.weltezo.health.utils.enentbus;

/**
 * 退出APP
 */

public class ExitEvent {
}
