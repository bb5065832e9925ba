package com.belvaren.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of cache folders for the settings screen.
 */
public class GetFileSizeUtil {

    private static GetFileSizeUtil instance;

    public static synchronized GetFileSizeUtil getInstance() {
        if (instance == null) {
            instance = new GetFileSizeUtil();
        }
        return instance;
    }

    /** Bytes in dir and everything under it; 0 for a missing folder. */
    public long getFileDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileDirSize(f);
            }
        }
        return size;
    }

    /** 512 gives "512B", 2048 gives "2.00K", and so on through M and G. */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
