/*
 * Each command type implements this. send writes through the given client to one MAC and reports
 * the result via bleWriteResponse. handler receives the raw reply frames.
 */
package com.telnedor.oximetersdk.listener.base;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

/**
 * 指令操作接口：发送命令，处理设备返回的数据
 */
public interface IOperate {

    int send(byte[] cmd, BluetoothClient mClient, String mMac, BleWriteResponse bleWriteResponse);

    void handler(byte[] value);
}
