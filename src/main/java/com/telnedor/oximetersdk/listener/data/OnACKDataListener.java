/*
 * Single-method callback that receives each parsed acknowledgement as an AckData object.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.AckData;

/**
 * ACK应答的监听
 */
public interface OnACKDataListener {
    void onDataChange(AckData data);
}
