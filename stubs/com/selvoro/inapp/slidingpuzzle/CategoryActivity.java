/*
 * Stand-in for the slidingpuzzle game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.slidingpuzzle;

import com.selvoro.inapp.GameStandIn;

public class CategoryActivity extends GameStandIn {
}
