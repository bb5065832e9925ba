/*
 * Contains no fields; delivering an instance is all the information it conveys.
 */
package com.belvaren.modle.event;

public class RefreshFragmentEvent {
}
