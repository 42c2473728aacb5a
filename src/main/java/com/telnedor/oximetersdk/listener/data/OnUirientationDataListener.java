/*
 * Single-method callback that receives display-orientation replies as UiOrientationData.
 */
package com.telnedor.oximetersdk.listener.data;

import com.telnedor.oximetersdk.model.data.UiOrientationData;

/**
 * 显示方向数据的监听
 */
public interface OnUirientationDataListener {
    void onDataChange(UiOrientationData data);
}
