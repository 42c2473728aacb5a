/*
 * Single callback that reports whether switching data notifications took effect.
 */
package com.telnedor.oximetersdk.listener.base;

/**
 * 打开或关闭数据通知的回应，state 为 0 表示成功
 */
public interface INotifyResponse {
    void notifyState(int state);
}
