/*
 * Drives the device screen: loads the current device from the local database, connects it through
 * the Bluetooth service, and reacts to service broadcasts. A connection either starts with a
 * progress indicator or, when already connected, goes straight to queuing the post-connection
 * commands; the connect broadcast queues the same commands. Progress is dismissed on disconnect,
 * on command timeout or when the device info reply arrives.
 */
package com.weltezo.health.ui.p1.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltezo.ble.BleServiceManager;
import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.BraceletApp;
import com.weltezo.health.R;
import com.weltezo.health.data.Device;
import com.weltezo.health.db.BraceletSql;
import com.weltezo.health.ui.activity.deviceScan.ScanDeviceActivity;
import com.weltezo.health.utils.CommandUtils;
import com.weltezo.health.utils.CommonMethod;
import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.LinkedList;

public class DevicePresenter extends DeviceContract.Presenter{

    @Override
    public void connectDevice(Device device, BleServiceManager manager) {
        // A null device or manager, or an empty MAC address, makes this a no-op with no progress
        // shown.
        if(device!=null &&manager != null &&!TextUtils.isEmpty(device.deviceMacAddr))
            try {
                if(!BraceletApp.isBleConnected()){
                    String macAddress = device.deviceMacAddr;
                    int deviceType = device.deviceType;
                    mView.showProgress(true);
                    // Progress stays visible until a broadcast handled in onReceive dismisses it.
                    manager.connectDevice(macAddress, deviceType, false);
                }else{
                    // Already connected, so the commands the connect broadcast would trigger are
                    // queued directly.
                    afterSuccessfulConnection(manager);
                }

            } catch (RemoteException e) {
                mView.dismissProgress();
                e.printStackTrace();
            }
    }

    private void afterSuccessfulConnection( BleServiceManager manager) throws RemoteException {
        manager.addCommands(getConnCommands());
    }

    public Device initDevice(){
        // Looks up the saved current device id under the current account; the result is null when
        // none is bound, and the view is refreshed either way.
        Device device = BraceletSql.getInstance(mContext).queryDeviceById(AccountManagerUtil.getCurDeviceId(), AccountManagerUtil.getCurAccountId());
        mView.refreshUI(device);
        return device;
    }

    public void bindDevice(Device device){
        // The network check guards both branches, so without network neither unbinding nor
        // scanning starts.
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
            return;
        } else {
            if (device != null) {
                mModel.unBindDevice(mContext,device);
            }else{
                // With no device, the button opens the scan screen with request code 4 instead of
                // unbinding.
                mContext.startActivityForResult(new Intent(mContext, ScanDeviceActivity.class), 4);
            }
        }
    }

    private LinkedList<String> getConnCommands(){

        // The command list depends on the stored current device type, not on the device passed to
        // connectDevice.
        return CommandUtils.getMyDeviceConnectedCommands(AccountManagerUtil.getCurDeviceType());
    }

    protected void queryComplete(){
        ShowLog.i(DeviceActivity.TAG," query complete ");
        mView.dismissProgress();
    }
    @Override
    public void onReceive(Context context, Intent intent, BleServiceManager manager) throws RemoteException {
        // A broadcast with a null action is ignored.
        if(intent.getAction() != null)
        switch (intent.getAction()){
            case "com.launch.ble.weltezo.action_device_connect"://连接成功
                afterSuccessfulConnection(manager);
                break;
            case "com.launch.ble.weltezo.action_device_disconnect"://连接断开
                mView.dismissProgress();
                mView.refreshUIForDisconnected();
                break;
            case "com.launch.ble.weltezo.action_resend_command_timeout"://重复请求命令超时
                mView.dismissProgress();
                mView.showToast(R.string.resend_comm_time_out);
                break;
            case "com.launch.ble.weltezo.action_receive_query_version":
                // The version reply is only logged and changes no UI.
                String version = intent.getStringExtra("data_after_analyze");
                    ShowLog.i(DeviceActivity.TAG,"version -> " +version);
                break;
            case "com.launch.ble.weltezo.action_receive_air_device_info":
                // Missing extras read as 0.
                int time = intent.getIntExtra("data_after_analyze",0);
                int open = intent.getIntExtra("data_after_analyze2",0);
                ShowLog.i(DeviceActivity.TAG,"time -> " +time + " open -> " + open);
                // This reply is what ends the progress indicator shown when connecting.
                queryComplete();

        }
    }
}
