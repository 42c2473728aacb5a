/*
 * Single-method callback that receives each parsed battery reply as BatteryData.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.BatteryData;

/**
 * 电量数据的监听
 */
public interface OnBatteryDataListener {
    void onDataChange(BatteryData data);
}
