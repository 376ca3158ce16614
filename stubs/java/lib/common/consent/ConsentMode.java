/*
 * Stand-in for the ad-consent SDK's consent mode: which answers the consent question offers.
 */
package lib.common.consent;

public enum ConsentMode {
    YES_ONLY,
    YES_AND_NO
}
