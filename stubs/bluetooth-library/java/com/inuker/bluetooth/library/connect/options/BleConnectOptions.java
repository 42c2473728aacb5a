/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.connect.options;

/**
 * 连接的重试次数和超时（毫秒）；重试次数是失败后再试的次数
 */
public class BleConnectOptions {
    private final int mConnectRetry;
    private final int mConnectTimeout;
    private final int mServiceDiscoverRetry;
    private final int mServiceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        mConnectRetry = builder.mConnectRetry;
        mConnectTimeout = builder.mConnectTimeout;
        mServiceDiscoverRetry = builder.mServiceDiscoverRetry;
        mServiceDiscoverTimeout = builder.mServiceDiscoverTimeout;
    }

    public int getConnectRetry() {
        return mConnectRetry;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return mServiceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return mServiceDiscoverTimeout;
    }

    public static class Builder {
        private int mConnectRetry = 0;
        private int mConnectTimeout = 30000;
        private int mServiceDiscoverRetry = 0;
        private int mServiceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            mServiceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            mServiceDiscoverTimeout = timeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
