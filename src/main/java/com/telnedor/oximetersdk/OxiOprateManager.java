/*
 * Single shared entry point for one oximeter over BLE. It keeps only matching devices from a scan,
 * connects, opens the notify on the battery service's read characteristic, routes each incoming
 * 20-byte frame by its action to one of three operation objects, and sends command calls to those
 * same objects. Between calls it shares the static BluetoothClient, mMac (set by each connect and
 * used as the target of every command) and isOADModel (set by a successful connect).
 * getMangerInstance must be called first, and connectDevice before any command, because until then
 * mMac is null. A separate light-channel object handles the ADC notify.
 */
package com.telnedor.oximetersdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.telnedor.oximetersdk.listener.base.IABleConnectStatusListener;
import com.telnedor.oximetersdk.listener.base.IABluetoothStateListener;
import com.telnedor.oximetersdk.listener.base.IBleNotifyResponse;
import com.telnedor.oximetersdk.listener.base.IBleWriteResponse;
import com.telnedor.oximetersdk.listener.base.IConnectResponse;
import com.telnedor.oximetersdk.listener.base.INotifyResponse;
import com.telnedor.oximetersdk.listener.data.OnACKDataListener;
import com.telnedor.oximetersdk.listener.data.OnAdcDataListener;
import com.telnedor.oximetersdk.listener.data.OnBatteryDataListener;
import com.telnedor.oximetersdk.listener.data.OnDetectDataListener;
import com.telnedor.oximetersdk.listener.data.OnDeviceDataListener;
import com.telnedor.oximetersdk.listener.data.OnUirientationDataListener;
import com.telnedor.oximetersdk.model.enums.EnumUIOrientation;
import com.telnedor.oximetersdk.oprate.DataOprate;
import com.telnedor.oximetersdk.oprate.LightChannelOprate;
import com.telnedor.oximetersdk.oprate.SettingAndGetOprate;
import com.telnedor.oximetersdk.oprate.SystemOprate;
import com.telnedor.oximetersdk.profile.VPProfile;
import com.telnedor.oximetersdk.profile.VPProfileUtil;
import com.telnedor.oximetersdk.shareprence.VPLogger;
import com.telnedor.oximetersdk.util.VpBleByteUtil;

import java.util.UUID;

public class OxiOprateManager {
    private static final   String TAG = OxiOprateManager.class.getSimpleName();
    public static final String VPPROTOCOL_VERSION = "1.0.0";

    /**
     * Volatile so that the double-checked locking in getMangerInstance never hands out a
     * half-built instance.
     */
    private static volatile OxiOprateManager mBleOperateManger = null;
    /**
     * Created together with the instance. After setManageInstanceNull, the next getMangerInstance
     * replaces it with a new client.
     */
    private static BluetoothClient mClient;
    /**
     * Address from the most recent connectDevice. Every command method writes to it, and it is
     * null until the first connect.
     */
    private String mMac;

    /**
     * Kept from the last successful connect. A failed connect leaves the earlier value in place.
     */
    private boolean isOADModel=false;     //是不是升级模式


    /**
     * Set only when the instance is first created, and always to the application context.
     */
    public static Context mContext;

    //建立工厂
    static OxiOprateFactory vpOperateFactory = new OxiOprateFactory();
    /**
     * The frames that callBackData routes go to these same instances, so a listener set through
     * them, such as by setOnDetectDataListener, receives the parsed notify data.
     */
    SettingAndGetOprate mSettingAndGetOprate = new SettingAndGetOprate();
    DataOprate mDataOprate = new DataOprate();
    SystemOprate mSystemOprate = new SystemOprate();
    /**
     * Built lazily in setChannelNotify and tied to one device address.
     */
    LightChannelOprate mLightChannelOprate;

