/*
 * A live room: id, title, picture, host name, start time text and status
 * (0 live, 1 replay, 3 coming).
 */
package com.belvaren.modle;

/**
 * Serializable so a room can be put into an Intent or Bundle; no serialVersionUID is declared, so
 * the JVM computes one from the class shape.
 */
public class LiveItemBean implements java.io.Serializable {
    private String roomID;
    private String roomTitle;
    private String roomPic;
    private String userName;
    private String timeDescription;
    /**
     * status is a primitive int, so a room whose status was never set reads 0, the same value as
     * live; this class cannot tell "unset" from "live".
     */
    private int status;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTimeDescription() {
        return timeDescription;
    }

    public void setTimeDescription(String timeDescription) {
        this.timeDescription = timeDescription;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
