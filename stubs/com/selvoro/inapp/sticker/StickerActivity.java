/*
 * Stand-in for the sticker game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.sticker;

import com.selvoro.inapp.GameStandIn;

public class StickerActivity extends GameStandIn {
}
