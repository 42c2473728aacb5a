/*
 * Single-method callback that receives each parsed measurement frame as DetectData.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.DetectData;

/**
 * 测试数据的监听
 */
public interface OnDetectDataListener {
    void onDataChange(DetectData data);
}
