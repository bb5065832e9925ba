/*
 * Carries one boolean, hideTitle, which is false unless setHideTitle(true) is called.
 */
package com.belvaren.modle.event;

public class ZhuantiImageEvent {
    private boolean hideTitle;

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }
}
