/*
 * Plays the short video the user tapped in a 视听 list: "datalist_diy" holds the loaded list and
 * "position" the tapped one.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.belvaren.modle.NewsBean;

import java.util.List;

public class WatchLittleVideoDiyActivity extends MBaseActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        List<NewsBean> list = (List<NewsBean>) getIntent().getSerializableExtra("datalist_diy");
        NewsBean news = list.get(getIntent().getIntExtra("position", 0));
        videoView.setVideoPath(news.getVideourl());
        videoView.start();
    }
}
