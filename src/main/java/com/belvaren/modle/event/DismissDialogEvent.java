/*
 * Has no fields, so only its type tells a receiver what happened.
 */
package com.belvaren.modle.event;

public class DismissDialogEvent {
}
