/*
 * Turns a characteristic UUID and its payload into an action name, and checks whether a name is
 * one of the four known actions. The byte-to-name map is built once when the class loads. The name
 * list is built lazily on the first isContainAction call.
 */
package com.telnedor.oximetersdk.profile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VPProfileUtil extends VPProfile {

    private static final String TAG = VPProfileUtil.class.getSimpleName();
    /**
     * The keys are autoboxed Bytes, so a lookup with data[1] matches by value.
     */
    static Map<Byte, String> mMapAction = bleMapAction();

    static List<String> actionList;


    /**
     * get action for uuid and data
     */
    public static String getAction(UUID uuid, byte[] data) {

        // The empty string is returned for any UUID other than the two battery ones.
        String action = "";

        if (uuid.equals(BATTERY_READ_UUID)
                || uuid.equals(BATTERY_CONFIG_UUID)) {

            // The payload must hold at least one byte here and two past this point; an empty array
            // throws ArrayIndexOutOfBoundsException.
            if (data[0] == CMD_HEAD_DFU_BASEINFO) {

                return OPRATE_DFU_BASEINFO;
            }

            // For example, {0x90, 0x01} gives "oprate_setting". A byte missing from the map gives
            // null.
            action = mMapAction.get(data[1]);

            // TextUtils.isEmpty also covers the null returned for unmapped bytes.
            if (TextUtils.isEmpty(action)) {
                action = "unkonw action";
            }

        }

        return action;
    }

    private static Map<Byte, String> bleMapAction() {

        Map<Byte, String> bleMapAction = new HashMap<>();

        bleMapAction.put(CMD_SYSTEM, OPRATE_SYSTEM);
        bleMapAction.put(CMD_SETTING, OPRATE_SETTING);
        bleMapAction.put(CMD_DATA, OPRATE_DATA);
        bleMapAction.put(CMD_HEAD_DFU_BASEINFO,OPRATE_DFU_BASEINFO);

        return bleMapAction;
    }

    /**
     * action 是否在给定范围内
     */
    public static boolean isContainAction(String action) {


        if (null == actionList) {

            actionList = actionList();

        }

        if (actionList.contains(action)) {

            return true;

        }
        return false;
    }

    /**
     * Holds the same four names as the values of mMapAction.
     */
    private static List<String> actionList() {

        List<String> actionList = new ArrayList<>();

        actionList.add(OPRATE_SYSTEM);
        actionList.add(OPRATE_SETTING);
        actionList.add(OPRATE_DATA);
        actionList.add(OPRATE_DFU_BASEINFO);


        return actionList;
    }


}
