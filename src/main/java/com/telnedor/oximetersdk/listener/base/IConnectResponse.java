/*
 * Single callback that carries a connection attempt's outcome and its discovered GATT profile.
 */
package com.telnedor.oximetersdk.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * 连接的回应，code 为 0 表示成功，isOADModel 表示设备在升级模式
 */
public interface IConnectResponse {
    void connectState(int code, BleGattProfile profile, boolean isOADModel);
}
