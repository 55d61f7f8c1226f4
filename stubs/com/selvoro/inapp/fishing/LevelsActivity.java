/*
 * Stand-in for the fishing game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.fishing;

import com.selvoro.inapp.GameStandIn;

public class LevelsActivity extends GameStandIn {
}
