/*
 * Carries no fields; receiving an instance of this class is the entire message.
 */
package com.belvaren.modle.event;

public class CancelDialogEvent {
}
