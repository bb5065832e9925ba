/*
 * Holds whether a card of the fly-card deck has been selected; SingleAddPageTransformer shows and
 * hides the pages only while it is set.
 */
package com.belvaren.flycard;

public class FlyCardFrament {
    public static boolean isPageSelected;
}
