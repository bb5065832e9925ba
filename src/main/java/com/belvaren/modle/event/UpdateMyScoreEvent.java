/*
 * Declares no fields, so every instance is interchangeable with any other.
 */
package com.belvaren.modle.event;

public class UpdateMyScoreEvent {
}
