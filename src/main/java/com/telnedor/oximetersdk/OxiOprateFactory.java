/*
 * Maps an operation name to a new operation object: the setting name gives SettingAndGetOprate,
 * the data name gives DataOprate, and any other string, including the system and DFU names, gives
 * SystemOprate.
 */
package com.telnedor.oximetersdk;

import android.content.Context;

import com.telnedor.oximetersdk.oprate.DataOprate;
import com.telnedor.oximetersdk.oprate.SettingAndGetOprate;
import com.telnedor.oximetersdk.oprate.SystemOprate;
import com.telnedor.oximetersdk.profile.VPProfile;

public class OxiOprateFactory {
    private Context mContext = null;
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A null operate throws NullPointerException. Each call returns a new instance, and the stored
     * context is not passed to it.
     */
    OxiOperateAbstarct createOperate(String operate){
        OxiOperateAbstarct operateParent = null;
        if(operate.equals(VPProfile.OPRATE_SETTING)){
            operateParent = new SettingAndGetOprate();
        }else if(operate.equals(VPProfile.OPRATE_DATA)){
            operateParent = new DataOprate();
        }else{
            operateParent = new SystemOprate();
        }
        return operateParent;
    }
}
