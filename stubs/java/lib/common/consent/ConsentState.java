/*
 * Stand-in for the ad-consent SDK's consent state (the code also names it
 * consent.sdk.core.ConsentState and ads.consent.core.ConsentState).
 */
package lib.common.consent;

public enum ConsentState {
    UNKNOWN,
    USER_SAID_YES,
    USER_SAID_NO
}
