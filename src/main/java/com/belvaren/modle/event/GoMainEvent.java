/*
 * Carries pagePosition, 0 until set; unlike some events here its setter returns void.
 */
package com.belvaren.modle.event;

public class GoMainEvent {
    private int pagePosition;

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }
}
