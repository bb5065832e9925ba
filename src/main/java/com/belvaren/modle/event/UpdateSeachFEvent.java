/*
 * Empty class used as a signal with no payload.
 */
package com.belvaren.modle.event;

public class UpdateSeachFEvent {
}
