/*
 * Holds nothing; receivers react to the class of the object, not its contents.
 */
package com.belvaren.modle.event;

public class GoMXQEvent {
}
