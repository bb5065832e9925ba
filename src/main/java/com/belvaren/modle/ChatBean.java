/*
 * One line of the chat screen: its text and who said it (type).
 */
package com.belvaren.modle;

public class ChatBean {
    private String message;
    private int type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
