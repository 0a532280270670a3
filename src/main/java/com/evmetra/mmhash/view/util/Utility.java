/*
 * Static helpers for the view layer: reshaping Myanmar-script text, turning server timestamps into
 * display strings, checking location providers, showing self-closing no-network dialogs and styled
 * toasts, and storing a push token. The date formatters parse the server string as UTC and format
 * it in the device's default zone. Their day, month and year pieces pass through
 * convertToBurmeseDay and convertToBurmeseMonth. The three token helpers share one preferences
 * file, so removeGCMToken also wipes any other key stored there. requestInterceptor adds two fixed
 * headers to each request made by a RestAdapter it is attached to.
 */
package com.evmetra.mmhash.view.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetra.mmhash.view.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RequestInterceptor;

public class Utility {

    //address
    public static String IPAddress = "192.168.43.25";


    /**
     * Applies a fixed chain of substitutions in order; the patterns given to replaceAll hold no
     * regex metacharacters, so they act as literal replacements. Several steps insert a space
     * before U+1037 after particular sequences. One step swaps U+103C U+103D to U+103D U+103C, and
     * every U+1040 becomes U+101D. A null narration throws NullPointerException at the first call.
     */
    public static String replaceLabel(String narration){
     String  narrationBur = narration
             .replaceAll("\u1010\u103d\u1031\u1037","\u1010\u103d\u1031 \u1037")
             .replaceAll("\u1000\u103d\u1031\u1037","\u1000\u103d\u1031 \u1037")
             .replaceAll("\u101e\u103d\u1031\u1037","\u101e\u103d\u1031 \u1037")
             .replaceAll("\u1018\u103d\u1032\u1037","\u1018\u103d\u1032 \u1037")
             .replace("\u103c\u103d","\u103d\u103c")
             .replaceAll("\u1040","\u101d")
             .replace("\u1019\u103c\u103e","\u1019\u103e\u200b\u103c")
             .replace("\u1016\u103d\u1032\u1037","\u1016\u103d\u1032 \u1037")
             .replace("\u1016\u103d\u1036","\u1016\u103d\u1036 \u1037")
             .replaceAll("\u101b\u103d\u103e\u1031\u1037","\u101b\u103d\u103e\u1031 \u1037")
             .replaceAll("\u101b\u103d\u1031\u1037","\u101b\u103d\u1031 \u1037");
        return  narrationBur;

    }

    /**
     * Returns null when parsing fails; the ParseException is only logged. Example: on a device at
     * UTC+06:30, "2020-01-01T00:00:00.000Z" comes back as "2020-01-01T06:30:00.000Z".
     */
    public static String getShowDateFormat(String date){
        SimpleDateFormat mmeddd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat mmeddd1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Only the parser is pinned to UTC; the formatter keeps the default zone, and that
        // difference is what shifts the clock time.
        mmeddd1.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentTime = new Date();
        String showDate = null;
        try {
            showDate = mmeddd.format(mmeddd1.parse(date));

        } catch (ParseException e) {
            Log.e("exception ", e.getMessage());
            e.printStackTrace();

        }

        Log.e("Convert Time", String.valueOf(showDate));
        return showDate;

    }

    /**
     * Builds "day month year" in Myanmar digits, with the month from convertToBurmeseMonth. It
     * adds a suffix when the date falls on today's local calendar day. The month uses the default
     * locale's "MMM" text, and only English abbreviations are translated, so other locales pass
     * through unchanged. On a ParseException the result is an empty string.
     */
    public static String getShowDateFormatDetail(String date){
        SimpleDateFormat mmeddd = new SimpleDateFormat("MMMM dd yyyy");
        SimpleDateFormat mmeddd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mmeddd1.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MMM");
        StringBuilder showDate = new StringBuilder();
        Date currentTime = new Date();
        try {
            // Only ParseException is caught, so an input shorter than 18 characters throws
            // StringIndexOutOfBoundsException and a null input throws NullPointerException to the
            // caller.
            Date dateCurrent = mmeddd1.parse(date.replace("T", " ").substring(0,18));
            String showDatemmm = mmeddd.format(dateCurrent);
            showDate.append(convertToBurmeseDay(day.format(dateCurrent))+" ");
            showDate.append(convertToBurmeseMonth(month.format(dateCurrent))+" ");
            // The year goes through the digit converter, for example "2021" becomes U+1042 U+1040
            // U+1042 U+1041.
            showDate.append(convertToBurmeseDay(year.format(dateCurrent)));

           // mark dates that fall on the current day
           if( currentTime.getYear() == dateCurrent.getYear()
                   && currentTime.getMonth() == dateCurrent.getMonth()
                   && currentTime.getDate() == dateCurrent.getDate()){
               showDate.append("(\u101a\u1014\u1031.)");
           }

        } catch (ParseException e) {
            Log.e("exception ", e.getMessage());
            e.printStackTrace();

        }


        return showDate.toString();

    }

