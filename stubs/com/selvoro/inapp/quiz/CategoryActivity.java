/*
 * Stand-in for the quiz game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.quiz;

import com.selvoro.inapp.GameStandIn;

public class CategoryActivity extends GameStandIn {
}