    /**
     * getApplicationContext is called before the null check, so a null context throws even when
     * the instance already exists. After the first call, the context passed in is ignored.
     */
    public static OxiOprateManager getMangerInstance(Context context) {
        context = context.getApplicationContext();
        if (mBleOperateManger == null) {
            synchronized (OxiOprateManager.class) {
                if (mBleOperateManger == null) {
                    mContext = context;
                    mBleOperateManger = new OxiOprateManager();
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mBleOperateManger;
    }

    /**
     * 置空单例
     */
    public static void setManageInstanceNull() {
        // Clears only the reference, without locking. The old client stays in the static field
        // until the next getMangerInstance replaces it.
        mBleOperateManger = null;
    }

    /**
     * 停止扫描设备
     */
    public void stopScanDevice() {
        mClient.stopSearch();
    }

    /**
     * 开始扫描设备
     */
    public void startScanDevice(SearchResponse searchResponse) {
        // One Bluetooth LE scan pass lasting 6000 ms.
        final SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(6000, 1).build();
        // The start, stop and cancel callbacks are passed straight through, so searchResponse must
        // not be null.
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                searchResponse.onSearchStarted();
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // A device is reported only when its scan record passes the oximeter check. Any
                // exception thrown during the check counts as no match, so one bad record does not
                // end the scan.
                byte[] scanRecord = device.getScanRecord();
                boolean isBeyongVpdevice = false;
                try {
                    isBeyongVpdevice = VpBleByteUtil.isBeyongVeepooOximeter(scanRecord);
                } catch (Exception e) {
                    isBeyongVpdevice = false;
                }
                if (isBeyongVpdevice)
                    searchResponse.onDeviceFounded(device);
            }

            @Override
            public void onSearchStopped() {
                searchResponse.onSearchStopped();
            }

            @Override
            public void onSearchCanceled() {
                searchResponse.onSearchCanceled();
            }
        });

    }

    /**
     * 注册手机蓝牙的打开状态的监听
     */
    public void registerBluetoothStateListener(IABluetoothStateListener bluetoothStateListener) {
        // Passed straight to the client, which owns the registration.
        mClient.registerBluetoothStateListener(bluetoothStateListener);
    }

    /**
     * 注册连接设备的状态监听
     *
     * @param mac
     * @param bleConnectStatusListener
     */
    public void registerConnectStatusListener(String mac, IABleConnectStatusListener bleConnectStatusListener) {
        mClient.registerConnectStatusListener(mac, bleConnectStatusListener);
    }

