/*
 * Three video clarity levels; MIDDLE is declared last, so ordinal order (HIGH 0, LOW 1, MIDDLE 2)
 * is not quality order.
 */
package com.belvaren.ui.video.utils;

public enum ClarityType {
    HIGH,
    LOW,
    MIDDLE
}
