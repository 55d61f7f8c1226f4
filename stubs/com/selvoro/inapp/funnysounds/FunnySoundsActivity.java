/*
 * Stand-in for the funnysounds game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.funnysounds;

import com.selvoro.inapp.GameStandIn;

public class FunnySoundsActivity extends GameStandIn {
}
