/*
 * Base class for operation objects that write 20-byte command frames to the device through a
 * BluetoothClient. send logs the frame's action and hex bytes, then writes it to the config
 * characteristic of the battery service; getCmd supplies a blank frame with the head byte set.
 * Here the read, setting, data and DFU methods only log a message, and handler does nothing, so
 * any real behaviour comes from a subclass that overrides them. Nothing in this class reads the
 * Context kept by setContext.
 */
package com.telnedor.oximetersdk;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.telnedor.oximetersdk.listener.base.IOperate;
import com.telnedor.oximetersdk.listener.data.OnACKDataListener;
import com.telnedor.oximetersdk.listener.data.OnBatteryDataListener;
import com.telnedor.oximetersdk.listener.data.OnDeviceDataListener;
import com.telnedor.oximetersdk.listener.data.OnUirientationDataListener;
import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;
import com.telnedor.oximetersdk.profile.VPProfile;
import com.telnedor.oximetersdk.profile.VPProfileUtil;
import com.telnedor.oximetersdk.shareprence.VPLogger;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

/**
 * 传达指令的抽象
 */
public abstract class OxiOperateAbstarct
        implements IOperate {
    private static final String TAG = OxiOperateAbstarct.class.getSimpleName();

    /**
     * Stores the context in the protected mContext field for subclasses.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    protected Context   mContext;

    /**
     * The action string is worked out from the read characteristic's UUID only to label the log
     * line; the bytes are written to the config characteristic. The return value is always 0, so
     * whether the write succeeded is known only through bleWriteResponse.
     */
    @Override
    public int send(byte[] cmd, BluetoothClient mClient, String mMac, BleWriteResponse bleWriteResponse) {

        String operate = VPProfileUtil.getAction(VPProfile.BATTERY_READ_UUID, cmd);
        BluetoothLog.i("onWrite,action=" + operate + ",value=" + VpBleByteUtil.byte2HexForShow(cmd));

        mClient.write(mMac, VPProfile.BATTERY_SERVICE_UUID, VPProfile.BATTERY_CONFIG_UUID, cmd, bleWriteResponse);
        return 0;
    }

    /**
     * Each call returns a new 20-byte array with CMD_HEAD at index 0 and bytes 1 to 19 left at
     * zero. Twenty bytes is also the only frame length the manager's notify callback passes on to
     * handler.
     */
    protected byte[] getCmd(){
        byte[]  cmd = new byte[20];
        cmd[0] = VPProfile.CMD_HEAD;

        return  cmd;
    }

    /**
     * Empty here, so a frame routed to an instance that does not override this method is dropped.
     */
    @Override
    public void handler(byte[] value) {

    }

    /**
     * Like the five methods below it, this only logs a fixed message: it sends no frame and never
     * uses the client, address, write response or listener it is given.
     */
    public void readDeviceBaseInfo(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse, OnDeviceDataListener
            onDeviceDataListener){
        VPLogger.i("读取基本的设备信息");
    }

    public void readDfulangDeviceBaseInfo(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse, OnDeviceDataListener
            onDeviceDataListener){
        VPLogger.i("读取Dfulang基本的设备信息");
    }

    public  void readBatterInfo(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse, OnBatteryDataListener onBatteryDataListener){
        VPLogger.i("读取电池的设备信息");
    }

    public  void readDeviceUIOrientation(BluetoothClient mClient,String mMac,
                                         BleWriteResponse bleWriteResponse, OnUirientationDataListener onUirientationDataListener){
         VPLogger.i("读取设备显示方向");
    }

    public  void settingDeviceUIOrientation(BluetoothClient mClient, String mMac,
                                            BleWriteResponse bleWriteResponse, EnumUIOrientation uiOrientation,
                                            OnUirientationDataListener onUirientationDataListener){
        VPLogger.i("设置设备显示方向");
    }

    /**
     * Starting and stopping the data stream also do nothing here but log. A subclass has to
     * override them for any command to reach the device.
     */
    public void startReadData(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse, OnACKDataListener onACKDataListener){
        VPLogger.i("开始数据监听");
    }

    public void stopReadData(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse,OnACKDataListener onACKDataListener){
        VPLogger.i("结束数据监听");
    }

    public void enterDfulangMode(BluetoothClient mClient,String mMac, BleWriteResponse bleWriteResponse, OnACKDataListener onACKDataListener){
        VPLogger.i("进入固件升级模式");
    }
}
