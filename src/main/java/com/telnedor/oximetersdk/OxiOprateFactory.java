package com.telnedor.oximetersdk;

import android.content.Context;

import com.telnedor.oximetersdk.oprate.DataOprate;
import com.telnedor.oximetersdk.oprate.SettingAndGetOprate;
import com.telnedor.oximetersdk.oprate.SystemOprate;

public class OxiOprateFactory {
    private Context mContext = null;
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Any value other than the two known names, including an unknown one, yields a SystemOprate. A
     * null operate throws NullPointerException.
     */
    OxiOperateAbstarct createOperate(String operate){
        OxiOperateAbstarct operateParent = null;
        if(operate.equals("oprate_setting")){
            operateParent = new SettingAndGetOprate();
        }else if(operate.equals("oprate_data")){
            operateParent = new DataOprate();
        }else{
            operateParent = new SystemOprate();
        }
        return operateParent;
    }
}
