/*
 * A news channel the user chose, in a table of its own with the same columns as
 * ChannelBeanDB.
 */
package com.belvaren.modle.db;

import com.belvaren.modle.NewsChannelBean;

import org.xutils.db.annotation.Table;

@Table(name = "channelchoice")
public class ChannelChoiceDB extends ChannelBeanDB {
    public ChannelChoiceDB() {
    }

    public ChannelChoiceDB(NewsChannelBean ncb) {
        super(ncb);
    }
}
