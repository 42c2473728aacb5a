/*
 * Sends the command that switches the device into DFU mode and passes the device's acknowledgement
 * to the listener. enterDfulangMode stores the listener and sends group 0x00 with sub-key 0x05.
 * Later, handler matches that sub-key and wraps the ack byte in an AckData.
 */
package com.telnedor.oximetersdk.oprate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.telnedor.oximetersdk.OxiOperateAbstarct;
import com.telnedor.oximetersdk.listener.data.OnACKDataListener;
import com.telnedor.oximetersdk.model.data.AckData;
import com.telnedor.oximetersdk.model.enums.EnumAck;

public class SystemOprate extends OxiOperateAbstarct {

    byte KEY_SYSTEM_OPRATE = 0x00;
    final byte KEY_ENTER_DFU = 0x05;

    /**
     * The listener is stored here because the acknowledgement arrives later through handler, and
     * each new request replaces it.
     */
    OnACKDataListener onACKDataListener;

    /**
     * send the enter dfu mode command
     * @param mClient
     * @param mac
     * @param bleWriteResponse
     * @param onACKDataListener
     */
    @Override
    public void enterDfulangMode(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse, OnACKDataListener onACKDataListener) {
        super.enterDfulangMode(mClient, mac, bleWriteResponse, onACKDataListener);
        this.onACKDataListener = onACKDataListener;
        byte[] cmd = getCmd();
        cmd[1] = KEY_SYSTEM_OPRATE;
        cmd[2] = KEY_ENTER_DFU;
        super.send(cmd, mClient, mac, bleWriteResponse);
    }

    @Override
    public void handler(byte[] value) {
        super.handler(value);
        // Only the sub-key at index 2 is checked. The ack result is read from index 3, and other
        // sub-keys are ignored.
        switch (value[2]) {
            case KEY_ENTER_DFU:
                if (onACKDataListener != null) {
                    // notify listener of the ack
                    AckData ackData = new AckData();
                    ackData.setAck(EnumAck.getEnumAck(value[3]));
                    onACKDataListener.onDataChange(ackData);
                }
                break;

        }
    }

}
