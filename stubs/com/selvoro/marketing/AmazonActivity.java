/*
 * Stand-in for the AmazonActivity video ad network, which has no SDK here (see VideoNetworkStandIn).
 */
package com.selvoro.marketing;

public class AmazonActivity extends VideoNetworkStandIn {
}
