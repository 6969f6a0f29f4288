/*
 * Rates air quality by grading PM2.5, CO and TVOC separately as 0, 1 or 2 and returning the worst
 * of the three grades.
 */
package com.weltezo.health.utils;

/**
 * 计算空气质量
 */

public class AirQualityUtil {

    /**
     * @return 0优, 1良, 2差
     */
    public static int getAirQuality(Integer pm25, Float co, Float tvoc){
        //获取pm25指数对应空气质量
        int pm = 0;
        // Negative readings match no branch and keep grade 0; a null argument throws
        // NullPointerException on unboxing.
        if(0 <= pm25 && pm25 <= 35){
            pm = 0;
        }else if(35 < pm25 && pm25 <= 75){
            pm = 1;
        }else if(pm25 > 75){
            pm = 2;
        }

        //获取CO指数对应空气质量
        int coDex = 0;
        if(0 <= co && co <= 30){
            coDex = 0;
        }else if(30 < co && co <= 50){
            coDex = 1;
        }else if(co > 50){
            coDex = 2;
        }

        //获取TVOC指数对应空气质量
        int tvocDex = 0;
        if(0 <= tvoc && tvoc <= 0.5){
            tvocDex = 0;
        }else if(0.5 < tvoc && tvoc <= 0.9){
            tvocDex = 1;
        }else if(tvoc > 0.9){
            tvocDex = 2;
        }

        // Example: pm25 50 gives 1, co 10 gives 0 and tvoc 1.0 gives 2, so the result is 2.
        return Math.max(Math.max(pm, coDex), tvocDex);
    }
}
