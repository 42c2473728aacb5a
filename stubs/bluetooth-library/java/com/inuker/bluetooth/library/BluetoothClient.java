/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses and does their work on Android's
 * own android.bluetooth API. Every response is delivered on the main thread; code 0 means success.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.IntConsumer;

/**
 * For each MAC, a Connection keeps the BluetoothGatt, a FIFO of GATT requests of which only one
 * runs at a time, and the notify callbacks that succeeded. Connecting opens GATT with a timeout
 * and retries on timeout or drop up to the options' count. It then discovers services, with its
 * own timeout and retries, before answering. Closing GATT drops the queue and the notify
 * callbacks. Requests on a link that is not connected fail on the next main-looper turn.
 */
public class BluetoothClient {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    /**
     * 打开或关闭通知时写的描述符（0x2902）
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mConnectStatusListeners = new HashMap<>();

    private ScanCallback mScanCallback;
    private SearchResponse mSearchResponse;
    private Runnable mScanPassEnd;

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
        mAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * LE 扫描：request 的次数，每次 request 的时长；一次只有一个扫描，新的取消旧的
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        mSearchResponse = response;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                response.onDeviceFounded(new SearchResult(result.getDevice(), record == null ? null : record.getBytes()));
            }
        };
        response.onSearchStarted();
        scanPass(mScanCallback, request.getDuration(), request.getTimes());
    }

    private void scanPass(final ScanCallback callback, final int duration, final int passesLeft) {
        mAdapter.getBluetoothLeScanner().startScan(callback);
        mScanPassEnd = () -> {
            mAdapter.getBluetoothLeScanner().stopScan(callback);
            if (passesLeft > 1) {
                scanPass(callback, duration, passesLeft - 1);
                return;
            }
            SearchResponse response = mSearchResponse;
            mScanCallback = null;
            mSearchResponse = null;
            response.onSearchStopped();
        };
        mHandler.postDelayed(mScanPassEnd, duration);
    }

    public void stopSearch() {
        if (mScanCallback == null) {
            return;
        }
        SearchResponse response = mSearchResponse;
        mHandler.removeCallbacks(mScanPassEnd);
        mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        mScanCallback = null;
        mSearchResponse = null;
        response.onSearchCanceled();
    }

    /**
     * 系统的蓝牙开关广播：STATE_ON 为打开，STATE_OFF 为关闭
     */
    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mConnectStatusListeners.computeIfAbsent(mac, key -> new ArrayList<>()).add(listener);
    }

    /**
     * BluetoothProfile.STATE_CONNECTED (2) 或 STATE_DISCONNECTED (0)
     */
    public int getConnectStatus(String mac) {
        Connection connection = mConnections.get(mac);
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.mStatus;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        connection(mac).connect(options, response);
    }

    public void disconnect(String mac) {
        connection(mac).disconnect();
    }

    /**
     * 丢掉还在排队的操作；type 不区分操作种类
     */
    public void clearRequest(String mac, int type) {
        // Drops every queued request whatever the type, and leaves the request already running. In
        // the library's BluetoothClient, a nonzero type clears only requests of that kind and 0
        // clears them all.
        connection(mac).mQueue.clear();
    }

    public void write(String mac, UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        connection(mac).enqueue(new Request(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                return gatt.writeCharacteristic(characteristic, value, characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS;
            }

            @Override
            void done(Connection connection, int code) {
                response.onResponse(code);
            }
        });
    }

    /**
     * 打开通知并写 0x2902 描述符；成功后该特征值的每次变化都交给 response.onNotify
     */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        setNotification(mac, service, character, response, response::onResponse);
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        setNotification(mac, service, character, null, response::onResponse);
    }

    /**
     * notifyResponse 为 null 时关闭通知，不再交付
     */
    private void setNotification(String mac, final UUID service, final UUID character,
                                 final BleNotifyResponse notifyResponse, final IntConsumer response) {
        final boolean enable = notifyResponse != null;
        connection(mac).enqueue(new Request(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                return descriptor != null && gatt.setCharacteristicNotification(characteristic, enable)
                        && gatt.writeDescriptor(descriptor, enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
            }

            @Override
            void done(Connection connection, int code) {
                connection.mNotifyResponses.remove(key(service, character));
                if (enable && code == REQUEST_SUCCESS) {
                    connection.mNotifyResponses.put(key(service, character), notifyResponse);
                }
                response.accept(code);
            }
        });
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    private Connection connection(String mac) {
        return mConnections.computeIfAbsent(mac, Connection::new);
    }

    /**
     * 一个 GATT 操作；Android 对一个设备同一时间只做一个
     */
    private abstract static class Request {
        final UUID mService;
        final UUID mCharacter;

        Request(UUID service, UUID character) {
            mService = service;
            mCharacter = character;
        }

        abstract boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        abstract void done(Connection connection, int code);
    }

    /**
     * 一个设备的 GATT 连接、操作队列和通知。GATT 回调都转到主线程处理
     */
    private class Connection extends BluetoothGattCallback {
        final String mMac;
        final Queue<Request> mQueue = new ArrayDeque<>();
        final Map<String, BleNotifyResponse> mNotifyResponses = new HashMap<>();
        int mStatus = BluetoothProfile.STATE_DISCONNECTED;
        BluetoothGatt mGatt;
        Request mCurrent;

        BleConnectOptions mOptions;
        BleConnectResponse mConnectResponse;
        int mConnectTries;
        int mDiscoverTries;
        final Runnable mConnectTimeout = () -> {
            closeGatt();
            connectFailed();
        };
        final Runnable mDiscoverTimeout = this::discoverFailed;

        Connection(String mac) {
            mMac = mac;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            mOptions = options;
            mConnectResponse = response;
            mConnectTries = 0;
            mDiscoverTries = 0;
            openGatt();
        }

        private void openGatt() {
            closeGatt();
            BluetoothDevice device = mAdapter.getRemoteDevice(mMac);
            mGatt = device.connectGatt(mContext, false, this, BluetoothDevice.TRANSPORT_LE);
            mHandler.postDelayed(mConnectTimeout, mOptions.getConnectTimeout());
        }

        private void connectFailed() {
            if (mConnectTries++ < mOptions.getConnectRetry()) {
                openGatt();
            } else {
                finishConnect(REQUEST_FAILED);
            }
        }

        private void discoverServices() {
            mHandler.postDelayed(mDiscoverTimeout, mOptions.getServiceDiscoverTimeout());
            if (!mGatt.discoverServices()) {
                mHandler.post(this::discoverFailed);
            }
        }

        private void discoverFailed() {
            mHandler.removeCallbacks(mDiscoverTimeout);
            if (mConnectResponse == null) {
                return;
            }
            if (mDiscoverTries++ < mOptions.getServiceDiscoverRetry()) {
                discoverServices();
            } else {
                disconnectLink();
                finishConnect(REQUEST_FAILED);
            }
        }

        private void finishConnect(int code) {
            BleConnectResponse response = mConnectResponse;
            mConnectResponse = null;
            cancelTimeouts();
            response.onResponse(code, code == REQUEST_SUCCESS ? new BleGattProfile(mGatt.getServices()) : null);
        }

        private void cancelTimeouts() {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.removeCallbacks(mDiscoverTimeout);
        }

        void disconnect() {
            mConnectResponse = null;
            cancelTimeouts();
            disconnectLink();
        }

        private void disconnectLink() {
            closeGatt();
            setStatus(BluetoothProfile.STATE_DISCONNECTED);
        }

        private void closeGatt() {
            if (mGatt != null) {
                mGatt.disconnect();
                mGatt.close();
                mGatt = null;
            }
            mQueue.clear();
            mCurrent = null;
            mNotifyResponses.clear();
        }

        private void setStatus(int status) {
            if (mStatus == status) {
                return;
            }
            mStatus = status;
            List<BleConnectStatusListener> listeners = mConnectStatusListeners.get(mMac);
            if (listeners != null) {
                for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onConnectStatusChanged(mMac, status);
                }
            }
        }

        void enqueue(final Request request) {
            if (mStatus != BluetoothProfile.STATE_CONNECTED) {
                mHandler.post(() -> request.done(this, REQUEST_FAILED));
                return;
            }
            mQueue.add(request);
            next();
        }

        private void next() {
            if (mCurrent != null || mQueue.isEmpty()) {
                return;
            }
            mCurrent = mQueue.poll();
            BluetoothGattService service = mGatt.getService(mCurrent.mService);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(mCurrent.mCharacter);
            if (characteristic == null || !mCurrent.start(mGatt, characteristic)) {
                final BluetoothGatt gatt = mGatt;
                mHandler.post(() -> finishRequest(gatt, REQUEST_FAILED));
            }
        }

        private void finishRequest(BluetoothGatt gatt, int code) {
            if (gatt != mGatt || mCurrent == null) {
                return;
            }
            Request request = mCurrent;
            mCurrent = null;
            request.done(this, code);
            next();
        }

        private int code(int gattStatus) {
            return gattStatus == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mHandler.removeCallbacks(mConnectTimeout);
                    setStatus(BluetoothProfile.STATE_CONNECTED);
                    discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnectLink();
                    if (mConnectResponse != null) {
                        cancelTimeouts();
                        connectFailed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(() -> {
                if (gatt != mGatt || mConnectResponse == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    finishConnect(REQUEST_SUCCESS);
                } else {
                    discoverFailed();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(() -> finishRequest(gatt, code(status)));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(() -> finishRequest(gatt, code(status)));
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            final UUID service = characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            mHandler.post(() -> {
                BleNotifyResponse response = mNotifyResponses.get(key(service, character));
                if (gatt == mGatt && response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }
    }
}
