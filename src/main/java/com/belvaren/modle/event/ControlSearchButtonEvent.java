/*
 * Carries one position int, 0 until set; setPosition returns this for chained construction.
 */
package com.belvaren.modle.event;

public class ControlSearchButtonEvent {
    private int position;

    public ControlSearchButtonEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
