/*
 * Asks the detail screens to reload their comments after one was posted.
 */
package com.belvaren.modle.event;

public class CommentRefreshEvent {
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
