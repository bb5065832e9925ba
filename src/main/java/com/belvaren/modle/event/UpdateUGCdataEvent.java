/*
 * Carries the new post count of a topic.
 */
package com.belvaren.modle.event;

/**
 * Both values are Strings. The new post count arrives as text that a subscriber must parse, and
 * either value stays null if its setter is never called.
 */
public class UpdateUGCdataEvent {
    private String topicid;
    private String dontai;

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getDontai() {
        return dontai;
    }

    public void setDontai(String dontai) {
        this.dontai = dontai;
    }
}
