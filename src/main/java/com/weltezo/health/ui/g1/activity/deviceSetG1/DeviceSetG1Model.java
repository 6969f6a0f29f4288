/*
 * Empty model that fills the base activity's generic type slot for this screen.
 */
package com.weltezo.health.ui.g1.activity.deviceSetG1;

public class DeviceSetG1Model implements DeviceSetG1Contract.Model{
}
