/*
 * Runs the manager's features in the order an app would use them, with each step followed by wait
 * so that queued requests, timeouts and timed device frames can happen on the fake clock. The scan
 * results decide which oximeter to use. The update-mode device is connected only at the end, after
 * the first link is closed. Nothing is asserted; the printed lines are the result.
 */
package com.telnedor.oximetersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.telnedor.oximetersdk.OxiOprateManager;
import com.telnedor.oximetersdk.listener.base.IABleConnectStatusListener;
import com.telnedor.oximetersdk.listener.base.IABluetoothStateListener;
import com.telnedor.oximetersdk.listener.base.IBleNotifyResponse;
import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;
import com.telnedor.oximetersdk.shareprence.VPLogger;
import com.telnedor.oximetersdk.standin.StandInOximeter;
import com.telnedor.oximetersdk.util.VpBaseUtil;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 示例：在 Robolectric 上扮演 App，经 OxiOprateManager 对模拟血氧仪跑一遍所有功能，打印每个回调。
 * 运行：mvn test -Dtest=OximeterExample
 */
@RunWith(RobolectricTestRunner.class)
public class OximeterExample {

    private static void print(String what, Object result) {
        System.out.println(what + ": " + result);
    }

    /** 让主线程上的回调和设备的定时数据跑 seconds 秒 */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        new StandInOximeter(context, "C0:11:22:33:44:55", "Oximeter", false);
        new StandInOximeter(context, "D0:66:77:88:99:AA", "OximeterDfu", true);
        StandInOximeter.advertise(context, "E0:00:00:00:00:01", "HeartBand", UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));

        // With logging off, standard output holds only the printed callbacks.
        VPLogger.setDebug(false);
        OxiOprateManager manager = OxiOprateManager.getMangerInstance(context);
        manager.registerBluetoothStateListener(new IABluetoothStateListener() {
            public void onBluetoothStateChanged(boolean isOpen) { print("bluetooth on", isOpen); }
        });
        // Only STATE_ON is broadcast, so the state listener prints true once.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));

        List<SearchResult> found = new ArrayList<>();
        manager.startScanDevice(new SearchResponse() {
            public void onSearchStarted() { print("scan", "started"); }
            public void onDeviceFounded(SearchResult device) {
                found.add(device);
                print("found", device.getAddress() + " " + device.getName());
            }
            public void onSearchStopped() { print("scan", "stopped"); }
            public void onSearchCanceled() { print("scan", "canceled"); }
        });
        // Stopping after one second should print canceled rather than stopped.
        wait(1);
        manager.stopScanDevice();

        // Picks the device named Oximeter rather than the update-mode one, assuming it is one of
        // the first two results.
        SearchResult oximeter = found.get(0).getName().equals("Oximeter") ? found.get(0) : found.get(1);
        String mac = oximeter.getAddress();
        // The status and raw-frame listeners are set before connectDevice, so the connect status
        // change and every reply frame to the reads below get printed.
        manager.registerConnectStatusListener(mac, new IABleConnectStatusListener() {
            public void onConnectStatusChanged(String device, int status) { print("connect status " + device, status); }
        });
        manager.setNotifyResponse(new IBleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) { print("raw frame", VpBleByteUtil.byte2HexForShow(value)); }
        });
        manager.connectDevice(mac, oximeter.getName(),
                (code, profile, isOADModel) -> print("connect", "code=" + code + " isOADModel=" + isOADModel),
                state -> print("notify", state));
        // Two seconds cover the connect answer and the notify state that follows it about a second
        // later.
        wait(2);

        // All five writes are queued together and run one at a time in call order during wait(0),
        // so the last read should show VERTICAL_REVERSE.
        manager.readDeviceBaseInfo(code -> print("write", code), data -> print("base info", data));
        manager.readBatterInfo(code -> print("write", code), data -> print("battery", data));
        manager.readDeviceUIOrientation(code -> print("write", code), data -> print("orientation", data));
        manager.settingDeviceUIOrientation(code -> print("write", code), EnumUIOrientation.VERTICAL_REVERSE, data -> print("set orientation", data));
        manager.readDeviceUIOrientation(code -> print("write", code), data -> print("orientation", data));
        wait(0);

        // PI is cut to one decimal place for printing.
        manager.setOnDetectDataListener(data -> print("detect", data + " PI=" + VpBaseUtil.getPositionDouble(data.getPerfusionIndex(), 1)));
        manager.startListenTestData(code -> print("write", code), ack -> print("start test", ack));
        // Three seconds let detections arrive before the stop request.
        wait(3);
        manager.stopListenTestData(code -> print("write", code), ack -> print("stop test", ack));
        wait(0);

        manager.setLightDataCallBack(true, data -> print("light channel", data));
        wait(2);
        // Closes the channel; the following two-second wait should print no light-channel lines.
        manager.setLightDataCallBack(false, null);
        wait(2);

        manager.enterDfuMode(code -> print("write", code), ack -> print("enter dfu", ack));
        wait(0);
        manager.clearRequest(mac);
        // The empty-MAC call leaves the link up; only the next call ends it.
        manager.disconnectWatch("");
        manager.disconnectWatch(mac);
        wait(0);

        String dfuMac = "D0:66:77:88:99:AA";
        // The update-mode device should report isOADModel true, and its base-info read uses the A1
        // form.
        manager.connectDevice(dfuMac, "OximeterDfu",
                (code, profile, isOADModel) -> print("connect " + dfuMac, "code=" + code + " isOADModel=" + isOADModel),
                state -> print("notify", state));
        wait(2);
        manager.readDeviceBaseInfo(code -> print("write", code), data -> print("dfu base info", data));
        wait(0);
        manager.disconnectWatch(dfuMac);
    }
}
