/*
 * Single-method callback that receives the parsed device-information reply as DeviceData.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.DeviceData;

/**
 * 设备基本信息的监听
 */
public interface OnDeviceDataListener {
    void onDataChange(DeviceData data);
}
