/*
 * Worker thread that opens an HTTP connection to fileUrl, reads the reported content length and
 * stores it in result as a readable size string. Every path through run ends in callback, which
 * sets flag, so a caller can poll flag and then read result, which stays null after a malformed
 * URL, a failed request or an unknown length.
 */
package com.belvaren.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xutils.common.util.LogUtil;

public class ThreadSize extends Thread {
    String fileUrl;
    boolean flag = false;

    /**
     * 文件大小
     */
    String result = null;

    public ThreadSize() {
        super();
        System.out.println("this is ThreadSize contruct methud!");
    }

    @Override
    public void run() {
        System.out.println("this is ThreadSize RUN");

        super.run();
        URL url;
        try {
            url = new URL(fileUrl);

        } catch (MalformedURLException e) {
            LogUtil.e("MalformedURLException："+e);
            callback();
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // getContentLength returns -1 when the server reports no length; getResult then
            // returns early and leaves result null.
            long length = conn.getContentLength();
            LogUtil.e("文件大小为："+length+"btye");
            getResult(length);
            callback();
        } catch (IOException e) {
            callback();
            LogUtil.e("IOException："+e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 将文件大小转换，保留两位小数，向上取整
     */
    private void getResult(long length) {
        //文件大小单位
        String[] FILE_SIZE_UNIT = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};
        //文件大小计算基数
        long[] FILE_SIZE_DIVIDE = new long[]{1, 1L << 10, 1L << 20, 1L << 30, 1L << 40, 1L << 50};
        if (length == -1) {
            return;
        } else {
            // Scans from the largest unit down and stops at the first giving a value of at least
            // 1; e.g. 1536 bytes gives 1536/1024 = 1.5 and result "1.5KB", while 500 bytes matches
            // no unit above B and becomes "500B".
            for (int i = FILE_SIZE_UNIT.length - 1; i >= 1; i--) {
                double value = length * 1.0 / FILE_SIZE_DIVIDE[i];
                if (value >= 1) {
                    result = format(value) + FILE_SIZE_UNIT[i];
                    break;
                }
            }
            if (result == null) {
                //bytes
                result = length + FILE_SIZE_UNIT[0];
            }
        }
        LogUtil.e("result:"+result);
    }

   public void callback() {
        System.out.println("子线程执行结束");
        flag = true;
    }

    /**
     * 保留两位小数，向上取整
     */
    private double format(double value) {
        // Rounds up to two decimals: 1.234 gives d = 123.4 and l = 123, so 1.24 is returned; a
        // value already at two decimals is returned unchanged.
        double d = value * 100;
        long l = (long) d;
        if (d > l) {
            return (l + 1) / 100.0;
        }
        return value;
    }
}
