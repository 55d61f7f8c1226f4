/*
 * Stand-in for the reaction game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.reaction;

import com.selvoro.inapp.GameStandIn;

public class LevelActivity extends GameStandIn {
}
