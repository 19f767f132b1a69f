/*
 * Static accessors for one private SharedPreferences file named by AllData.MAIN_PREFS. Every
 * method opens that file by name and reads or writes a single key. Getters return a fixed fallback
 * when the key is absent. Setters commit with apply, which updates the in-memory copy at once and
 * writes to disk in the background. Some keys are AllData constants and others are string
 * literals, so each getter and setter pair has to spell its key the same way.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Defaults to true, so full-screen mode is on until a false is stored. The result is a boxed
     * Boolean.
     */
    public static Boolean IsFullScreenActivity(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.IS_FULL_SCREEN, true);
    }

    /**
     * Stored under the literal "BannerIsAdmob", which isBannerIsAdmob reads back with a default of
     * false.
     */
    public static void setBannerAdmob(Context activity, boolean isAdmob) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("BannerIsAdmob", isAdmob);
        editor.apply();
    }

    /**
     * Returns false until a true is stored under AllData.NUMBER_FORMET.
     */
    public static boolean getNumberFormet(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.NUMBER_FORMET, false);
    }

    /**
     * Returns false when AllData.BACK_ENABLE was never written.
     */
    public static boolean getBackEnable(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.BACK_ENABLE, false);
    }

    /**
     * Falls back to an empty string rather than null, so callers can use the result directly.
     */
    public static String getBlockString(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString(AllData.BLOCK_STRING, "");
    }

    /**
     * Returns false until a custom background choice is stored.
     */
    public static boolean isCustomBackgroundChoose(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND, false);
    }

    /**
     * Paired with isInterstitialIsAdmob through the literal key "InterstitialIsAdmob".
     */
    public static void setInterstitialAdmob(Context activity, boolean isAdmob) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("InterstitialIsAdmob", isAdmob);
        editor.apply();
    }

    public static boolean isInterstitialIsAdmob(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean("InterstitialIsAdmob", false);
    }

    /**
     * The value is stored as a string and parsed here. An absent key gives "1", which parses to 1,
     * and a stored "3" gives 3. A stored text that is not a whole number makes parseInt throw
     * NumberFormatException.
     */
    public static Integer getAnimation(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return Integer.parseInt(prefs.getString(AllData.ANIMATION_NAME, "1"));
    }

    /**
     * Reads the flag written by setBannerAdmob. It is false when nothing has been stored yet.
     */
    public static boolean isBannerIsAdmob(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean("BannerIsAdmob", false);
    }

    /**
     * Returns null when nothing has been stored, so callers must check before using the value.
     */
    public static String getADRes(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString("ADRes", null);
    }

    /**
     * Because apply updates memory first, a getADRes call right after this one sees the new value
     * even if the disk write is still pending.
     */
    public static void setADRes(Context activity, String Res) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ADRes", Res);
        editor.apply();

    }

    /**
     * Returns null until setADWebService has stored a value under "ADWebService".
     */
    public static String getADWebService(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString("ADWebService", null);
    }

    public static void setADWebService(Context activity, String Res) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ADWebService", Res);
        editor.apply();

    }

    /**
     * Returns false until a true is stored under AllData.APP_INTRO.
     */
    public static Boolean getIntro(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.APP_INTRO, false);
    }

    /**
     * Returns null when absent, following the same pattern as getADRes.
     */
    public static String getValbeDorCallThemeRes(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString("ValbeDorCallThemeRes", null);
    }

    /**
     * Writes the key that getValbeDorCallThemeRes reads. Passing null stores null, so the getter
     * then returns null.
     */
    public static void setValbeDorCallThemeRes(Context activity, String Res) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ValbeDorCallThemeRes", Res);
        editor.apply();

    }

    /**
     * Returns null until setValbeDorCallThemeWebService has stored a value.
     */
    public static String getValbeDorCallThemeWebService(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString("ValbeDorCallThemeWebService", null);
    }

    public static void setValbeDorCallThemeWebService(Context activity, String Res) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ValbeDorCallThemeWebService", Res);
        editor.apply();

    }

    /**
     * Defaults to true, so the incoming-call feature counts as enabled before any setting exists.
     */
    public static boolean getEnableIncomming(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.ENABLE_INCOMMING, true);
    }

    /**
     * Defaults to true, the same as the incoming setting.
     */
    public static boolean getEnableOutgoing(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getBoolean(AllData.ENABLE_OUTGOING, true);
    }

    /**
     * Returns 100 when no ringtone has been stored. The value is read as an int, so the key must
     * have been written with putInt.
     */
    public static int getSelectedRingtone(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getInt(AllData.RINGTONE, 100);
    }

    /**
     * Returns null until setTocken stores a value under the literal "Tocken".
     */
    public static String getTocken(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString("Tocken", null);
    }

    /**
     * Overwrites any earlier value. The getter must use the same "Tocken" spelling to read it
     * back.
     */
    public static void setTocken(Context activity, String Tocken) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Tocken", Tocken);
        editor.apply();

    }

    /**
     * Stores the count under the literal key "IntCount".
     */
    public static void setInterstitialCount(Context activity, int IntIndex) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("IntCount", IntIndex);
        editor.apply();

    }

    /**
     * Returns null when AllData.PAYLOAD has never been written.
     */
    public static String getPayload(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        return prefs.getString(AllData.PAYLOAD, null);
    }

    /**
     * Uses the same AllData.PAYLOAD key as getPayload, so the two stay in step.
     */
    public static void setPayload(Context activity, String payload) {
        SharedPreferences prefs = activity.getSharedPreferences(
                AllData.MAIN_PREFS, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AllData.PAYLOAD, payload);
        editor.apply();

    }
}
