/*
 * Single-method callback that receives each parsed light-channel frame as AdcCurveData.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.AdcCurveData;

/**
 * 光通道(ADC)数据的监听
 */
public interface OnAdcDataListener {
    void onDataChange(AdcCurveData data);
}
