/*
 * Asks the news list on screen to scroll back to its top.
 */
package com.belvaren.utils;

public class GoTopEvent {
}
