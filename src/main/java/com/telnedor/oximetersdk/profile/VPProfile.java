/*
 * Shared Bluetooth LE constants for the SDK: GATT descriptor UUIDs, battery and data service and
 * characteristic UUIDs, firmware-update service UUIDs, and command bytes paired with action-name
 * strings. VPProfileUtil extends this class and maps the command bytes to those names.
 */
package com.telnedor.oximetersdk.profile;

import java.util.UUID;

public class VPProfile {
    /**
     * DES 1
     */
    public static final UUID DEC_1 = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    /**
     * DES 2
     */
    public static final UUID DEC_2 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 电池信息服务
     */
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("F1080001-0451-4000-B000-000000000000");
    /**
     * 电量读取
     */
    public static final UUID BATTERY_READ_UUID = UUID.fromString("F1080002-0451-4000-B000-000000000000");
    /**
     * 电量Notify设置
     */
    public static final UUID BATTERY_CONFIG_UUID = UUID.fromString("F1080003-0451-4000-B000-000000000000");
    /**
     * 数据读取服务
     */
    public static final UUID ADC_SERVICE_UUID = UUID.fromString("F1020001-0451-4000-B000-000000000000");
    public static final UUID ADC_READ_UUID = UUID.fromString("F1020002-0451-4000-B000-000000000000");
    public static final UUID ADC_CONFIG_UUID = UUID.fromString("F1020003-0451-4000-B000-000000000000");
    /**
     * 应用升级的UUID
     */
    public static final UUID OAD_UUID_51 = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");

    public static final UUID OAD_UUID_52_EP02_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");

    public final static UUID OAD_UUID_HUITOP_DFU = UUID.fromString("a6ed0401-d344-460a-8075-b9e8ec90d71b");



    /**
     * The cast is needed because 0x90 exceeds the byte range, so the stored value is -112.
     */
    public static final byte CMD_HEAD = (byte) 0x90;

    public static final String OPRATE_SYSTEM = "oprate_system";
    /**
     * The command type bytes are matched against the second payload byte in
     * VPProfileUtil.getAction, each paired with the action name declared above it.
     */
    public static final byte CMD_SYSTEM = 0x00;

    public static final String OPRATE_SETTING = "oprate_setting";
    public static final byte CMD_SETTING = 0x01;

    public static final String OPRATE_DATA = "oprate_data";
    public static final byte CMD_DATA = 0x02;

    /**
     * OAD 升级命令
     */
    public static final String OPRATE_DFU_BASEINFO = "oprate_dfu_baseinfo";
    /**
     * Compared with the first payload byte. As a signed byte its value is -95.
     */
    public static final byte CMD_HEAD_DFU_BASEINFO = (byte) 0xA1;

}
