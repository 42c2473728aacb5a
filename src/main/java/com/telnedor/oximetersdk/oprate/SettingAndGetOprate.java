/*
 * Builds setting and query commands for the oximeter and turns its replies into data objects for
 * the caller's listeners. Each request method stores its listener in a field, fills a command with
 * a group key at index 1 and a sub-key at index 2, and sends it through the base class. The device
 * replies arrive later through handler, which picks a parser by the DFU header byte or the sub-key
 * and passes the result to the stored listener. A listener therefore only hears replies that
 * arrive after its own request has stored it.
 */
package com.telnedor.oximetersdk.oprate;

import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.telnedor.oximetersdk.OxiOperateAbstarct;
import com.telnedor.oximetersdk.listener.data.OnBatteryDataListener;
import com.telnedor.oximetersdk.listener.data.OnDeviceDataListener;
import com.telnedor.oximetersdk.listener.data.OnUirientationDataListener;
import com.telnedor.oximetersdk.model.data.BatteryData;
import com.telnedor.oximetersdk.model.data.DeviceData;
import com.telnedor.oximetersdk.model.data.UiOrientationData;
import com.telnedor.oximetersdk.model.enums.EnumAck;
import com.telnedor.oximetersdk.model.enums.EnumBattery;
import com.telnedor.oximetersdk.model.enums.EnumDeviceFunction;
import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;
import com.telnedor.oximetersdk.profile.VPProfile;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

public class SettingAndGetOprate extends OxiOperateAbstarct {

    private String TAG = SettingAndGetOprate.class.getSimpleName();

    /**
     * The group key goes at index 1 and the sub-keys below go at index 2, so the shared value 0x01
     * is not ambiguous.
     */
    final int KEY_SETTING_AND_GET = 0x01;
    final int KEY_GET_DEVICE_INFO = 0x01;
    final int KEY_GET_BATTERY = 0x02;
    final int KEY_SETING_PERSON_INFO = 0x03;
    final int KEY_SETING_DEVICE_TIME = 0x04;
    // device language, not used
    final int KEY_GET_DEVICE_LANGUAGE = 0x05;
    final int KEY_SETTING_DEVICE_LANGUAGE = 0x06;
    // device up down
    final int KEY_GET_DEVICE_UI_ORIENTATION = 0x07;
    final int KEY_SETTING_DEVICE_UI_ORIENTATION = 0x08;

    /**
     * Replies come back asynchronously through handler, so each listener is kept here. A new
     * request of the same kind replaces the earlier listener, and only the latest caller is
     * notified.
     */
    OnDeviceDataListener mOnDeviceDataListener;
    OnBatteryDataListener mOnBatteryDataListener;
    /**
     * Read and setting replies use the same parser but have separate listeners, so each reply
     * reaches the caller who made that request.
     */
    OnUirientationDataListener mOnUirientationDataReadListener;
    OnUirientationDataListener mOnUirientationDataSettingListener;

    /**
     * read dfu device base info
     *
     * @param mClient
     * @param mac
     * @param bleWriteResponse
     * @param onDeviceDataListener
     */
    @Override
    public void readDfulangDeviceBaseInfo(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse, OnDeviceDataListener onDeviceDataListener) {
        super.readDfulangDeviceBaseInfo(mClient, mac, bleWriteResponse, onDeviceDataListener);
        this.mOnDeviceDataListener = onDeviceDataListener;
        // Unlike the other requests, this one uses its own 20-byte frame that starts with the DFU
        // header instead of the getCmd template. handler recognises the reply by that header.
        byte[] cmd = new byte[20];
        cmd[0] = VPProfile.CMD_HEAD_DFU_BASEINFO;
        cmd[1] = 0x00;
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        cmd[4] = 0x00;
        super.send(cmd, mClient, mac, bleWriteResponse);
    }

    // device base info
    @Override
    public void readDeviceBaseInfo(BluetoothClient mClient,
                                   String mac, BleWriteResponse bleWriteResponse,
                                   OnDeviceDataListener onDeviceDataListener) {
        super.readDeviceBaseInfo(mClient, mac, bleWriteResponse, onDeviceDataListener);
        this.mOnDeviceDataListener = onDeviceDataListener;
        byte[] cmd = getCmd();
        cmd[1] = KEY_SETTING_AND_GET;
        cmd[2] = KEY_GET_DEVICE_INFO;

        super.send(cmd, mClient, mac, bleWriteResponse);
    }

    // read battery
    @Override
    public void readBatterInfo(BluetoothClient mClient,
                               String mac, BleWriteResponse bleWriteResponse,
                               OnBatteryDataListener onBatteryDataListener) {
        super.readBatterInfo(mClient, mac, bleWriteResponse, onBatteryDataListener);
        this.mOnBatteryDataListener = onBatteryDataListener;
        byte[] cmd = getCmd();
        cmd[1] = KEY_SETTING_AND_GET;
        cmd[2] = KEY_GET_BATTERY;

        super.send(cmd, mClient, mac, bleWriteResponse);
    }