    /**
     * Relies on the deprecated Date(String) constructor, which throws IllegalArgumentException for
     * text it cannot parse. The result is "dd-MM-yyyy" in the default zone.
     */
    public static String getSimpleFormat(String serverDate){
        Log.e("DateTime ", serverDate);
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        Date date = new Date(serverDate);
        SimpleDateFormat sdfbur = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = ""+sdfbur.format(date);

        return formattedDate;

    }


    /**
     * Same as getShowDateFormatDetail, plus hour and minute, each followed by a fixed
     * Myanmar-script label.
     */
    public static String getShowDateFormatCategoryDetail(String date){
       SimpleDateFormat mmeddd = new SimpleDateFormat("MMMM dd yyyy");
        SimpleDateFormat mmeddd1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mmeddd1.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MMM");
        SimpleDateFormat hour = new SimpleDateFormat("hh");
        SimpleDateFormat minute = new SimpleDateFormat("mm");
        StringBuilder showDate = new StringBuilder();
        Date currentTime = new Date();
        try {
            Date dateCurrent = mmeddd1.parse(date.replace("T", " ").substring(0,18));
            String showDatemmm = mmeddd.format(dateCurrent);
            showDate.append(convertToBurmeseDay(day.format(dateCurrent))+" ");
            showDate.append(convertToBurmeseMonth(month.format(dateCurrent))+" ");
            showDate.append(convertToBurmeseDay(year.format(dateCurrent)));
            // "hh" is the 12-hour clock with no AM/PM marker, so 14:05 shows hour 02. The labels
            // contain no ASCII digits, so the digit converter leaves them unchanged.
            showDate.append(convertToBurmeseDay("  "+hour.format(dateCurrent)+" \u1014\u102c\u101b\u102e "));
            showDate.append(convertToBurmeseDay(minute.format(dateCurrent)+" \u1019\u102d\u1014\u1005\u103a"));

            // mark dates that fall on the current day
            if( currentTime.getYear() == dateCurrent.getYear()
                    && currentTime.getMonth() == dateCurrent.getMonth()
                    && currentTime.getDate() == dateCurrent.getDate()){
                showDate.append("(\u101a\u1014\u1031.)");
            }

        } catch (ParseException e) {
            Log.e("exception ", e.getMessage());
            e.printStackTrace();

        }


        return showDate.toString();

    }

    /**
     * Uses only the leading "yyyy-MM-dd" and parses and formats in the same default zone, so no
     * time shift occurs. For example "2021-03-05T23:00:00Z" gives "05-03-2021". On a
     * ParseException the result is an empty string.
     */
    public static String getShowDateFormatTitleBar(String date){
        Log.e("Title Date ",date);
        SimpleDateFormat mmeddd1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");

        StringBuilder showDate = new StringBuilder();

        SimpleDateFormat sdfbur = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date dateCurrent = mmeddd1.parse(date.replace("T", " ").substring(0,10));
            Log.e("Title Date 2",dateCurrent.toString());
            showDate.append(sdfbur.format(dateCurrent));


        } catch (ParseException e) {
            Log.e("exception ", e.getMessage());
            e.printStackTrace();

        }


