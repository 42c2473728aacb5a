/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.listener;

/**
 * 手机蓝牙打开或关闭
 */
public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean isOpen);
}
