/*
 * Picks a drawable resource id for a weather condition. Three condition ids (500, 501, 212) take
 * priority, then the OpenWeatherMap icon code decides, with w01d as the fallback.
 */
package com.evmetra.mmhash.view.util;

import com.evmetra.mmhash.view.R;

public class WeatherIconMapper {

    /**
     * Return the resource Id given the weather icon from openweather
     * @param icon the weather icon
     * @param id the weather condition id
     * @return the resource Id
     */
    public static int getWeatherResource(String icon,int id){
        // The ids are checked before the icon, so id 500 with icon "01d" still gives w500d. The
        // icon is only dereferenced when the id matches none of them.
        if(id==500){
            return R.drawable.w500d;
        }
        else if(id==501){
            return R.drawable.w501d;
        }
        else if(id==212){
            return R.drawable.w212d;
        }
        else if(icon.equals("01d")){
           return  R.drawable.w01d;
        }
        else if(icon.equals("01n")){
            // Only the clear-sky code has its own night drawable; other day and night pairs share
            // one image.
            return R.drawable.w01n;
                }
        else if(icon.equals("02d") || icon.equals("02n")){
            return R.drawable.w02d;
        }
        else if(icon.equals("03d") || icon.equals("03n")){
            return R.drawable.w03d;
        }
        else if(icon.equals("03d") || icon.equals("03n")){
            return R.drawable.w03d;
                    }
        else if(icon.equals("04d") || icon.equals("04n")){
            return R.drawable.w04d;
                  }
        else if(icon.equals("09d") || icon.equals("09n")){
            // Icon groups 09, 10 and 11 reuse the drawables of ids 500, 501 and 212. For example,
            // icon "10n" with id 520 gives w501d.
            return R.drawable.w500d;
        }
        else if(icon.equals("10d") || icon.equals("10n")){
            return R.drawable.w501d;
        }
        else if(icon.equals("11d") || icon.equals("11n")){
            return R.drawable.w212d;
        }
        else if(icon.equals("13d") || icon.equals("13n")){
            return R.drawable.w13d;
        }
        else if(icon.equals("50d") || icon.equals("50n")){
            return R.drawable.w50d;
        }
        else{
            // Any unrecognised icon code falls back to the clear-day image.
            return R.drawable.w01d;
        }

    }
}
