/*
 * Works out ffmpeg transcoding arguments for a video and checks whether a compressed copy is still
 * intact. buildCommand reads FFprobeKit media information, takes the frame rate and height from
 * getFrameRateAndHeight, maps the height through getFrameHeight, picks a bitrate with getBitrate
 * and joins them into one argument string. checkIsFileExistAndCompleted compares the MD5 from
 * getFileChecksum with a hash SPUtil keeps for the source video path.
 */
package com.calmeza.utils;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.arthenica.ffmpegkit.StreamInformation;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.SPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Objects;

import org.xutils.common.util.LogUtil;

public class FfmpegUtils {
    /**
     * Below 540 the height shrinks by a fifth, so 500 becomes 400. Above that the bands are tried
     * in order, so 720 gives 540, 1080 gives 960 and anything over 2236.8 gives 540.
     */
    private static double getFrameHeight(double frameHeight) {
        if (frameHeight < 540) {
            return frameHeight * 0.8;
        } else if (frameHeight <= 960) {
            return 540;
        } else if (frameHeight <= 1276.8000000000002) {
            return 960;
        } else if (frameHeight <= 1593.6) {
            return 840;
        } else if (frameHeight <= 1920) {
            return 720;
        } else if (frameHeight <= 2236.8) {
            return 600;
        }
        return 540;
    }

    /**
     * Index 0 holds the argument line with quoted paths, and index 1 holds the FFprobe duration
     * string. The frame rate is cut to 80 percent, so a 30 fps source is written as -r 24.0.
     */
    public static String[] buildCommand(String input, String output) {
        MediaInformationSession session = FFprobeKit.getMediaInformation(input);
        MediaInformation mediaInformation = session.getMediaInformation();
        String[] command = new String[2];
        if (mediaInformation != null) {
            command[1] = mediaInformation.getDuration();
            mediaInformation.getSize();
        }
        double[] frameArr = getFrameRateAndHeight(mediaInformation);
        double fps = frameArr[0] * 0.8;
        double frameHeight = getFrameHeight(frameArr[1]);
        // A width of -2 lets ffmpeg choose a width that keeps the aspect ratio and stays divisible
        // by 2.
        String cmd = "-i \"" + input + "\" -vcodec h264_mediacodec -preset ultrafast -acodec copy -b:v " + getBitrate(mediaInformation) + "k "
                + "-vf scale=-2:" + frameHeight + " -r " + fps + " -y \"" + output + "\"";
        command[0] = cmd;
        return command;
    }

    /**
     * Returns true only when the file exists and its MD5 equals the hash stored under videoPath. A
     * missing file returns false without being hashed.
     */
    public static boolean checkIsFileExistAndCompleted(String path, String videoPath) {
        File file = new File(path);
        boolean isExit = false;
        if (file.exists()) {
            String md5 = null;
            try {
                md5 = getFileChecksum(MessageDigest.getInstance("MD5"), file);
            } catch (Exception e) {
            }
            if (Objects.equals(md5, SPUtil.getInstance().getCompressVideoHashCode(videoPath))) {
                isExit = true;
            }
        }
        return isExit;
    }


    /**
     * Feeds the file to the digest in 1024-byte chunks and returns lowercase hex. Adding 0x100 and
     * then dropping the first character keeps leading zeros: byte 0x0a becomes 266, which prints
     * as 10a and is cut to 0a.
     */
    public static String getFileChecksum(MessageDigest digest, File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);

        try {
            byte[] byteArray = new byte[1024];
            int bytesCount = 0;

            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        } finally {
            fis.close();
        }

        byte[] bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * The source bitrate is divided by 1000 to give kilobits per second. Rates under 540 are kept.
     * Rates under 1020 keep 30 percent of the excess over 540, so 800 gives 618. Higher rates step
     * from 720 up to a cap of 1020. An unparsable rate counts as 540 and yields 540.
     */
    private static double getBitrate(MediaInformation mediaInformation) {
        double originbitrate;
        try {
            originbitrate = Double.parseDouble(mediaInformation.getBitrate()) / 1000;
        } catch (NumberFormatException | NullPointerException e) {
            LogUtil.e("无法解析视频比特率：" + e);
            originbitrate = 540;
        }

        double newbitrate;
        if (originbitrate < 540) {
            newbitrate = originbitrate;
        } else if (originbitrate < 1020) {
            newbitrate = 540 + (originbitrate - 540) * 0.3;
        } else if (originbitrate < 120 * 51) {
            newbitrate = 720;
        } else if (originbitrate < 120 * 102) {
            newbitrate = 780;
        } else if (originbitrate < 120 * 153) {
            newbitrate = 840;
        } else if (originbitrate < 120 * 204) {
            newbitrate = 900;
        } else if (originbitrate < 120 * 255) {
            newbitrate = 960;
        } else {
            newbitrate = 1020;
        }
        return newbitrate;
    }


    /**
     * Returns the frame rate and then the height, and the last video stream sets both. The height
     * defaults to 720 when no height was read. The rate stays 30 unless a positive rate was
     * parsed, and a rate string that fails to parse also leaves 30.
     */
    private static double[] getFrameRateAndHeight(MediaInformation mediaInformation) {
        double averageFps = 30;
        long videoHeight = -1;

        if (mediaInformation != null) {
            List<StreamInformation> streams = mediaInformation.getStreams();
            double frameFps = -1;
            if (streams != null) {
                for (int i = 0; i < streams.size(); i++) {
                    StreamInformation stream = streams.get(i);
                    if (streams != null) {
                        String codecType = stream.getStringProperty("codec_type");
                        if ("video".equals(codecType)) {
                            // 获取帧率
                            String frameRate = stream.getAverageFrameRate();
                            // 获取视频高度
                            videoHeight = stream.getHeight();
                            if (frameRate != null && !frameRate.isEmpty()) {

                                frameFps = 30;
                                try {
                                    frameFps = evaluateFramerate(frameRate);
                                } catch (Exception e) {
                                }
                                System.out.println("FPS: " + frameFps);
                            }
                        } else if ("audio".equals(codecType)) {

                        }
                    }
                }
            }

            if (videoHeight > -1) {
                System.out.println("帧高度为：" + videoHeight);
            } else {
                videoHeight = 720;
            }

            if (frameFps > 0) {
                System.out.println("帧速率为：" + frameFps);
                averageFps = frameFps;
            } else {
                System.err.println("未能找到有效的帧速率");
            }
        } else {
            System.err.println("无法获取媒体信息");
            videoHeight = 720;
        }
        return new double[]{averageFps, videoHeight};
    }

    // 辅助方法用于评估帧速率字符串
    public static double evaluateFramerate(String frameRate) {
        // Accepts fraction form, so 30000/1001 gives about 29.97, and plain numbers such as 25.
        String[] parts = frameRate.split("/");
        if (parts.length == 2) {
            return Double.parseDouble(parts[0]) / Double.parseDouble(parts[1]);
        } else {
            return Double.parseDouble(frameRate);
        }
    }

    /**
     * Appends name= and the file name to the fixed prefix, then returns the MD5 of the result from
     * CipherUtils.
     */
    public static String generateSign(String fileName) {
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR_SIGN_SECRET");
        sb.append("name=").append(fileName);
        return CipherUtils.md5(sb.toString());
    }
}
