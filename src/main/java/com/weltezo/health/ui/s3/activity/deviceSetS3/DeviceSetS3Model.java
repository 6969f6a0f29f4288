/*
 * Empty model with no members, present only to fill the Model type parameter.
 */
package com.weltezo.health.ui.s3.activity.deviceSetS3;

public class DeviceSetS3Model implements DeviceSetS3Contract.Model {
}
