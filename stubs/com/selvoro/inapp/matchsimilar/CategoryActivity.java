/*
 * Stand-in for the matchsimilar game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.matchsimilar;

import com.selvoro.inapp.GameStandIn;

public class CategoryActivity extends GameStandIn {
}
