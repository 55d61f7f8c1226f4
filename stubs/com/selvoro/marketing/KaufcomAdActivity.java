/*
 * Stand-in for the KaufcomAdActivity video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class KaufcomAdActivity extends VideoNetworkStandIn {
}
