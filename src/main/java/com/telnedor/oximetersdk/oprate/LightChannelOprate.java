/*
 * Manages the ADC notification channel of one device. It subscribes to and unsubscribes from the
 * ADC characteristic through a BluetoothClient for a fixed MAC, and turns incoming type 0x04
 * frames into AdcCurveData for the registered listener. openAdcNotify must run before any frames
 * arrive. The status code from either subscribing or unsubscribing is passed to the caller's
 * INotifyResponse. The data listener is read at each notification, so it may be set or swapped
 * after the channel is open.
 */
package com.telnedor.oximetersdk.oprate;

import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.telnedor.oximetersdk.listener.base.INotifyResponse;
import com.telnedor.oximetersdk.listener.data.OnAdcDataListener;
import com.telnedor.oximetersdk.model.data.AdcCurveData;
import com.telnedor.oximetersdk.profile.VPProfile;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

import java.util.UUID;

public class LightChannelOprate {
    /**
     * Both are fixed at construction, and every notify and unnotify call targets this client and
     * this address.
     */
    BluetoothClient mClient;
    String mMac;
    public LightChannelOprate(BluetoothClient mClient, String mMac) {
        this.mClient = mClient;
        this.mMac=mMac;
    }

    public String getMac() {
        return mMac;
    }

    String TAG="LightChannelOprate";
    OnAdcDataListener mOnAdcDataListener;
    public void setLightDataCallBack(OnAdcDataListener mLightDataCallBack) {
        this.mOnAdcDataListener = mLightDataCallBack;
    }

    public void openAdcNotify(final INotifyResponse bleNotifyResponse) {
        mClient.notify(mMac, VPProfile.ADC_SERVICE_UUID, VPProfile.ADC_READ_UUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                BluetoothLog.i("adcnotify onNotify ADC,value=" + VpBleByteUtil.byte2HexForShow(value));
                // With no listener set, frames are only logged and then dropped. A frame is
                // decoded only when byte 0 equals CMD_HEAD and byte 1 equals CMD_DATA.
                if (mOnAdcDataListener != null) {
                    // Only type 0x04 frames are turned into samples; type 0x05 frames are accepted
                    // and ignored.
                    if (value[0] == VPProfile.CMD_HEAD && value[1] == VPProfile.CMD_DATA && value[2] == 0x04) {
                        AdcCurveData adcData = getAdcData(value);
                        mOnAdcDataListener.onDataChange(adcData);
                    } else if (value[0] == VPProfile.CMD_HEAD && value[1] == VPProfile.CMD_DATA && value[2] == 0x05) {

                    }
                }
            }

            @Override
            public void onResponse(int code) {
                BluetoothLog.i("onNotify ADC,onResponse,code=" + code);
                Log.i(TAG,"adcnotify openAdcNotify onResponse code=" + code);
                // The library's status code is forwarded unchanged; nothing here checks it for
                // success.
                if (bleNotifyResponse != null)
                    bleNotifyResponse.notifyState(code);
            }
        });

    }

    public void closeAdcNotify(final INotifyResponse bleNotifyResponse) {
        // Unsubscribes from the same service and characteristic that openAdcNotify used, and hands
        // the resulting code to the caller.
        mClient.unnotify(mMac, VPProfile.ADC_SERVICE_UUID, VPProfile.ADC_READ_UUID, new BleUnnotifyResponse() {
            @Override
            public void onResponse(int code) {
                BluetoothLog.i("unnotify ADC,onResponse,success");
                if (bleNotifyResponse != null) {
                    bleNotifyResponse.notifyState(code);
                }
            }
        });
    }

    /**
     * Uses the same five-sample layout as DataOprate: sample i comes from bytes 3i+3 to 3i+5, so
     * the frame needs at least 18 bytes.
     */
    private AdcCurveData getAdcData(byte[] value) {
        AdcCurveData adcCurveData = new AdcCurveData();
        int[] intArr = new int[5];
        String[] hexArr = VpBleByteUtil.byte2HexToStrArr(value);
        // 每个采样值由连续三个字节组成
        for (int i = 0; i < intArr.length; i++) {
            String hexStr = hexArr[3 * i + 3] + hexArr[3 * i + 4] + hexArr[3 * i + 5];
            // The joined hex text is parsed in base 16 with the first of the three bytes leading,
            // then passed through convert_ecg_value.
            Integer adcValue = Integer.valueOf(hexStr, 16);
            intArr[i] = VpBleByteUtil.convert_ecg_value(adcValue);
        }
        adcCurveData.setValue(intArr);
        return adcCurveData;
    }
}
