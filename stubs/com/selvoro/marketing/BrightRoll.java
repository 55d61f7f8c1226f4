/*
 * Stand-in for the BrightRoll video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class BrightRoll extends VideoNetworkStandIn {
}
