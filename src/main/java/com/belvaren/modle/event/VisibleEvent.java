/*
 * An event without data that the news list subscribes to.
 */
package com.belvaren.modle.event;

public class VisibleEvent {

}
