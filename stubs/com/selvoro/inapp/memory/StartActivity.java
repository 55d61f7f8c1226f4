/*
 * Stand-in for the memory game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.memory;

import com.selvoro.inapp.GameStandIn;

public class StartActivity extends GameStandIn {
}
