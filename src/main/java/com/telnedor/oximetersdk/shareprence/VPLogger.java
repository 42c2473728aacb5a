/*
 * Logging gated by one flag: messages go to Android Log under a single tag only while isDebug is
 * true. setDebug sets both this flag and the BluetoothLog one. The Throwable overloads flatten an
 * exception and its cause chain into text before logging.
 */
package com.telnedor.oximetersdk.shareprence;

import android.util.Log;

import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 日志输出类
 */
public class VPLogger extends BluetoothLog{

    /**
     * The default is true, so logging stays on until setDebug(false) is called.
     */
    public static boolean isDebug = true;

    private static final String LOG_TAG = "oximetersdk-profile";

    public static void setDebug(boolean isdebug){

        BluetoothLog.setDebug(isdebug);

        isDebug = isdebug;



    }

    public static void i(String msg){

        if (!isDebug){
            return;
        }

        Log.i(LOG_TAG,msg);

    }


    public static void e(String msg){

        if (!isDebug){
            return;
        }
        Log.e(LOG_TAG,msg);
    }

    public static void v(String msg){

        if (!isDebug){
            return;
        }
        Log.v(LOG_TAG,msg);

    }

    public static void d(String msg){

        if (!isDebug){
            return;
        }

        Log.d(LOG_TAG,msg);

    }

    public static void w(String msg){

        if (!isDebug){

            return;
        }

        Log.w(LOG_TAG,msg);

    }

    /**
     * Checking here skips building the stack-trace text when logging is off; e(String) checks
     * again.
     */
    public static void e( Throwable e) {

        if (!isDebug){

            return;
        }

        e( getThrowableString(e));
    }

    public static void w( Throwable e) {

        if (!isDebug){

            return;
        }

        w( getThrowableString(e));
    }

    private static String getThrowableString(Throwable e) {

        Writer writer= new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        // Each throwable in the cause chain is printed in turn into the same writer.
        while (e != null){

            e.printStackTrace(printWriter);
            e = e.getCause();
        }

        String s = writer.toString();
        // The text is already taken from the StringWriter, so closing afterwards loses nothing.
        printWriter.close();
        return s;
    }



}
