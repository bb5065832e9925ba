/*
 * Empty marker type with no state to read or set.
 */
package com.belvaren.modle.event;

public class JQEvent {
}
