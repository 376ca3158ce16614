/*
 * Stand-in for the ad-consent SDK's consent state.
 */
package lib.common.consent;

public enum ConsentState {
    UNKNOWN,
    USER_SAID_YES,
    USER_SAID_NO
}
