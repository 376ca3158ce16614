package com.tallevel.voicechanger.ads;

/**
 * Any value other than DISABLED turns ads on in AdManager.
 */
public enum AdsPersonalization {
    /**
     * Show personalized ads
     */
    PERSONALIZED,

    /**
     * Show non-personalized ads
     */
    NOT_PERSONALZIED,

    /**
     * Request ads designed for families
     */
    DESIGNED_FOR_FAMILIES,

    /**
     * Ads disabled
     */
    DISABLED,
}
