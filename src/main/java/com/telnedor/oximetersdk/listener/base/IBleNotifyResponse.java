/*
 * Gives empty bodies for both BleNotifyResponse callbacks, so a subclass can override just
 * onNotify or just onResponse.
 */
package com.telnedor.oximetersdk.listener.base;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.UUID;

/**
 * 操作回应,发送命令后，会回调
 *
 */
public class IBleNotifyResponse implements BleNotifyResponse {
    @Override
    public void onNotify(UUID service, UUID character, byte[] value) {

    }

    @Override
    public void onResponse(int code) {

    }
}
