/*
 * Tests VpBleByteUtil's advertisement check, update-mode detection and 24-bit sign conversion on
 * hand-built scan records and GATT profiles.
 */
package com.telnedor.oximetersdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothGattService;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.telnedor.oximetersdk.profile.VPProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VpBleByteUtilTest {

    /** 血氧仪服务的 128 位 UUID，低字节在前 */
    private static final byte[] OXIMETER_SERVICE = {0, 0, 0, 0, 0, 0, 0, (byte) 0xB0, 0, 0x40, 0x51, 0x04, 0x01, 0, 0x08, (byte) 0xF1};

    /**
     * Builds a flags structure of length 2, then one structure of the given type whose length byte
     * is declaredLength, then two zero bytes that end the parser's walk. With a 16-byte uuid and a
     * length of 17 the record is well formed.
     */
    private static byte[] record(int type, byte[] uuid, int declaredLength) {
        byte[] record = new byte[3 + 2 + uuid.length + 2];
        System.arraycopy(new byte[]{2, 0x01, 0x06, (byte) declaredLength, (byte) type}, 0, record, 0, 5);
        System.arraycopy(uuid, 0, record, 5, uuid.length);
        return record;
    }

    @Test
    public void scanRecordMatchesOnlyTheOximeterService() {
        assertTrue(VpBleByteUtil.isBeyongVeepooOximeter(record(0x07, OXIMETER_SERVICE, 17)));
        assertTrue(VpBleByteUtil.isBeyongVeepooOximeter(record(0x06, OXIMETER_SERVICE, 17)));
        byte[] other = OXIMETER_SERVICE.clone();
        // Changing one byte inside the UUID must break the match, so all 128 bits are compared.
        other[12] = 0x02;
        assertFalse(VpBleByteUtil.isBeyongVeepooOximeter(record(0x07, other, 17)));
        // 16 位服务列表里的同样字节不算
        assertFalse(VpBleByteUtil.isBeyongVeepooOximeter(record(0x03, OXIMETER_SERVICE, 17)));
        try {
            // A length of 17 promises 16 UUID bytes, but the 12-byte array holds only 5, so
            // reading the UUID's last byte runs past the end.
            VpBleByteUtil.isBeyongVeepooOximeter(record(0x07, new byte[5], 17));
            fail("a record shorter than its declared length is malformed");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void updateServicesMarkTheOadModel() {
        // A profile with only the service the scan check looks for is not in update mode; adding
        // any one of the three update services makes it so.
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(new BluetoothGattService(VPProfile.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        assertFalse(VpBleByteUtil.isOadModel(new BleGattProfile(services)));
        for (UUID oad : new UUID[]{VPProfile.OAD_UUID_51, VPProfile.OAD_UUID_52_EP02_SERVICE, VPProfile.OAD_UUID_HUITOP_DFU}) {
            List<BluetoothGattService> update = new ArrayList<>(services);
            update.add(new BluetoothGattService(oad, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            assertTrue(VpBleByteUtil.isOadModel(new BleGattProfile(update)));
        }
    }

    @Test
    public void samplesAreSigned24Bit() {
        // 0xFFFFFF is -1, and 0x800000 and 0x7FFFFF are the 24-bit minimum and maximum.
        assertEquals(-1, VpBleByteUtil.convert_ecg_value(0xFFFFFF));
        assertEquals(-8388608, VpBleByteUtil.convert_ecg_value(0x800000));
        assertEquals(8388607, VpBleByteUtil.convert_ecg_value(0x7FFFFF));
    }
}
