/*
 * Stand-in for the kidspaint game, which is not part of this app (see GameStandIn).
 */
package com.selvoro.inapp.kidspaint;

import com.selvoro.inapp.GameStandIn;

public class KidsPaintActivity extends GameStandIn {
}
