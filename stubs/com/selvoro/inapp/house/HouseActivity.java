/*
 * Stand-in for the house game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.house;

import com.selvoro.inapp.GameStandIn;

public class HouseActivity extends GameStandIn {
}
