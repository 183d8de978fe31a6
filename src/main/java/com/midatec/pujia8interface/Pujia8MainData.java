/*
 * Reads the plug-in's settings from a JSON asset into one object held for the whole process, which
 * the activities read during start-up. Gson fills fields by name, so a key missing from the file
 * leaves its field null.
 */
package com.midatec.pujia8interface;

import android.content.Context;

import com.google.gson.Gson;
import com.midatec.pujia8interface.ads.Pujia8ADSModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/** The settings, read from assets/pujia8_main_data.json. */
public class Pujia8MainData {
    /**
     * Shared by every activity; tests set it back to null so that the next load reads the asset
     * again.
     */
    public static Pujia8MainData data;
    /** google, web (any other text) or empty for no payment */
    public String payway;
    public Pujia8ADSModel.MainModel ads;
    public String tapdbid;

    /** Reads the settings once; a data already set stays. */
    public static void load(Context context) {
        if (data != null) {
            return;
        }
        // The reader is closed on every path, and an unreadable asset becomes an unchecked
        // exception, so start-up stops rather than going on with data still null.
        try (Reader reader = new InputStreamReader(context.getAssets().open("pujia8_main_data.json"), "UTF-8")) {
            data = new Gson().fromJson(reader, Pujia8MainData.class);
        } catch (IOException e) {
            throw new IllegalStateException("pujia8_main_data.json", e);
        }
    }
}
