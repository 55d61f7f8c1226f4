/*
 * Stand-in for the Ogury video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class Ogury extends VideoNetworkStandIn {
}
