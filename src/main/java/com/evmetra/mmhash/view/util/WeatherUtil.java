/*
 * Weather display helpers. They pick a coloured line drawable from a temperature, resolve a
 * language setting, format Unix-seconds timestamps as HH:mm, and turn OpenWeatherMap condition
 * codes into icon codes that WeatherIconMapper recognises. keyString and iconURL hold the service
 * key and the base address for icon images.
 */
package com.evmetra.mmhash.view.util;

import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.util.UnitUtility;
import com.survivingwithandroid.weather.lib.util.WeatherUtility;
import com.evmetra.mmhash.view.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeatherUtil {

    public static String keyString = "YOUR_OPENWEATHERMAP_API_KEY";

    public static String iconURL = "http://openweathermap.org/img/w/";


    /**
     * Works in Celsius: a non-metric config has the value converted by UnitUtility.toCelcius
     * first.
     */
    public static int getResource(float temp, WeatherConfig cfg) {
        float t = temp;
        if (!WeatherUtility.isMetric(cfg.unitSystem))
            t = UnitUtility.toCelcius(temp);

        int resId=0;
        // Below 10 gives blue, 10 to 24 inclusive gives green and above 24 gives red. For example,
        // 24.0 is green and 24.1 is red. NaN fails every test and returns 0.
        if(t<10) {
            resId = R.drawable.line_shape_blue;
        } else if ((t>=10) && (t<=24)) {
            resId = R.drawable.line_shape_green;
        } else if (t>24) {
            resId = R.drawable.line_shape_red;
        }
        return resId;
    }

    /**
     * A null setting gives "en" and "system" (any case) gives the device locale's language code.
     * Any other value returns null.
     */
    public static String getLanguage(String language) {
        if(language == null)
            return "en";
        else if(language.equalsIgnoreCase("system"))
            return Locale.getDefault().getLanguage();
        else
            return null;
    }

    public static String convertDate(long timestamp){
        SimpleDateFormat sdf  = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds and is scaled to milliseconds. With the formatter set to the
        // calendar's default zone, 3600 on a UTC device prints "01:00".
        calendar.setTimeInMillis(timestamp * 1000);
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }




    /**
     * Leading-digit groups are tested before the 800 series: "521" gives "10d". "800" must match
     * exactly to give "01d", and "801" to "804" match by prefix. Any other code, such as "805" or
     * "900", returns "".
     */
    public static String iconImageIndex(final String weatherCode) {

        String iconCode="";

        if (weatherCode.startsWith("2")) {
             iconCode = "11d";
        }
        else if (weatherCode.startsWith("3")) {
             iconCode = "09d";
        }
        else if (weatherCode.startsWith("5")) {
            iconCode = "10d";
        }
        else if (weatherCode.startsWith("6")) {
            iconCode = "13d";
        }
        else if (weatherCode.startsWith("7")) {
            iconCode = "50d";
        }
        else if (weatherCode.equals("800")) {
             iconCode = "01d";
        }
        else if (weatherCode.startsWith("801")) {
             iconCode =  "02d";
        }
        else if (weatherCode.startsWith("802")) {
             iconCode = "03d";
        }
        else if (weatherCode.startsWith("803")) {
             iconCode = "04d";
        }
        else if (weatherCode.startsWith("804")) {
            iconCode = "04d";
        }

        return iconCode;
    }



}
