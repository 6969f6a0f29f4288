/*
 * Empty model that satisfies the contract's Model type and holds no state.
 */
package com.weltezo.health.ui.fan.activity.deviceSetFan;

public class DeviceSetFanModel implements DeviceSetFanContract.Model{
}