        return showDate.toString();

    }

    /**
     * Returns true if either the GPS or the network provider is enabled.
     */
    public static boolean isOpenLocation(Context context) {

        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;

        boolean network_enabled = false;

        // Each provider check has its own try, so an exception from one counts as disabled and
        // does not skip the other check.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (gps_enabled || network_enabled)
            return true;

        return false;

    }

    /**
     * Does nothing when NetworkConfig reports a connection. A value of 1 shows a Myanmar-script
     * message, which is also passed to MMTextUtils.prepareSingleView; any other value shows
     * English text.
     */
    public static void showInternetDialog(Context context, int value){
        if (!NetworkConfig.getNetworkConnected(context)) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.successrequest);
            TextView txtDone = (TextView)dialog.findViewById(R.id.label);
            MMTextUtils text = new MMTextUtils(context);
            if (value ==1){
                txtDone.setText("\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a \u1016\u103d\u1004\u103a.\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a...");
                text.prepareSingleView("\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a \u1016\u103d\u1004\u103a.\u101b\u1014\u103a\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a...",txtDone);

            }else {
                txtDone.setText("Network Problem !!!");
            }


            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // close the dialog after three seconds
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // Cancelling inside the task ends the timer's thread after its single run.
                    timer.cancel();
                }
            };
            timer.schedule(task, 3000);
        }
    }

    /**
     * Builds a toast around a plain TextView so it can apply 16 px padding, white text on the
     * badge colour and a centred position 10 px down. The text is also passed through
     * MMTextUtils.prepareSingleView.
     */
    public static void showToastData(Context context,String text){
        Toast toast = new Toast(context);
        TextView content = new TextView(context);
        content.setText(text);
        MMTextUtils textConvert = new MMTextUtils(context);
        textConvert.prepareSingleView(text,content);
        content.setPadding(16,16,16,16);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(context.getResources().getColor(R.color.badge_default_color));
        toast.setView(content);
        toast.setGravity(Gravity.CENTER,0,10);
        toast.show();

    }

    /**
     * Behaves like showInternetDialog and uses the same layout, three-second auto-dismiss and
     * value rule; only the two messages differ.
     */
    public static void showInternetHomeDialog(Context context, int value){
        if (!NetworkConfig.getNetworkConnected(context)) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.successrequest);
            TextView txtDone = (TextView)dialog.findViewById(R.id.label);
            MMTextUtils text = new MMTextUtils(context);
            if (value ==1){
                txtDone.setText("\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a\u1016\u103d\u1004\u1037\u103a\u1015\u103c\u102e\u1038 Updated Data \u1019\u103b\u102c\u1038\u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f\u1014\u102f\u102f\u102d\u1004\u103a\u1015\u102b\u101e\u100a\u103a...");
                text.prepareSingleView("\u1021\u1004\u103a\u1010\u102c\u1014\u1000\u103a\u1016\u103d\u1004\u1037\u103a\u1015\u103c\u102e\u1038 Updated Data \u1019\u103b\u102c\u1038\u1000\u103c\u100a\u1037\u103a\u101b\u103e\u102f\u1014\u102f\u102f\u102d\u1004\u103a\u1015\u102b\u101e\u100a\u103a...",txtDone);

            }else {
                txtDone.setText("Please open internet to get updated data !!!");
            }


            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // close the dialog after three seconds
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    dialog.dismiss();
                    timer.cancel();
                }
            };
            timer.schedule(task, 3000);
        }
    }

    /**
     * Replaces each ASCII digit with the Myanmar digit U+1040 to U+1049 of the same value. None of
     * the replacements contain ASCII digits, so later steps never disturb earlier output. Example:
     * "05" becomes U+1040 U+1045. A null input gives "".
     */
    public static String convertToBurmeseDay(String digits){
        if (digits!=null){
            digits = digits.replaceAll("0", "\u1040")
                    .replaceAll("1","\u1041")
                    .replaceAll("2","\u1042")
                    .replaceAll("3","\u1043")
                    .replaceAll("4","\u1044")
                    .replaceAll("5","\u1045")
                    .replaceAll("6","\u1046")
                    .replaceAll("7","\u1047")
                    .replaceAll("8","\u1048")
                    .replaceAll("9","\u1049")
                    .replaceAll("10","\u1041\u1040");
        }else {
            digits ="";
        }

        return digits;

    }

    /**
     * Replaces English three-letter weekday abbreviations anywhere in the string. The match is
     * case-sensitive, so "MON" is untouched. A null input gives "".
     */
    public static  String convertToBurmeseDays(String day){
        if (day!=null){
            day = day.replaceAll("Mon", "\u1010\u1014\u1004\u103a\u1039\u101c\u102c")
                    .replaceAll("Tue","\u1021\u1004\u103a\u1039\u1002\u102b")
                    .replaceAll("Wed","\u1017\u102f\u1012\u1039\u1013\u101f\u1030\u1038")
                    .replaceAll("Thu","\u1000\u103c\u102c\u101e\u1015\u1010\u1031\u1038")
                    .replaceAll("Fri","\u101e\u1031\u102c\u1000\u103c\u102c")
                    .replaceAll("Sat","\u1005\u1014\u1031")
                    .replaceAll("Sun","\u1010\u1014\u1004\u103a\u1039\u1002\u1014\u103d\u1031");
        }else {
            day ="";
        }

        return day;

    }

    /**
     * Replaces three-letter English month prefixes anywhere in the string, so a full name keeps
     * its tail: "March" becomes the translated name followed by "ch". A null input gives "".
     */
    public static String convertToBurmeseMonth(String month){

        if (month!=null){
            month = month.replaceAll("Jan", "\u1007\u1014\u1039\u1014\u101d\u102b\u101b\u102e")
                    .replaceAll("Feb","\u1016\u1031\u1031\u1016\u102c\u103a\u101d\u102b\u101b\u102e")
                    .replaceAll("Mar","\u1019\u1010\u103a")
                    .replaceAll("Apr","\u1027\u1015\u101b\u101a\u103a")
                    .replaceAll("May","\u1019\u1031")
                    .replaceAll("Jun","\u1007\u103d\u1014\u103a")
                    .replaceAll("Jul","\u1007\u1030\u101c\u103e\u102d\u102f\u1004\u103a")
                    .replaceAll("Aug","\u1029\u1002\u102f\u1010\u103a")
                    .replaceAll("Sep","\u1005\u1000\u103a\u1010\u1004\u103a\u1018\u102c")
                    .replaceAll("Oct","\u1021\u1031\u102c\u1000\u103a\u1010\u102d\u102f\u1018\u102c")
                    .replaceAll("Nov","\u1014\u102d\u102f\u101d\u1004\u103a\u1018\u102c")
                    .replaceAll("Dec","\u1012\u102e\u1007\u1004\u103a\u1018\u102c");
        }else {
            month ="";
        }


        return month;

    }

    public static String changeFromZawgyiToUni(String zawgyi){

        // Delegates the conversion entirely to Rabbit.zg2uni.
        return Rabbit.zg2uni(zawgyi);

    }

    //save GCM token to save preference
    public static void saveGCMToken(String token, Context context){
        // saveGCMToken, removeGCMToken and isGCMTokenMissing all share the "MyPref" file.
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token); // Storing string
        // commit writes synchronously, so a following isGCMTokenMissing call sees the token.
        editor.commit(); // commit changes
    }

    //clear all saved preferences, including the token
    public static void removeGCMToken(Context context){
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clear is applied at commit before any puts in the same editor, so the file ends up
        // empty.
        editor.clear();
        editor.commit(); // commit changes
    }

    /**
     * Each request intercepted here gets the same two fixed headers; no per-request value is read.
     */
    public static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {

            request.addHeader("Accept", "application/vnd.yourapi.v1.full+json");
            request.addHeader("x-access-token","YOUR_ACCESS_TOKEN");
        }
    };

    //check GCM token at preference; returns true when no token is stored
    public static boolean isGCMTokenMissing(Context context){
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Only an absent key yields the null default, so any stored value counts as present.
        if(pref.getString("token", null)!=null){
            Log.e("TOKEN ","exist");
            return false;
        }
        Log.e("TOken ","not exist");
        return true;

    }
}
