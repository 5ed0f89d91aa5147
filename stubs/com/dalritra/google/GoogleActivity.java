/*
 * Stand-in for the game's Google Play sign-in layer, which is not rebuilt: it adds nothing to the
 * game activity, so the request codes that MainActivity hands up simply reach Activity.
 */
package com.dalritra.google;

import com.dalritra.funtero.FunteroMain;

public class GoogleActivity extends FunteroMain {
}