    // device UI orientation
    @Override
    public void readDeviceUIOrientation(BluetoothClient mClient,
                                        String mac, BleWriteResponse bleWriteResponse,
                                        OnUirientationDataListener onUirientationDataListener) {
        super.readDeviceUIOrientation(mClient, mac, bleWriteResponse,
                onUirientationDataListener);
        this.mOnUirientationDataReadListener = onUirientationDataListener;
        byte[] cmd = getCmd();
        cmd[1] = KEY_SETTING_AND_GET;
        cmd[2] = KEY_GET_DEVICE_UI_ORIENTATION;

        super.send(cmd, mClient, mac, bleWriteResponse);
    }

    @Override
    public void settingDeviceUIOrientation(BluetoothClient mClient,
                                           String mac, BleWriteResponse bleWriteResponse,
                                           EnumUIOrientation uiOrientation,
                                           OnUirientationDataListener onUirientationDataListener) {
        super.settingDeviceUIOrientation(mClient, mac, bleWriteResponse,
                uiOrientation,
                onUirientationDataListener);
        this.mOnUirientationDataSettingListener = onUirientationDataListener;
        byte[] cmd = getCmd();
        cmd[1] = KEY_SETTING_AND_GET;
        cmd[2] = KEY_SETTING_DEVICE_UI_ORIENTATION;
        // The orientation value from the enum is sent at index 3.
        cmd[3] = uiOrientation.getValue();
        super.send(cmd, mClient, mac, bleWriteResponse);
    }

    @Override
    public void handler(final byte[] value) {
        super.handler(value);
        // A DFU base-info reply is detected by its first byte and returns early, so its index 2 is
        // never read as a sub-key. The listener here is the same one used by readDeviceBaseInfo.
        if (value[0] == VPProfile.CMD_HEAD_DFU_BASEINFO) {
            // dfulang dfu
            mOnDeviceDataListener.onDataChange(getDfulangDeviceData(value));
            return;
        }

        // Dispatch checks only the sub-key byte at index 2. Index 1 is not checked, and replies
        // with an unmatched sub-key are ignored.
        switch (value[2]) {
            case KEY_GET_DEVICE_INFO:
                if (mOnDeviceDataListener != null) {
                    mOnDeviceDataListener.onDataChange(getDeviceData(value));
                }
                break;
            case KEY_GET_BATTERY:
                if (mOnBatteryDataListener != null) {
                    mOnBatteryDataListener.onDataChange(getBatteryData(value));
                }
                break;
            case KEY_GET_DEVICE_UI_ORIENTATION:
                if (mOnUirientationDataReadListener != null) {
                    mOnUirientationDataReadListener.onDataChange(getUiOrientationData(value));
                }
                break;
            case KEY_SETTING_DEVICE_UI_ORIENTATION:
                if (mOnUirientationDataSettingListener != null) {
                    mOnUirientationDataSettingListener.onDataChange(getUiOrientationData(value));
                }
                break;
        }

    }

    /**
     * Index 3 holds the ack and index 4 holds the orientation. Read and setting replies are both
     * parsed this way.
     */
    private UiOrientationData getUiOrientationData(byte[] value) {
        UiOrientationData uiOrientationData = new UiOrientationData();

        EnumAck enumAck = EnumAck.getEnumAck(value[3]);
        EnumUIOrientation enumUIOrientation = EnumUIOrientation.getEnumUIOrientation(value[4]);
        uiOrientationData.setAck(enumAck);
        uiOrientationData.setEnumUIOrientation(enumUIOrientation);

        return uiOrientationData;
    }

    /**
     * return dfu device base info
     *
     * @param value
     * @return
     */
    private DeviceData getDfulangDeviceData(byte[] value) {
        // The DFU reply has a different layout from the normal one: the ID is at indexes 4 and 5,
        // the firmware version at 6 to 9, and the MAC at 12 to 17 in reverse order.
        String[] strArr = VpBleByteUtil.byte2HexToStrArr(value);


        // device ID
        int deviceId = VpBleByteUtil.twoByteToUnsignedInt(value[4], value[5]);

        // device mac
        String mac = strArr[17] + ":" + strArr[16] + ":" + strArr[15] + ":"
                + strArr[14] + ":" + strArr[13] + ":" + strArr[12];

        // firmware version
        String firmwareVision = strArr[6] + "." + strArr[7] + "."
                + strArr[8] + "." + strArr[9];

        // device type
        int deviceType = 0;
        // 增加默认
        EnumDeviceFunction realtimeSupport = EnumDeviceFunction.UNSUPPORT;
        EnumDeviceFunction offlineSupport = EnumDeviceFunction.UNSUPPORT;
        EnumDeviceFunction upDownSupport = EnumDeviceFunction.UNSUPPORT;
        EnumDeviceFunction languageSupport = EnumDeviceFunction.UNSUPPORT;

        // device info
        DeviceData deviceData = new DeviceData(mac, firmwareVision, deviceId,
                deviceType, realtimeSupport, offlineSupport, upDownSupport, languageSupport);
        deviceData.setAck(EnumAck.SUCCESS);

        Log.i(TAG, "getDfulangDeviceData deviceData:" + deviceData);
        return deviceData;
    }

