/*
 * A field-free marker class; its type alone distinguishes it from other events.
 */
package com.belvaren.modle.event;

public class GoFUNEvent {
}
