/*
 * Shows the news list of one channel, taken from the NewsBean passed as "bean". onCreate builds a
 * NewsChannelBean that carries only that tid, adds a NewsItemFragment for it to the frame and uses
 * the channel name as the title. On pause it stops any speech synthesis, posts an
 * UpdateVoicePlayEvent with play set to false for the stored play item and clears that record; it
 * also stops the MediaPlayer, which is released in onDestroy.
 */
package com.belvaren.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnevo.R;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.NewsChannelBean;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 新闻频道详情页面.
 */
public class PindaoDetailActivity extends BaseActivity {
    @ViewInject(R.id.pindao_frame)
    private FrameLayout pindao_frame;
    @ViewInject(R.id.pindao_title)
    private TextView top_title;
    private NewsBean newsBean;
    private MediaPlayer player = new MediaPlayer();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindao_detail_activity);
        ViewUtils.inject(this);
        setBRPriority(12);
        // The "bean" extra must be present, since its tid and name are read directly.
        newsBean = (NewsBean) getIntent().getSerializableExtra("bean");
        NewsChannelBean channelBean = new NewsChannelBean();
        channelBean.setTid(newsBean.getTid());
        NewsItemFragment fragment = NewsItemFragment.newInstance(0, channelBean);
        fragment.setdontposthideevent();
        fragment.setTitle(newsBean.getTidname());
        // The fragment is added once here, and the title is set from the same channel name.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.pindao_frame, fragment);
        ft.commit();
        top_title.setText(newsBean.getTidname());
    }


    @OnClick(R.id.pindao_back)
    private void doback(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            // The event carries the tid, position and nid stored for the current playback, so
            // listeners can mark that item as stopped.
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            // Clearing the stored play item after the event means no item is left recorded as
            // playing.
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        // stop is called only while playing.
        if (player.isPlaying()) {
            player.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistBR();
        // The player is released once the activity is gone and cannot be used again after this.
        player.release();
    }

}
