/*
 * Static, stateless helpers for raw BLE bytes. They produce hex text of frames for logs, convert
 * values as unsigned or signed 24-bit numbers, detect update mode from a discovered GATT profile
 * and recognise the oximeter from a raw advertisement record.
 */
package com.telnedor.oximetersdk.util;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.telnedor.oximetersdk.profile.VPProfile;

import java.util.UUID;

/**
 * 字节数据处理
 */
public class VpBleByteUtil {

    /**
     * 日志用：每个字节两位十六进制，空格隔开
     */
    public static String byte2HexForShow(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X ", b & 0xff));
        }
        return sb.toString().trim();
    }

    /**
     * 每个字节一个两位大写十六进制字符串
     */
    public static String[] byte2HexToStrArr(byte[] bytes) {
        String[] strArr = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            strArr[i] = String.format("%02X", bytes[i] & 0xff);
        }
        return strArr;
    }

    /**
     * 每个字节按无符号数 0-255
     */
    public static int[] byte2HexToIntArr(byte[] bytes) {
        int[] intArr = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArr[i] = bytes[i] & 0xff;
        }
        return intArr;
    }

    /**
     * 高字节在前的两个字节组成的无符号数
     */
    public static int twoByteToUnsignedInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * 三个字节的采样值按 24 位补码转成有符号数
     */
    public static int convert_ecg_value(int value) {
        // Shifting left by 8 moves bit 23 into the sign bit, and the arithmetic right shift copies
        // it back down. So 0x800000 becomes -8388608 and 0x7FFFFF stays 8388607; any bits above
        // bit 23 are lost.
        return (value << 8) >> 8;
    }

    /**
     * 发现的服务里有升级服务，设备就在升级模式
     */
    public static boolean isOadModel(BleGattProfile profile) {
        return profile.containsService(VPProfile.OAD_UUID_51)
                || profile.containsService(VPProfile.OAD_UUID_52_EP02_SERVICE)
                || profile.containsService(VPProfile.OAD_UUID_HUITOP_DFU);
    }

    /**
     * 广播包（长度、类型、数据，长度 0 结束）的 128 位服务列表（类型 0x06、0x07，低字节在前）里
     * 有血氧仪的服务。格式错的广播包可能抛出异常
     */
    public static boolean isBeyongVeepooOximeter(byte[] scanRecord) {
        int i = 0;
        // Each structure's length byte counts its type byte plus its data, so the next structure
        // starts length + 1 bytes further on. A zero length or the end of the array stops the
        // walk.
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xff;
            int type = scanRecord[i + 1];
            if (type == 0x06 || type == 0x07) {
                // The UUIDs fill bytes i + 2 through i + length, 16 bytes each. A length of 17
                // holds exactly one UUID, at i + 2, and a partial tail is skipped.
                for (int start = i + 2; start + 16 <= i + 1 + length; start += 16) {
                    if (VPProfile.BATTERY_SERVICE_UUID.equals(uuid128(scanRecord, start))) {
                        return true;
                    }
                }
            }
            i += length + 1;
        }
        return false;
    }

    private static UUID uuid128(byte[] bytes, int start) {
        long msb = 0;
        long lsb = 0;
        for (int k = 0; k < 8; k++) {
            // The bytes arrive lowest first, so byte 15 of the field becomes the UUID's top byte
            // and byte 0 its bottom byte.
            msb = (msb << 8) | (bytes[start + 15 - k] & 0xff);
            lsb = (lsb << 8) | (bytes[start + 7 - k] & 0xff);
        }
        return new UUID(msb, lsb);
    }
}
