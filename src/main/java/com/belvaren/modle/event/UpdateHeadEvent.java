/*
 * Stateless event object; receivers act on its type only.
 */
package com.belvaren.modle.event;

public class UpdateHeadEvent {
}
