// Stand-in for FFmpegKit (not served by the registry): an ffmpeg exit code.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    private static final int SUCCESS = 0;
    private static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
