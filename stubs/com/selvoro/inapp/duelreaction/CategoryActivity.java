/*
 * Stand-in for the duelreaction game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.duelreaction;

import com.selvoro.inapp.GameStandIn;

public class CategoryActivity extends GameStandIn {
}
