/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.response;

/**
 * 写特征值的结果：code 为 0 表示成功
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
