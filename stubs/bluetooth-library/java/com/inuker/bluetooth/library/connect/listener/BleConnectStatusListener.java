/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * 设备的连接状态变化，status 取 android.bluetooth.BluetoothProfile 的状态值
 */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
