/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备：地址、名字和原始广播包
 */
public class SearchResult {
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        mDevice = device;
        mScanRecord = scanRecord;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public String getName() {
        return mDevice.getName();
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
