/*
 * SDK-side type for the library's write callback; onResponse receives the write status code.
 */
package com.telnedor.oximetersdk.listener.base;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

/**
 * 操作写返回接口
 *
 */

public interface IBleWriteResponse extends BleWriteResponse {
  void onResponse(int code);
}
