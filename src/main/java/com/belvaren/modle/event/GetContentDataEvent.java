/*
 * Carries a way int, 0 by default; setWay returns this for chaining.
 */
package com.belvaren.modle.event;

public class GetContentDataEvent {
    private int way;

    public int getWay() {
        return way;
    }

    public GetContentDataEvent setWay(int way) {
        this.way = way;
        return this;
    }
}
