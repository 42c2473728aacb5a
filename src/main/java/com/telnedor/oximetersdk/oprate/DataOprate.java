/*
 * Sends start and stop measurement commands to an oximeter over BLE and decodes the device's
 * replies and streamed frames into SDK data objects. startReadData and stopReadData each record
 * their ack listener, then take a command from getCmd, write the data-operation key into byte 1
 * and the sub-command into byte 2, and send it. Incoming frames reach handler, which dispatches on
 * byte 2 to the start ack, stop ack, detection and ADC listeners. The listener fields are shared
 * between the command methods and handler, so a listener must be in place before its reply
 * arrives.
 */
package com.telnedor.oximetersdk.oprate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.telnedor.oximetersdk.OxiOperateAbstarct;
import com.telnedor.oximetersdk.listener.data.OnACKDataListener;
import com.telnedor.oximetersdk.listener.data.OnAdcDataListener;
import com.telnedor.oximetersdk.listener.data.OnDetectDataListener;
import com.telnedor.oximetersdk.model.data.AckData;
import com.telnedor.oximetersdk.model.data.AdcCurveData;
import com.telnedor.oximetersdk.model.data.DetectData;
import com.telnedor.oximetersdk.model.data.TimeData;
import com.telnedor.oximetersdk.model.enums.EnumAck;
import com.telnedor.oximetersdk.model.enums.EnumDetect;
import com.telnedor.oximetersdk.shareprence.VPLogger;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

public class DataOprate extends OxiOperateAbstarct {
    /**
     * KEY_DATA_OPRATE goes into command byte 1. The other keys are sub-commands written to byte 2,
     * and they are also the type codes handler matches against reply byte 2. The value 0x02 serves
     * both as the data key and as the stop code, at different positions.
     */
    final int KEY_DATA_OPRATE = 0x02;
    final int KEY_READ_DATA_START = 0x01;
    final int KEY_READ_DATA_STOP = 0x02;
    final int KEY_READ_DATA_AUTO = 0x03;
    final int KEY_READ_DATA_AUTO_ADC = 0x04;

    @Override
    public void startReadData(final BluetoothClient mClient, String mac, BleWriteResponse writeResponse, OnACKDataListener onACKDataListener) {
        super.startReadData(mClient, mac, writeResponse, onACKDataListener);
        // Stored before the send so that the ack, routed by handler on type 0x01, finds its
        // listener. Each call replaces the previous listener.
        this.onACKDataStartListener = onACKDataListener;
        final byte[] cmd = getCmd();
        cmd[1] = KEY_DATA_OPRATE;//  数据操作开头
        cmd[2] = KEY_READ_DATA_START; //判断命令
        super.send(cmd, mClient, mac, writeResponse);

    }

    @Override
    public void stopReadData(final BluetoothClient mClient, String mac, final BleWriteResponse writeResponse, OnACKDataListener onACKDataListener) {
        super.stopReadData(mClient, mac, writeResponse, onACKDataListener);
        // Set before sending for the same reason; the stop ack comes back with type 0x02.
        this.onACKDataStopListener = onACKDataListener;
        final byte[] cmd = getCmd();
        cmd[1] = KEY_DATA_OPRATE;//  数据操作开头
        cmd[2] = KEY_READ_DATA_STOP; //判断命令
        super.send(cmd, mClient, mac, writeResponse);

    }

    /**
     * These fields are shared with handler. When a field is null, handler skips that frame type
     * without decoding it.
     */
    OnACKDataListener onACKDataStartListener;
    OnACKDataListener onACKDataStopListener;
    OnDetectDataListener onDetectDataListener;
    OnAdcDataListener onAdcDataListener;

    public void setOnDetectDataListener(OnDetectDataListener onDetectDataListener) {
        this.onDetectDataListener = onDetectDataListener;
    }

    @Override
    public void handler(byte[] value) {
        // The superclass handler runs first, then the routing by type. Types outside 0x01 to 0x04
        // match no case and are ignored.
        super.handler(value);
        int typeCode = value[2];
        switch (typeCode) {
            case KEY_READ_DATA_START:
                if (onACKDataStartListener != null) {
                    onACKDataStartListener.onDataChange(getAckData(value));
                }
                break;
            case KEY_READ_DATA_STOP:
                if (onACKDataStopListener != null) {
                    onACKDataStopListener.onDataChange(getAckData(value));
                }
                break;
            case KEY_READ_DATA_AUTO:
                if (onDetectDataListener != null) {
                    onDetectDataListener.onDataChange(getDetectData(value));
                }
                break;
            case KEY_READ_DATA_AUTO_ADC:
                if (onAdcDataListener != null) {
                    onAdcDataListener.onDataChange(getAdcData(value));
                }
                break;
        }
    }

    /**
     * Decodes five samples from fixed offsets. Sample i spans bytes 3i+3 to 3i+5, so sample 0 uses
     * bytes 3 to 5 and sample 4 uses bytes 15 to 17. The frame therefore needs at least 18 bytes.
     */
    private AdcCurveData getAdcData(byte[] value) {
        AdcCurveData adcCurveData = new AdcCurveData();
        int[] intArr= new int[5];
        String[] hexArr=VpBleByteUtil.byte2HexToStrArr(value);
        // 每个采样值由连续三个字节组成
        for (int i = 0; i < intArr.length; i++){
            // The three hex strings are joined as text and then parsed in base 16, so the first of
            // the three bytes is the most significant. convert_ecg_value then maps the result.
            String hexStr=hexArr[3*i+3]+hexArr[3*i+4]+hexArr[3*i+5];
            Integer adcValue = Integer.valueOf(hexStr, 16);
            intArr[i]=VpBleByteUtil.convert_ecg_value(adcValue);
        }
        adcCurveData.setValue(intArr);
        return adcCurveData;
    }

    /**
     * The status comes from byte 3, and readings are taken from bytes 4 to 7 only while the status
     * is DETECTING. In any other state, all four readings stay zero.
     */
    private DetectData getDetectData(byte[] value) {
        int[] arrInt = VpBleByteUtil.byte2HexToIntArr(value);
        int spo2h=0;
        int heart=0;
        int hrv=0;
        float perfusionIndex=0f;
        // A status byte other than 0x00 or 0x01 gives UNKONW, so the readings stay zero.
        EnumDetect enumDetect = EnumDetect.getEnumBattery(value[3]);
        if (enumDetect==EnumDetect.DETECTING) {
             spo2h = arrInt[4];
             heart = arrInt[5];
             hrv = arrInt[6];
            int perInt=arrInt[7];
            // Byte 7 holds the perfusion index in tenths; for example, 25 becomes 2.5f.
            perfusionIndex=arrInt[7]/10f;
            VPLogger.e("perInt="+perInt +" --> perfusionIndex="+perfusionIndex);
        }

        // The time is stamped through setCurrentTime when the frame is parsed; no time field is
        // read from the frame.
        TimeData timeData= new TimeData();
        timeData.setCurrentTime();
        DetectData detectData = new DetectData(enumDetect,timeData, spo2h, heart, hrv, perfusionIndex);
        return detectData;
    }

    /**
     * An ack carries its result code in byte 3, and any code other than 0x00 to 0x02 becomes
     * UNKONW.
     */
    private AckData getAckData(byte[] value) {
        AckData data = new AckData();
        data.setAck(EnumAck.getEnumAck(value[3]));
        return data;
    }
}
