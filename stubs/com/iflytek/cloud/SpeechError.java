// Stand-in for iFlytek MSC (not served by the registry): the error a synthesis request ends with.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
