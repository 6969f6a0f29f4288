package com.weltezo.health.ui.s4.activity.deviceSetS4;

/**
 * 设置页面
 */
public class DeviceSetS4Model implements DeviceSetS4Contract.Model {
}
