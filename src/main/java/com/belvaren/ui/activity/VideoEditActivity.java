package com.belvaren.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 视频剪辑的替身（剪辑要用的 FFmpeg 无法获得）。视频剪辑：FabuActivity2 带着 "fileurl"、"cid" 打开，剪好后以 resultCode 777 返回
 * "leftprogress"、"rightprogress"。返回时不带结果，发布页保留整段视频。
 */
public class VideoEditActivity extends AppCompatActivity {
}
