/*
 * Plain fields that Gson fills from the ads part of the settings JSON.
 */
package com.midatec.pujia8interface.ads;

/** The settings of one ads channel; MainModel holds those of every channel. */
public class Pujia8ADSModel {
    public static class MainModel {
        /**
         * Null when the settings have no admob entry.
         */
        public AdmobADSModel admob;
    }

    public static class AdmobADSModel extends Pujia8ADSModel {
        public String appid;
        public String bannerkey;
        public String interkey;
        public String moviekey;
    }
}
