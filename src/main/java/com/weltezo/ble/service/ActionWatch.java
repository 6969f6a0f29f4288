/*
 * Declares action name strings for watch events and extends Action, so implementers see both sets
 * of constants. Each name is distinct and starts with com.launch.ble.weltezo.action_receive_.
 * Changing a value breaks any code that matches on the old string.
 */
package com.weltezo.ble.service;

public interface ActionWatch extends Action {
	String ACTION_RECEIVE_ICC_ID="com.launch.ble.weltezo.action_receive_icc_id";
	String ACTION_RECEIVE_DIEVICE_ID="com.launch.ble.weltezo.action_receive_dievice_id";
	String ACTION_RECEIVE_SET_DIEVICE_ID="com.launch.ble.weltezo.action_receive_set_dievice_id";
	String ACTION_RECEIVE_ECG_DATA="com.launch.ble.weltezo.action_receive_ecg_data";
	String ACTION_RECEIVE_SET_ECG_DATA_TO_DEVICE="com.launch.ble.weltezo.action_receive_set_ecg_data_to_device";
	String ACTION_RECEIVE_MEDICINE_CLOCK="com.launch.ble.weltezo.action_receive_medicine_clock";
	String ACTION_RECEIVE_SET_MEDICINE_CLOCK="com.launch.ble.weltezo.action_receive_set_medicine_clock";
	String ACTION_RECEIVE_ECG_STATE="com.launch.ble.weltezo.action_receive_ecg_state";
	String ACTION_RECEIVE_THEME="com.launch.ble.weltezo.action_receive_theme";
	String ACTION_RECEIVE_SET_THEME="com.launch.ble.weltezo.action_receive_set_theme";

}
