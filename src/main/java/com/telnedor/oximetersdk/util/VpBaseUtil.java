/*
 * Truncates a double to num decimal places by scaling, casting to int and scaling back.
 */
package com.telnedor.oximetersdk.util;

/**
 * 基本数据处理
 */
public class VpBaseUtil {


    /**
     * 保留 num位小数
     */
    public static double getPositionDouble(double value, int num) {

        // For example, 3.14159 with num 2 gives 314 and then 3.14; the cast truncates toward zero.
        int intNum = (int) (value * Math.pow(10, num));

        double v = ((intNum * 1.0) / Math.pow(10, num));

        return v;
    }
}
