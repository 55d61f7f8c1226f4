/*
 * Stand-in for the imagefaker game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.imagefaker;

import com.selvoro.inapp.GameStandIn;

public class StartActivity extends GameStandIn {
}
