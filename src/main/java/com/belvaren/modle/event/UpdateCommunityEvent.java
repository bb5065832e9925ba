/*
 * Has no members, so there is nothing to fill before sending it.
 */
package com.belvaren.modle.event;

public class UpdateCommunityEvent {
}
