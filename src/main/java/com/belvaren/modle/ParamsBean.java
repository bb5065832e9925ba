/*
 * The signed request body that asks the video service for a file's status.
 */
package com.belvaren.modle;

public class ParamsBean {
    /**
     * fileId is a primitive int and reads 0 if never set.
     */
    private int fileId;
    private String nonce;
    /**
     * timestamp is an int, so it can hold seconds since the epoch but not milliseconds: current
     * milliseconds exceed Integer.MAX_VALUE (2147483647).
     */
    private int timestamp;
    /**
     * sign is only stored; nothing here computes or checks it.
     */
    private String sign;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
