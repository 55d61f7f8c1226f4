/*
 * Stand-in for the AdColony video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class AdColony extends VideoNetworkStandIn {
}