    /**
     * 连接设备
     *
     * @param mac
     * @param connectResponse
     * @param bleNotifyResponse
     */
    public synchronized void connectDevice(final String mac, String deviceName, IConnectResponse connectResponse, final INotifyResponse bleNotifyResponse) {
        // mMac is set before the status check, so even the early return for an already-connected
        // device changes the target of later commands.
        this.mMac = mac;
        int status = mClient.getConnectStatus(mMac);
        // 2 is the library's connected status. The request is answered at once with code 0, the
        // isOADModel of the last connect and no profile, and the data notify is opened again.
        if (status == 2) {
            VPLogger.i("connectDevice,have connected");
            connectResponse.connectState(0, null, isOADModel);
            setOnDataNotify(mac, bleNotifyResponse);
            return;
        }

        // If every retry fails, the failure code still arrives through connectState.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(30000)   // 连接超时30s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();
        VPLogger.i("connectDevice,connect");
        // On code 0, the profile decides isOADModel before connectState reports it. The notify is
        // opened 1000 ms later through a Handler tied to the looper of the thread running this
        // callback, so the caller learns of the connection before frames can arrive.
        mClient.connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                VPLogger.i("connectDevice,connect Response");

                //解析得到的服务数据,是否是升级模式
                if(code == 0){
                    isOADModel = VpBleByteUtil.isOadModel(data);

                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           //延时打开数据通知
                           setOnDataNotify(mac,bleNotifyResponse);
                       }
                   },1000);
                }
                // Called for failures as well. For example, a failed attempt after an upgrade-mode
                // connect still reports true for isOADModel.
                connectResponse.connectState(code, data,isOADModel);
            }
        });

    }

    /**
     * Subscribes to the read characteristic of the battery service on the given address. Each
     * frame reaches the raw notifyResponse listener first, and only then the length check decides
     * whether it is routed.
     */
    private void setOnDataNotify(String mac, final INotifyResponse bleNotifyResponse) {
        this.mMac = mac;

        mClient.notify(mMac, VPProfile.BATTERY_SERVICE_UUID, VPProfile.BATTERY_READ_UUID, new BleNotifyResponse() {

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {

                // The action is taken before the null and length check, so getAction can receive a
                // null or short value.
                String operate = VPProfileUtil.getAction(VPProfile.BATTERY_READ_UUID, value);
                if(notifyResponse != null){
                    notifyResponse.onNotify(service,character,value);
                }


                BluetoothLog.i("onNotify,operate=" + operate + ",value=" + VpBleByteUtil.byte2HexForShow(value));
                // For example, a 19-byte frame still reaches the raw listener above, but no
                // operation handler.
                if (value == null || value.length != 20) {
                    return;
                }

                callBackData(operate, value);

            }

            @Override
            public void onResponse(int code) {
                // Every result code is passed on, failures included, so bleNotifyResponse must not
                // be null.
                bleNotifyResponse.notifyState(code);
                if (code == 0) {
                    BluetoothLog.i("onNotify DATA,onResponse,success");
                }
            }
        });
    }

    //数据的分类返回
    private void callBackData(String operate, byte[] value) {
        // Frames whose action is not recognised are dropped, as are recognised actions that match
        // none of the four branches. Setting frames and DFU base-info frames both go to the same
        // settings object.
        if (VPProfileUtil.isContainAction(operate)) {
            BluetoothLog.i("callBackData:isContainAction:" + operate);
            if (operate.equals(VPProfile.OPRATE_SETTING)) {
                mSettingAndGetOprate.handler(value);
            }else if(operate.equals(VPProfile.OPRATE_DATA)){
                mDataOprate.handler(value);
            }else if(operate.equals(VPProfile.OPRATE_SYSTEM)) {
                mSystemOprate.handler(value);
            }else if(operate.equals(VPProfile.OPRATE_DFU_BASEINFO)) {
                mSettingAndGetOprate.handler(value);
            }
        }
    }

    /**
     * Raw per-frame listener, null until setNotifyResponse is called. It receives frames of any
     * length.
     */
    IBleNotifyResponse notifyResponse;

    /**
     * 设置原始数据的监听,每一帧通知数据都会回调
     *
     * @param notifyResponse
     */
    public void setNotifyResponse(IBleNotifyResponse notifyResponse) {
        this.notifyResponse = notifyResponse;
    }

    /**
     * 设置测试的具体监听
     *
     * @param onDetectDataListener
     */
    public void setOnDetectDataListener(OnDetectDataListener onDetectDataListener) {
         // The data object receives the data-action frames from callBackData, so this listener is
         // fed by the notify opened at connect.
         mDataOprate.setOnDetectDataListener(onDetectDataListener);
    }

    /**
     * 读取设备的基本信息
     */
    public void readDeviceBaseInfo(final IBleWriteResponse bleWriteResponse, OnDeviceDataListener onDeviceDataListener) {
        // A connect that found an upgrade-mode profile selects the DFU variant of the base-info
        // read. Otherwise the normal read is used.
        if(isOADModel){
            mSettingAndGetOprate.readDfulangDeviceBaseInfo(mClient,mMac,bleWriteResponse,onDeviceDataListener);

        }else {
            mSettingAndGetOprate.readDeviceBaseInfo(mClient, mMac, bleWriteResponse, onDeviceDataListener);
        }
    }

    /**
     * 读取设备的电量信息
     * @param bleWriteResponse
     * @param onBatteryDataListener
     */
    public void readBatterInfo(final IBleWriteResponse bleWriteResponse,OnBatteryDataListener onBatteryDataListener){
        // This and the calls below all target mMac from the last connect. None of them checks that
        // a connection exists.
        mSettingAndGetOprate.readBatterInfo(mClient,mMac,bleWriteResponse,onBatteryDataListener);
    }

    /**
     * 读取设备的显示方向
     * @param bleWriteResponse
     * @param onUirientationDataListener
     */
    public void readDeviceUIOrientation(final IBleWriteResponse bleWriteResponse,OnUirientationDataListener onUirientationDataListener){
        mSettingAndGetOprate.readDeviceUIOrientation(mClient,mMac,bleWriteResponse,onUirientationDataListener);
    }

    /**
     * 设置设备的显示方向
     * @param bleWriteResponse
     * @param enumUIOrientation
     * @param onUirientationDataListener
     */
    public void settingDeviceUIOrientation(final IBleWriteResponse bleWriteResponse,EnumUIOrientation enumUIOrientation,OnUirientationDataListener onUirientationDataListener){
        mSettingAndGetOprate.settingDeviceUIOrientation(mClient,mMac,bleWriteResponse,enumUIOrientation,onUirientationDataListener);
    }

    /**
     * 开始监听数据
     */
    public void startListenTestData(final IBleWriteResponse bleWriteResponse,OnACKDataListener onACKDataListener){
        // Start and stop both go to the same data object that handles the incoming data frames.
        mDataOprate.startReadData(mClient,mMac,bleWriteResponse,onACKDataListener);
    }

    /**
     * 结束数据的监听,结束数据
     */
    public void stopListenTestData(final IBleWriteResponse bleWriteResponse,OnACKDataListener onACKDataListener){
        mDataOprate.stopReadData(mClient,mMac,bleWriteResponse,onACKDataListener);
    }

    /**
     * 进入固件升级模式
     * @param bleWriteResponse
     * @param onACKDataListener
     */
    public void enterDfuMode(final IBleWriteResponse bleWriteResponse,OnACKDataListener onACKDataListener){
            // The system object handles this request, and frames with the system action are routed
            // to it as well.
            mSystemOprate.enterDfulangMode(mClient,mMac,bleWriteResponse,onACKDataListener);
    }


    /**
     * 断开连接的手表
     */
    public void disconnectWatch(String mac) {
        VPLogger.i("**调用断开手表:" + mac);
        // A null or empty address returns before the client is called.
        if (TextUtils.isEmpty(mac)){
            return;
        }
        mClient.disconnect(mac);

    }

    /**
     * 清除请求队列
     */
    public void clearRequest(String mac) {
        VPLogger.i("**调用清除请求");
        // Passes type 0 to the client's clearRequest for this address.
        mClient.clearRequest(mac, 0);
    }



    /**
     * 设置光通道(ADC)数据回调
     *
     * @param isOpenNotify
     */
    public void setLightDataCallBack(boolean isOpenNotify, final OnAdcDataListener lightDataCallBack) {
        // On closing, the listener is cleared inside the notify-state callback whatever the state
        // code is. On opening, the new listener is installed even when the state reports a
        // failure.
        if (!isOpenNotify) {
            setChannelNotify(false, new INotifyResponse() {
                @Override
                public void notifyState(int state) {
                    mLightChannelOprate.setLightDataCallBack(null);
                }
            });
            return;
        }
        setChannelNotify(true, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                Log.i(TAG, "adcnotify setChannelNotify state:" + state);
                mLightChannelOprate.setLightDataCallBack(lightDataCallBack);
            }
        });
    }


    /**
     * Uses mMac, so the channel follows the device from the most recent connect.
     */
    private void setChannelNotify(boolean isOpenNotify, final INotifyResponse bleNotifyResponse) {
        BluetoothLog.i("setChannelNotify");
        // Bound to one address: built again when mMac is no longer the address it was built for.
        if(mLightChannelOprate == null || !TextUtils.equals(mLightChannelOprate.getMac(), mMac))
            mLightChannelOprate = new LightChannelOprate(mClient, mMac);
        // The callback given here is the only place the caller learns the open or close result.
        if (isOpenNotify) {
            Log.i(TAG, "adcnotify openAdcNotify");
            mLightChannelOprate.openAdcNotify(bleNotifyResponse);//此处表示打开adc_read监听
        } else {
            mLightChannelOprate.closeAdcNotify(bleNotifyResponse);
        }
    }

}
