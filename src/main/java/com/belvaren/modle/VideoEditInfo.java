/*
 * Pairs a path with a long time value; toString prints both, quoting time as if it were text.
 */
package com.belvaren.modle;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
