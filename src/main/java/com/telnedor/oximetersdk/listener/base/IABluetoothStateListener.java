package com.telnedor.oximetersdk.listener.base;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

/**
 * 手机蓝牙打开状态的监听
 */
public abstract class IABluetoothStateListener extends BluetoothStateListener {
}
