/*
 * Stand-in (stubs/, test scope) for a Bluetooth LE pulse oximeter, which can't be had here; not a real
 * device. It sits behind Robolectric's Bluetooth shadows, so the SDK reaches it only through
 * android.bluetooth: it advertises, offers the oximeter's GATT services on connect, and answers each
 * command from its own state, which a test or the example sets.
 */
package com.telnedor.oximetersdk.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnedor.oximetersdk.profile.VPProfile;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class StandInOximeter {
    // 设备状态
    public byte[] firmware = {1, 0, 2, 5};
    public int deviceId = 0x1234;
    public int deviceType = 1;
    /** 功能位：每项 3 位，依次是心率、血氧、HRV、灌注指数；0x24 0x90 0x00 四项都支持 */
    public byte[] functionBits = {0x24, (byte) 0x90, 0x00};
    public byte ack = 0x01;
    public byte batteryStatus = 0x01;
    public int batteryLevel = 85;
    public byte orientation = 0x01;
    // 当前读数
    public boolean finger = true;
    public int spo2 = 98;
    public int heart = 72;
    public int hrv = 45;
    public int perfusionIndex10 = 37;
    public int[] adcSamples = {1200, -35, 80000, -8388608, 0};

    private final String mAddress;
    private final boolean mUpdateMode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mBatteryRead;
    private BluetoothGattCharacteristic mAdcRead;

    private final Runnable mDetectTick = new Runnable() {
        @Override
        public void run() {
            notifyFrame(new byte[]{(byte) 0x90, 0x02, 0x03, (byte) (finger ? 1 : 0), (byte) spo2, (byte) heart,
                    (byte) hrv, (byte) perfusionIndex10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            mHandler.postDelayed(this, 1000);
        }
    };

    private final Runnable mAdcTick = new Runnable() {
        @Override
        public void run() {
            byte[] frame = new byte[20];
            frame[0] = (byte) 0x90;
            frame[1] = 0x02;
            frame[2] = 0x04;
            for (int i = 0; i < 5; i++) {
                frame[3 + 3 * i] = (byte) (adcSamples[i] >> 16);
                frame[4 + 3 * i] = (byte) (adcSamples[i] >> 8);
                frame[5 + 3 * i] = (byte) adcSamples[i];
            }
            mAppCallback.onCharacteristicChanged(mGatt, mAdcRead, frame);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 在 address 广播并等待连接；updateMode 时多提供一个升级服务
     */
    public StandInOximeter(Context context, String address, String name, boolean updateMode) {
        mAddress = address;
        mUpdateMode = updateMode;
        shadowOf(advertise(context, address, name, VPProfile.BATTERY_SERVICE_UUID))
                .setGattConnectionInterceptor(this::onConnect);
    }

    /**
     * 广播：名字和列出 service 的广播包
     */
    public static BluetoothDevice advertise(Context context, String address, String name, UUID service) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        ByteBuffer record = ByteBuffer.allocate(3 + 2 + name.length() + 18).order(ByteOrder.LITTLE_ENDIAN);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        record.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // The scan result always carries a fixed RSSI of -60 and a timestamp of 0, while a real
        // advertiser is reported with the signal strength actually measured, which changes with
        // distance and radio conditions.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -60, 0));
        return device;
    }

    /**
     * 在 BATTERY_READ_UUID 上发一帧
     */
    public void notifyFrame(byte[] frame) {
        // Frames reach the app's callback whether or not the app has written the enable value to
        // this characteristic's 0x2902 descriptor, since only writes for the ADC characteristic
        // are tracked; under the Bluetooth LE rules a real GATT server sends notifications only
        // after the client has enabled them on that descriptor.
        mAppCallback.onCharacteristicChanged(mGatt, mBatteryRead, frame);
    }

    private void onConnect(BluetoothGatt gatt) {
        mGatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService battery = new BluetoothGattService(VPProfile.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mBatteryRead = addCharacteristics(shadow, battery, VPProfile.BATTERY_READ_UUID, VPProfile.BATTERY_CONFIG_UUID);
        BluetoothGattService adc = new BluetoothGattService(VPProfile.ADC_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mAdcRead = addCharacteristics(shadow, adc, VPProfile.ADC_READ_UUID, VPProfile.ADC_CONFIG_UUID);
        if (mUpdateMode) {
            shadow.addDiscoverableService(new BluetoothGattService(VPProfile.OAD_UUID_52_EP02_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        mAppCallback = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mHandler.removeCallbacks(mDetectTick);
                    mHandler.removeCallbacks(mAdcTick);
                }
                mAppCallback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                mAppCallback.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
                if (characteristic.getUuid().equals(VPProfile.BATTERY_CONFIG_UUID)) {
                    answer(characteristic.getValue());
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                mAppCallback.onDescriptorWrite(gatt, descriptor, status);
                if (descriptor.getCharacteristic() == mAdcRead) {
                    mHandler.removeCallbacks(mAdcTick);
                    if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        mHandler.postDelayed(mAdcTick, 1000);
                    }
                }
            }
        });
        shadow.notifyConnection(mAddress);
    }

    /**
     * 服务里加一个可通知的读特征值（带 0x2902 描述符）和一个可写的配置特征值，返回读特征值
     */
    private static BluetoothGattCharacteristic addCharacteristics(ShadowBluetoothGatt shadow, BluetoothGattService service, UUID read, UUID config) {
        BluetoothGattCharacteristic readCharacteristic = new BluetoothGattCharacteristic(read,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        readCharacteristic.addDescriptor(new BluetoothGattDescriptor(VPProfile.DEC_2,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(readCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(config,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(readCharacteristic);
        return readCharacteristic;
    }

    /**
     * 按 SDK 解析的字节布局回应一条命令
     */
    private void answer(byte[] cmd) {
        byte[] reply = new byte[20];
        System.arraycopy(cmd, 0, reply, 0, 3);
        if (cmd[0] == VPProfile.CMD_HEAD_DFU_BASEINFO) {
            reply[4] = (byte) (deviceId >> 8);
            reply[5] = (byte) deviceId;
            System.arraycopy(firmware, 0, reply, 6, 4);
            putMac(reply, 17);
            notifyFrame(reply);
            return;
        }
        reply[3] = ack;
        switch (cmd[1] << 8 | cmd[2]) {
            case 0x0101: // 基本信息
                putMac(reply, 9);
                System.arraycopy(firmware, 0, reply, 10, 4);
                reply[14] = (byte) deviceId;
                reply[15] = (byte) (deviceId >> 8);
                reply[16] = (byte) deviceType;
                System.arraycopy(functionBits, 0, reply, 17, 3);
                break;
            case 0x0102: // 电量
                reply[4] = batteryStatus;
                reply[5] = (byte) batteryLevel;
                break;
            case 0x0108: // 设置显示方向
                orientation = cmd[3];
                reply[4] = orientation;
                break;
            case 0x0107: // 读取显示方向
                reply[4] = orientation;
                break;
            case 0x0201: // 开始测试
                mHandler.removeCallbacks(mDetectTick);
                mHandler.postDelayed(mDetectTick, 1000);
                break;
            case 0x0202: // 结束测试
                mHandler.removeCallbacks(mDetectTick);
                break;
            case 0x0005: // 进入升级模式
                break;
            default:
                reply[3] = 0x00;
        }
        notifyFrame(reply);
    }

    /**
     * 地址的第一个字节放在 last，依次往前
     */
    private void putMac(byte[] reply, int last) {
        String[] octets = mAddress.split(":");
        for (int k = 0; k < 6; k++) {
            reply[last - k] = (byte) Integer.parseInt(octets[k], 16);
        }
    }
}
