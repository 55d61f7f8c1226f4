/*
 * Stand-in for the Applifier video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class Applifier extends VideoNetworkStandIn {
}
