/*
 * A video channel the user chose, in a table of its own with the same columns as
 * VideoChannelBeanDB.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.VideoChannelBean;

import org.xutils.db.annotation.Table;

@Table(name = "videochannelchoice")
public class VideoChannelChoiceDB extends VideoChannelBeanDB {
    public VideoChannelChoiceDB() {
    }

    public VideoChannelChoiceDB(VideoChannelBean vcb) {
        super(vcb);
    }
}
