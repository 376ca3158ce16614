/*
 * Stand-in for the AdMob mediation adapter class, which the code only uses as the key of the
 * network extras it adds to an ad request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
