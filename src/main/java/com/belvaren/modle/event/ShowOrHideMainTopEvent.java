/*
 * Shows or hides the main screen's top bar.
 */
package com.belvaren.modle.event;

public class ShowOrHideMainTopEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
