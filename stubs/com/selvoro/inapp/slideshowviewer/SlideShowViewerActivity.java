/*
 * Stand-in for the slideshowviewer game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.slideshowviewer;

import com.selvoro.inapp.GameStandIn;

public class SlideShowViewerActivity extends GameStandIn {
}
