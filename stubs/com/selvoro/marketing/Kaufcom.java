/*
 * Stand-in for the Kaufcom video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class Kaufcom extends VideoNetworkStandIn {
}
