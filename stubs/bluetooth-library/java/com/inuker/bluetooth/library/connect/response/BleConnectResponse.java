/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * 连接的结果：code 为 0 表示成功，data 是发现的服务；失败时 data 为 null
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
