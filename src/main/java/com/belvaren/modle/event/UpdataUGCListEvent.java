/*
 * A stateless marker whose type alone carries the meaning.
 */
package com.belvaren.modle.event;

public class UpdataUGCListEvent {
}
