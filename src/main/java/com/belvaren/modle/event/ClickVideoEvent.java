/*
 * Carries the list position of a clicked video to the screens that subscribe to it.
 */
package com.belvaren.modle.event;

public class ClickVideoEvent {
    private int clickPosition;

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }
}
