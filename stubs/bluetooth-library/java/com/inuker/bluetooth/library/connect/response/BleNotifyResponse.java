/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * 打开通知的结果（code 为 0 表示成功），之后是该特征值的每一次变化
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
