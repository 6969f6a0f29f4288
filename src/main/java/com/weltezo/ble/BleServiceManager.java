package com.weltezo.ble;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The interface BLEService's binder offers. BLEService runs in the app's process, so clients get
 * the Stub itself through asInterface and calls are direct.
 */
public interface BleServiceManager extends IInterface {

    void test() throws RemoteException;
    boolean isBleQueueEmpty() throws RemoteException;
    void setBleSendStateCallbackListener(BleSendStateCallback bleSendStateCallback) throws RemoteException;
    void setScanDeviceCallbackListener(ScanDevicesCallback scanDevicesCallback) throws RemoteException;
    void startScanDevice() throws RemoteException;
    void stopScanDevice() throws RemoteException;
    void connectDevice(String address, int deviceType, boolean isBindRequest) throws RemoteException;
    void disconnect() throws RemoteException;
    void reStartBluetooth() throws RemoteException;
    void setSendCommSpan(int timeBlank) throws RemoteException;
    void setMaxReconnectTimes(int times) throws RemoteException;
    void setMaxSendCommandTimes(int times) throws RemoteException;
    void setConnectionTimes(int times) throws RemoteException;
    void setSendCommandTimeoutTimes(int times) throws RemoteException;
    void setAutoDisconnectBLETimes(int times) throws RemoteException;
    void sendQueryState() throws RemoteException;
    void sendSetSedentaryComm(byte noticeType, byte duplicate, byte[] startTimes, byte[] endTimes) throws RemoteException;
    void sendQuerySedentaryComm() throws RemoteException;
    void sendQueryAlarmClockComm(int number) throws RemoteException;
    void sendSetAlarmClockComm(byte number, byte state, byte duplicate, byte[] times) throws RemoteException;
    void sendTimeSyncComm() throws RemoteException;
    void sendQueryBatteryComm() throws RemoteException;
    void sendQueryVersionComm() throws RemoteException;
    void sendQueryBasicInfoCommG1() throws RemoteException;
    void sendSetBasicInfoCommG1(int height, int weight) throws RemoteException;
    void sendQueryLCDBaseDataComm() throws RemoteException;
    void sendQuerySportSize() throws RemoteException;
    void sendQuerySleepSize() throws RemoteException;
    void addCommands(List<String> discontinuousCommandList) throws RemoteException;
    void addCommand(String discontinuousCommand) throws RemoteException;
    void clearCommandQueue() throws RemoteException;
    void sendTransferWeltezoToUseModeG1() throws RemoteException;
    void sendSetCommandBlankG1(int timeBlank) throws RemoteException;
    void sendQueryUnitCommG1() throws RemoteException;
    void sendSetUnitCommG1(int unitCode) throws RemoteException;
    void sendQueryNoticeG1() throws RemoteException;
    void setSetNoticeCommG1(int phone, int sedentary) throws RemoteException;
    void sendSetHeartRateMenuseFreqCommG1(int heartRateMenuseFreq) throws RemoteException;
    void sendQueryHeartRateMenuseFreqCommG1() throws RemoteException;
    void sendSyncSportsDatasG1() throws RemoteException;
    void sendSyncSleepDatasG1() throws RemoteException;
    void sendSyncHeartRateDatasG1() throws RemoteException;
    void sendFirmwareUpgradeComm(String filePath) throws RemoteException;
    void sendIncomingPhoneCommG1(boolean ring) throws RemoteException;
    void sendIncomingPhoneCommFan(int type, String phone) throws RemoteException;
    void sendQueryCallNoticeCommFan() throws RemoteException;
    void sendSetCallNoticeCommFan(boolean isOpen) throws RemoteException;
    void sendSMSCommFan(int type, String phone) throws RemoteException;
    void sendQuerySMSNoticeCommFan() throws RemoteException;
    void sendSetSMSNoticeCommFan(boolean isOpen) throws RemoteException;
    void sendPushCommFan(int type, int status) throws RemoteException;
    void sendQueryPushNoticeCommFan(int type) throws RemoteException;
    void sendSetPushNoticeCommFan(int type, boolean isOpen) throws RemoteException;
    void sendQueryNoticeValuesG1() throws RemoteException;
    void sendSetNoticeValuesComm(int heartRateFlag, int totalStep, int temperatureOpen, int temperatureUnit) throws RemoteException;
    void sendSetNoticeValuesCommS4(int hearthige, int heartlow, int totalStep, int temperatureOpen, int temperatureUnit) throws RemoteException;
    void sendQueryTimeFormatComm() throws RemoteException;
    void sendSetTimeFormatComm(int timeFormat) throws RemoteException;
    void sendQueryEnvironmentSize() throws RemoteException;
    void sendSetBasicMetabolicComm(int metabolic) throws RemoteException;
    void sendQueryBasicMetabolicComm() throws RemoteException;
    void sendQueryImportantDateComm() throws RemoteException;
    void sendSetImportantDateComm(int noticeType, int cycle, int nextDay) throws RemoteException;
    void sendQueryRealTimeHeartRateDataComm() throws RemoteException;
    void sendOpenRealTimeHeartRateComm(boolean open) throws RemoteException;
    void sendQueryDeviceInfoCommAir() throws RemoteException;
    void sendQueryCarRealTimeEnvironmentDataCommAir() throws RemoteException;
    void sendQueryCarHistoryEnvironmentDataCommAir() throws RemoteException;
    void sendResetFilterUseTimeCommAir() throws RemoteException;
    void sendSetVoiceBroadcastCommAir(boolean open) throws RemoteException;
    void sendSetMedicineClockComm(byte number, byte state, byte duplicate, byte[] times) throws RemoteException;
    void sendSetAlarmClockRemarkComm(int index, byte[] remarks) throws RemoteException;
    void sendSetThemeComm(int theme) throws RemoteException;
    void sendSetUserHeight(int height) throws RemoteException;
    void sendVerifyCodeComm(String code) throws RemoteException;
    void sendCollectPulseECG() throws RemoteException;
    void sendStopCollectPulseECG() throws RemoteException;

    abstract class Stub extends android.os.Binder implements BleServiceManager {
        private static final String DESCRIPTOR = "com.weltezo.ble.BleServiceManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind obj, or null if obj is null or not this interface. */
        public static BleServiceManager asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof BleServiceManager ? (BleServiceManager) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
