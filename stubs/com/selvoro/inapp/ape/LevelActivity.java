/*
 * Stand-in for the ape game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.ape;

import com.selvoro.inapp.GameStandIn;

public class LevelActivity extends GameStandIn {
}
