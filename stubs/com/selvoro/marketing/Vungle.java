/*
 * Stand-in for the Vungle video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class Vungle extends VideoNetworkStandIn {
}
