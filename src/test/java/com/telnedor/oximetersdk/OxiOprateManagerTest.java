/*
 * Robolectric tests that drive the OxiOprateManager singleton against StandInOximeter devices,
 * with one device built at MAC for every test. All callbacks are posted to the main looper, so
 * each step is followed by idle, which runs the tasks that are due and moves the fake clock.
 * Callbacks append to received in arrival order, and receivedOf filters that list by class. Most
 * tests first connect and wait for notifications to open, then make one manager call and check the
 * parsed data object and its fields.
 */
package com.telnedor.oximetersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.telnedor.oximetersdk.listener.base.IABleConnectStatusListener;
import com.telnedor.oximetersdk.listener.base.IABluetoothStateListener;
import com.telnedor.oximetersdk.listener.base.IBleNotifyResponse;
import com.telnedor.oximetersdk.model.data.AckData;
import com.telnedor.oximetersdk.model.data.AdcCurveData;
import com.telnedor.oximetersdk.model.data.BatteryData;
import com.telnedor.oximetersdk.model.data.DetectData;
import com.telnedor.oximetersdk.model.data.DeviceData;
import com.telnedor.oximetersdk.model.data.UiOrientationData;
import com.telnedor.oximetersdk.model.enums.EnumAck;
import com.telnedor.oximetersdk.model.enums.EnumBattery;
import com.telnedor.oximetersdk.model.enums.EnumDetect;
import com.telnedor.oximetersdk.model.enums.EnumDeviceFunction;
import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;
import com.telnedor.oximetersdk.shareprence.VPLogger;
import com.telnedor.oximetersdk.standin.StandInOximeter;
import com.telnedor.oximetersdk.util.VpBaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OxiOprateManagerTest {
    private static final String MAC = "C0:11:22:33:44:55";
    /**
     * The device made at OAD_MAC has its last constructor flag set and is expected to connect in
     * update mode.
     */
    private static final String OAD_MAC = "D0:66:77:88:99:AA";

    private Context context;
    private OxiOprateManager manager;
    private StandInOximeter device;
    /** 按到达顺序记下的回调 */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        OxiOprateManager.setManageInstanceNull();
        manager = OxiOprateManager.getMangerInstance(context);
        device = new StandInOximeter(context, MAC, "Oximeter", false);
    }

    /**
     * idleFor runs every main-looper task that falls due within the span, including tasks posted
     * meanwhile. So idle(0) flushes only what is due now, while idle(n) also lets n seconds of
     * delayed work run, such as timeouts and timed device frames.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** 连接并等通知打开，返回连接结果和通知结果 */
    private List<Object> connect(String mac) {
        List<Object> states = new ArrayList<>();
        manager.connectDevice(mac, "Oximeter", (code, profile, isOADModel) -> {
            states.add(code);
            states.add(isOADModel);
        }, states::add);
        idle(2);
        return states;
    }

    private <T> List<T> receivedOf(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object o : received) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    /**
     * Only the device at MAC may be reported; the band advertises another service UUID and must be
     * filtered out. Stopping after one second cancels the scan, so the ten further seconds must
     * add canceled and never stopped.
     */
    @Test
    public void scanReportsOnlyOximetersAndStopCancels() {
        StandInOximeter.advertise(context, "E0:00:00:00:00:01", "Band", UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"));
        manager.startScanDevice(new SearchResponse() {
            public void onSearchStarted() { received.add("started"); }
            public void onDeviceFounded(SearchResult result) { received.add(result.getAddress() + " " + result.getName()); }
            public void onSearchStopped() { received.add("stopped"); }
            public void onSearchCanceled() { received.add("canceled"); }
        });
        idle(1);
        manager.stopScanDevice();
        idle(10);
        assertEquals(Arrays.asList("started", MAC + " Oximeter", "canceled"), received);
    }

    /**
     * Broadcasts are delivered through the main looper, so idle(0) is needed before checking.
     * STATE_OFF then STATE_ON must reach the listener as false then true.
     */
    @Test
    public void bluetoothStateListenerFollowsTheSystemBroadcast() {
        manager.registerBluetoothStateListener(new IABluetoothStateListener() {
            public void onBluetoothStateChanged(boolean isOpen) { received.add(isOpen); }
        });
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        idle(0);
        assertEquals(Arrays.asList(false, true), received);
    }

    /**
     * No idle follows disconnectWatch, because the disconnected status is expected to be reported
     * within that call, right after the connected status from connect.
     */
    @Test
    public void connectStatusListenerSeesConnectAndDisconnect() {
        manager.registerConnectStatusListener(MAC, new IABleConnectStatusListener() {
            public void onConnectStatusChanged(String mac, int status) { received.add(mac + " " + status); }
        });
        connect(MAC);
        manager.disconnectWatch(MAC);
        assertEquals(Arrays.asList(MAC + " " + BluetoothProfile.STATE_CONNECTED, MAC + " " + BluetoothProfile.STATE_DISCONNECTED), received);
    }

    /**
     * Shows the timing that connect relies on: after idle(0) only the connect answer is present,
     * and the notify state 0 arrives after one more second.
     */
    @Test
    public void connectAnswersThenSwitchesNotificationsOnASecondLater() {
        List<Object> states = new ArrayList<>();
        manager.connectDevice(MAC, "Oximeter", (code, profile, isOADModel) -> {
            states.add(code);
            states.add(isOADModel);
        }, states::add);
        idle(0);
        assertEquals(Arrays.asList(0, false), states);
        idle(1);
        assertEquals(Arrays.asList(0, false, 0), states);
    }

    /**
     * No device answers at this address. The first two seconds bring nothing; after 120 further
     * seconds of the manager's connect attempts, one failing answer arrives as a nonzero code plus
     * its flag, with no notify state.
     */
    @Test
    public void connectToAnAbsentDeviceFailsAfterItsRetries() {
        List<Object> states = connect("E0:00:00:00:00:02");
        assertTrue(states.isEmpty());
        idle(4 * 30);
        assertEquals(2, states.size());
        assertNotEquals(0, states.get(0));
    }

    /**
     * Order matters here: the raw listener sees the 20-byte battery reply before the parsed
     * BatteryData is delivered. The hand-sent 6-byte frame reaches the raw listener but yields no
     * second BatteryData, so short frames go no further than the raw callback.
     */
    @Test
    public void rawListenerSeesEveryFrameButShortOnesGoNoFurther() {
        connect(MAC);
        manager.setNotifyResponse(new IBleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) { received.add(value); }
        });
        manager.readBatterInfo(code -> { }, received::add);
        idle(0);
        device.notifyFrame(new byte[]{(byte) 0x90, 0x01, 0x02, 0x01, 0x01, 0x50});
        idle(0);
        assertEquals(3, received.size());
        assertEquals(20, ((byte[]) received.get(0)).length);
        assertTrue(received.get(1) instanceof BatteryData);
        assertEquals(6, ((byte[]) received.get(2)).length);
    }

    /**
     * The first entry is the write code and the second is the parsed reply. With these function
     * bytes, the reply must mark heart and blood oxygen as supported and HRV and perfusion index
     * as not.
     */
    @Test
    public void readBaseInfoParsesTheReplyAndItsFunctionBits() {
        device.functionBits = new byte[]{0x24, 0x00, 0x00};
        connect(MAC);
        manager.readDeviceBaseInfo(received::add, received::add);
        idle(0);
        assertEquals(0, received.get(0));
        DeviceData data = (DeviceData) received.get(1);
        assertEquals(EnumAck.SUCCESS, data.getAck());
        assertEquals(MAC, data.getMac());
        assertEquals("01.00.02.05", data.getVersion());
        assertEquals(0x1234, data.getId());
        assertEquals(1, data.getDeviceFunctionType());
        assertEquals(EnumDeviceFunction.SUPPORT, data.getFunctionHeart());
        assertEquals(EnumDeviceFunction.SUPPORT, data.getFunctionSpo2h());
        assertEquals(EnumDeviceFunction.UNSUPPORT, data.getFunctionHrv());
        assertEquals(EnumDeviceFunction.UNSUPPORT, data.getFunctionPerfusionIndex());
    }

    /**
     * A device made with the update-mode flag connects as [0, true, 0]. In that mode, base info
     * must still parse the version and id but report heart as unsupported.
     */
    @Test
    public void readBaseInfoInUpdateModeSendsAndParsesTheA1Form() {
        new StandInOximeter(context, OAD_MAC, "OximeterDfu", true);
        assertEquals(Arrays.asList(0, true, 0), connect(OAD_MAC));
        manager.readDeviceBaseInfo(code -> { }, received::add);
        idle(0);
        DeviceData data = (DeviceData) received.get(0);
        assertEquals(EnumAck.SUCCESS, data.getAck());
        assertEquals(OAD_MAC, data.getMac());
        assertEquals("01.00.02.05", data.getVersion());
        assertEquals(0x1234, data.getId());
        assertEquals(EnumDeviceFunction.UNSUPPORT, data.getFunctionHeart());
    }

    @Test
    public void readBattery() {
        device.batteryStatus = 0x02;
        device.batteryLevel = 40;
        connect(MAC);
        manager.readBatterInfo(code -> { }, received::add);
        idle(0);
        BatteryData data = receivedOf(BatteryData.class).get(0);
        assertEquals(EnumAck.SUCCESS, data.getAck());
        assertEquals(EnumBattery.BATTERY_CHARING, data.getBatteryStatus());
        assertEquals(40, data.getBatterLevel());
    }

    @Test
    public void readOrientation() {
        device.orientation = 0x03;
        connect(MAC);
        manager.readDeviceUIOrientation(code -> { }, received::add);
        idle(0);
        assertEquals(EnumUIOrientation.HORIZONTAL_HANDLE_RIGHT, receivedOf(UiOrientationData.class).get(0).getEnumUIOrientation());
    }

    /**
     * Together with readOrientation, this checks the mapping both ways. Reading 0x03 gives
     * HORIZONTAL_HANDLE_RIGHT, and setting HORIZONTAL_HANDLE_LEFT acks with that value and leaves
     * 0x04 on the device.
     */
    @Test
    public void setOrientationChangesTheDevice() {
        connect(MAC);
        manager.settingDeviceUIOrientation(code -> { }, EnumUIOrientation.HORIZONTAL_HANDLE_LEFT, received::add);
        idle(0);
        UiOrientationData data = receivedOf(UiOrientationData.class).get(0);
        assertEquals(EnumAck.SUCCESS, data.getAck());
        assertEquals(EnumUIOrientation.HORIZONTAL_HANDLE_LEFT, data.getEnumUIOrientation());
        assertEquals(0x04, device.orientation);
    }

    /**
     * Three seconds after the start ack bring three DetectData objects. The first carries the
     * device's values and a TimeData stamped at parse time, which is checked here by its year.
     */
    @Test
    public void startTestDataAcksThenDeliversDetections() {
        connect(MAC);
        manager.setOnDetectDataListener(received::add);
        manager.startListenTestData(code -> { }, received::add);
        idle(3);
        assertEquals(EnumAck.SUCCESS, receivedOf(AckData.class).get(0).getAck());
        List<DetectData> detections = receivedOf(DetectData.class);
        assertEquals(3, detections.size());
        DetectData data = detections.get(0);
        assertEquals(EnumDetect.DETECTING, data.getEnumDetect());
        assertEquals(98, data.getSpo2h());
        assertEquals(72, data.getHeart());
        assertEquals(45, data.getHrv());
        assertEquals(3.7f, data.getPerfusionIndex(), 0.001f);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), data.getTimeData().getYear());
    }

    /**
     * Without a finger every value is zero; the sum checks all three integers in one assertion.
     */
    @Test
    public void detectionWithoutAFingerHasNoValues() {
        device.finger = false;
        connect(MAC);
        manager.setOnDetectDataListener(received::add);
        manager.startListenTestData(code -> { }, ack -> { });
        idle(1);
        DetectData data = receivedOf(DetectData.class).get(0);
        assertEquals(EnumDetect.UNDETECT_UNFIND_FINGER, data.getEnumDetect());
        assertEquals(0, data.getSpo2h() + data.getHeart() + data.getHrv());
        assertEquals(0f, data.getPerfusionIndex(), 0f);
    }

    /**
     * One detection arrives before stopping; after the stop ack, the next three seconds must add
     * none.
     */
    @Test
    public void stopTestDataAcksAndEndsDetections() {
        connect(MAC);
        manager.setOnDetectDataListener(received::add);
        manager.startListenTestData(code -> { }, ack -> { });
        idle(1);
        manager.stopListenTestData(code -> { }, received::add);
        idle(3);
        assertEquals(EnumAck.SUCCESS, receivedOf(AckData.class).get(0).getAck());
        assertEquals(1, receivedOf(DetectData.class).size());
    }

    @Test
    public void enterDfuModeAcks() {
        connect(MAC);
        manager.enterDfuMode(received::add, received::add);
        idle(0);
        assertEquals(Arrays.asList(0), received.subList(0, 1));
        assertEquals(EnumAck.SUCCESS, ((AckData) received.get(1)).getAck());
    }

    /**
     * The call made before connecting must deliver nothing. After connecting, two seconds bring
     * two AdcCurveData objects whose values equal device.adcSamples. Setting false with a null
     * listener must end the frames, so three more seconds add none.
     */
    @Test
    public void lightChannelDeliversSignedSamplesUntilClosed() {
        manager.setLightDataCallBack(true, received::add);
        idle(0);
        connect(MAC);
        manager.setLightDataCallBack(true, received::add);
        idle(2);
        assertEquals(2, received.size());
        assertArrayEquals(device.adcSamples, ((AdcCurveData) received.get(0)).getValue());
        manager.setLightDataCallBack(false, null);
        idle(3);
        assertEquals(2, received.size());
    }

    /**
     * Calling clearRequest right after two queued reads leaves only two callbacks. disconnectWatch
     * with an empty MAC must leave the link up, so the next write code is 0. After disconnecting
     * MAC the write fails, because the client fails requests on a link that is not connected.
     */
    @Test
    public void disconnectIgnoresAnEmptyMacAndClearRequestDropsTheQueue() {
        connect(MAC);
        manager.readBatterInfo(received::add, received::add);
        manager.readBatterInfo(received::add, received::add);
        manager.clearRequest(MAC);
        idle(0);
        assertEquals(2, received.size());
        manager.disconnectWatch("");
        manager.readBatterInfo(received::add, data -> { });
        idle(0);
        assertEquals(0, received.get(2));
        manager.disconnectWatch(MAC);
        manager.readBatterInfo(received::add, data -> { });
        idle(0);
        assertNotEquals(0, received.get(3));
    }

    /**
     * The debug switch must both silence and enable VPLogger and the library's BluetoothLog.
     * getPositionDouble cuts toward zero: 3.149 at two places gives 3.14, and -3.149 gives -3.14,
     * not -3.15.
     */
    @Test
    public void loggingSwitchAndTruncatingRound() {
        VPLogger.setDebug(false);
        VPLogger.i("hidden");
        BluetoothLog.i("hidden");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals("hidden")));
        VPLogger.setDebug(true);
        VPLogger.i("shown");
        BluetoothLog.i("shown");
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("shown")).count());
        assertEquals(3.14, VpBaseUtil.getPositionDouble(3.149, 2), 1e-9);
        assertEquals(-3.14, VpBaseUtil.getPositionDouble(-3.149, 2), 1e-9);
    }
}
