/*
 * Checks how VPProfileUtil.getAction names a 20-byte frame read on the battery characteristic: by
 * the byte after a 0x90 head, or by an 0xA1 head alone. An unknown group gives an action that
 * isContainAction rejects, and a frame on the ADC characteristic gives an empty action.
 */
package com.telnedor.oximetersdk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VPProfileUtilTest {

    /**
     * Bytes not given stay 0, so each call builds a full 20-byte frame.
     */
    private static String action(int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return VPProfileUtil.getAction(VPProfile.BATTERY_READ_UUID, frame);
    }

    @Test
    public void framesRouteByGroupByteOrTheA1Head() {
        assertEquals(VPProfile.OPRATE_SYSTEM, action(0x90, 0x00, 0x05));
        assertEquals(VPProfile.OPRATE_SETTING, action(0x90, 0x01, 0x02));
        assertEquals(VPProfile.OPRATE_DATA, action(0x90, 0x02, 0x03));
        assertEquals(VPProfile.OPRATE_DFU_BASEINFO, action(0xA1, 0x00, 0x00));
        String unknown = action(0x90, 0x07, 0x01);
        assertEquals("unkonw action", unknown);
        assertFalse(VPProfileUtil.isContainAction(unknown));
        assertTrue(VPProfileUtil.isContainAction(VPProfile.OPRATE_DFU_BASEINFO));
        assertEquals("", VPProfileUtil.getAction(VPProfile.ADC_READ_UUID, new byte[20]));
    }
}
