/*
 * Stand-in for the a1to60 game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.a1to60;

import com.selvoro.inapp.GameStandIn;

public class StartActivity extends GameStandIn {
}
