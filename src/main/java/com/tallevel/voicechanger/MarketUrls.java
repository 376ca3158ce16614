package com.tallevel.voicechanger;

/**
 * Market store URLs of the app.
 */
public final class MarketUrls {
    /**
     * The market-scheme link comes before the web address of the same listing.
     */
    public static final String[] storeUrls = {
            "market://details?id=com.tallevel.voicechanger",
            "http://play.google.com/store/apps/details?id=com.tallevel.voicechanger"
    };
}