    // parse device info
    private DeviceData getDeviceData(byte[] value) {
        String[] strArr = VpBleByteUtil.byte2HexToStrArr(value);
        int[] intArr = VpBleByteUtil.byte2HexToIntArr(value);

        // is success
        EnumAck enumAck = EnumAck.getEnumAck(value[3]);

        // device mac
        String mac = strArr[9] + ":" + strArr[8] + ":" + strArr[7] + ":"
                + strArr[6] + ":" + strArr[5] + ":" + strArr[4];

        // firmware version
        String firmwareVision = strArr[10] + "." + strArr[11] + "."
                + strArr[12] + "." + strArr[13];

        // device ID
        int deviceId = VpBleByteUtil.twoByteToUnsignedInt(value[15], value[14]);

        // device type 1 byte
        int deviceType = intArr[16];

        // Indexes 17 to 19 are read as a 24-character bit string. Each 3-bit group, starting from
        // the most significant bits of index 17, describes one function.
        String bitStr = getBitString(value[17], value[18], value[19]);

        // function
        EnumDeviceFunction real = EnumDeviceFunction.UNKONW;
        EnumDeviceFunction offline = EnumDeviceFunction.UNKONW;
        EnumDeviceFunction updown = EnumDeviceFunction.UNKONW;
        EnumDeviceFunction language = EnumDeviceFunction.UNKONW;
        if (bitStr.length() == 24) {
            // Only the first four of the eight groups are used. For example, bytes 0x24, 0x00,
            // 0x00 give 001 001 000 000, so real and offline are SUPPORT while updown and language
            // are UNSUPPORT.
            String[] arrByLength = getStrArrByLength(bitStr);

            real = getFunctionSupport(arrByLength[0]);
            offline = getFunctionSupport(arrByLength[1]);
            updown = getFunctionSupport(arrByLength[2]);
            language = getFunctionSupport(arrByLength[3]);
        }

        // device info
        DeviceData deviceData = new DeviceData(mac, firmwareVision, deviceId,
                deviceType, real, offline, updown, language);
        deviceData.setAck(enumAck);

        return deviceData;
    }

    private String[] getStrArrByLength(String str) {
        // Integer division drops any characters beyond a multiple of 3. A 24-character input gives
        // 8 groups.
        String[] strs = new String[str.length() / 3];
        char[] chars = str.toCharArray(); // 将字符串转换为char数组

        for (int i = 0; i < strs.length; i++) {
            StringBuffer sb = new StringBuffer();
            sb.append(chars[i * 3 + 0]);
            sb.append(chars[i * 3 + 1]);
            sb.append(chars[i * 3 + 2]);
            strs[i] = sb.toString();
        }
        return strs;
    }

    private EnumDeviceFunction getFunctionSupport(String str) {
        // A group is UNSUPPORT only when all three bits are zero. Any other pattern, such as 100,
        // counts as SUPPORT.
        if (str.equals("000")) {
            return EnumDeviceFunction.UNSUPPORT;
        } else {
            return EnumDeviceFunction.SUPPORT;
        }
    }

    private String getBitString(byte byte1, byte byte2, byte byte3) {
        // Masking with 0xff treats a negative byte as 0 to 255, and the padding keeps each byte at
        // exactly 8 characters. For example, 0x05 becomes 00000101, so the positions of the groups
        // stay fixed.
        String bits1 = String.format("%8s", Integer.toBinaryString(byte1 & 0xff))
                .replace(' ', '0');
        String bits2 = String.format("%8s", Integer.toBinaryString(byte2 & 0xff))
                .replace(' ', '0');
        String bits3 = String.format("%8s", Integer.toBinaryString(byte3 & 0xff))
                .replace(' ', '0');

        return bits1 + bits2 + bits3;
    }

    // parse battery
    private BatteryData getBatteryData(byte[] value) {
        BatteryData batteryData = new BatteryData();
        int[] intArr = VpBleByteUtil.byte2HexToIntArr(value);

        // Index 3 holds the ack, index 4 the battery status, and index 5 the level, which is read
        // as an unsigned value.
        EnumAck enumAck = EnumAck.getEnumAck(value[3]);
        EnumBattery enumBattery = EnumBattery.getEnumBattery(value[4]);
        int percentBattery = intArr[5];

        batteryData.setAck(enumAck);
        batteryData.setBatteryStatus(enumBattery);
        batteryData.setBatterLevel(percentBattery);

        return batteryData;
    }

}
