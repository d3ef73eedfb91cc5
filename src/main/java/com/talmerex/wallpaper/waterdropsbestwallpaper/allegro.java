/*
 * Holds a vishwanath reference next to a long; it has no behavior.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

public class allegro {
    public vishwanath thief;

    public long vidyadhara;
}
