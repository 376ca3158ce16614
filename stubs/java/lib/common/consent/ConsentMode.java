/*
 * Stand-in for the ad-consent SDK's consent mode (the code also names it b.b.b.k): which answers
 * the consent question offers.
 */
package lib.common.consent;

public enum ConsentMode {
    YES_ONLY,
    YES_AND_NO
}
