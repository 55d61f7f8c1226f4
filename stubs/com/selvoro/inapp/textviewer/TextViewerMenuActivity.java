/*
 * Stand-in for the textviewer game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.textviewer;

import com.selvoro.inapp.GameStandIn;

public class TextViewerMenuActivity extends GameStandIn {
}
