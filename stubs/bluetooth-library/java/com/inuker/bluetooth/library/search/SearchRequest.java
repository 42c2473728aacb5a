/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.search;

/**
 * 扫描请求：times 次 LE 扫描，每次 duration 毫秒
 */
public class SearchRequest {
    private final int mDuration;
    private final int mTimes;

    private SearchRequest(int duration, int times) {
        mDuration = duration;
        mTimes = times;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getTimes() {
        return mTimes;
    }

    public static class Builder {
        private int mDuration;
        private int mTimes;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            mDuration = duration;
            mTimes = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(mDuration, mTimes);
        }
    }
}
