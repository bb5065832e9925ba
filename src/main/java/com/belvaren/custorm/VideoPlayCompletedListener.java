/*
 * Told by a video controller when its video has played to the end, with the list position to
 * scroll on to.
 */
package com.belvaren.custorm;

public interface VideoPlayCompletedListener {
    void smoothToNextItem(int position);
}
