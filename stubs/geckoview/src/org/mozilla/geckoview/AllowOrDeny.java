// Stand-in for GeckoView's API: holds only the members this app calls, and renders nothing.
package org.mozilla.geckoview;

/** A navigation delegate's answer to a load request: DENY stops the load before it starts. */
public enum AllowOrDeny {
    ALLOW,
    DENY
}
