/*
 * No data inside; the class itself is the signal.
 */
package com.belvaren.modle.event;

public class GotoSelectSqEvent {
}
