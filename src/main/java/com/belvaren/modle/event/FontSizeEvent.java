/*
 * Carries the text size the user chose.
 */
package com.belvaren.modle.event;

/**
 * The no-argument constructor leaves fontSize at 0. A subscriber that receives an event built this
 * way, without a setFontSize call, reads 0.
 */
public class FontSizeEvent {
    private int fontSize;

    public FontSizeEvent() {
    }

    public FontSizeEvent(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
