/*
 * Shows one community topic. It reads a UGCBean from the intent, builds a ForumListFragment for it
 * and gives it an inflated header with the forum name. When an UpdateUGCdataEvent arrives for the
 * same topic id, the header's activity count is updated. On pause it stops speech synthesis and
 * the local MediaPlayer, and posts an UpdateVoicePlayEvent with play false that carries the stored
 * play markers before clearing them. onDestroy releases the immersion bar, the receiver and the
 * bus registration.
 */
package com.calmeza.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.CustormTextView;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.UpdateUGCdataEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.BaseActivity;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.fragments.ForumListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 单个社区频道页
 */
public class SingleTopicActivity extends BaseActivity {

    @ViewInject(R.id.bar)
    private RelativeLayout bar;

    private ImmersionBar mImmersionBar;
    private UGCBean ugcBean;
    @ViewInject(R.id.pindao_frame)
    private FrameLayout pindao_frame;

    private String topicid;
    private CustormTextView dontai_tv;
    private MediaPlayer player = new MediaPlayer();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_page);
        x.view().inject(this);
        // Registered here and unregistered in onDestroy, so the count update can only arrive while
        // the activity exists.
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // The bar view is sized to the status bar height, so content starts below the status bar
        // in immersive mode.
        bar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setBRPriority(12);
        // The "bean" extra is required; without it getFid throws here.
        ugcBean = (UGCBean) getIntent().getSerializableExtra("bean");
        topicid = ugcBean.getFid();
        ForumListFragment fragment = ForumListFragment.newInstance(0, ugcBean);
        View view = getLayoutInflater().inflate(R.layout.header_singletopic, null);
        // Layout params are set by hand because the header is inflated without a parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CustormTextView topic_name_tv = view.findViewById(R.id.topic_name_tv);
        dontai_tv = view.findViewById(R.id.dontai_tv);
        topic_name_tv.setText(ugcBean.getForumName());
        // The header is attached before the fragment is added.
        fragment.setTopView(view);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.pindao_frame, fragment);
        ft.commit();
    }


    /**
     * 返回
     */
    @Event(R.id.back_iv)
    private void doback(View v) {
        finish();
    }


    @Override
    protected void onPause() {
        // Checks only that a synthesizer exists, not that it is speaking, so this event is posted
        // on every pause.
        if (SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            event.setTid(spu.getPlayTid());
            event.setPosition(spu.getPlayPosition());
            event.setPlay(false);
            event.setNid(spu.getPlayNid());
            EventBus.getDefault().post(event);
            spu.setPlayTid("");
            spu.setPlayPosition("");
            spu.setPlayNid("");
        }
        if (player.isPlaying()) {
            player.stop();
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        unregistBR(); // 不要遗漏
        EventBus.getDefault().unregister(this);//反注册
        player.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onEventMainThread(UpdateUGCdataEvent event) {
        // The count view is made visible for any event, but its text changes only when the topic
        // id matches, e.g. "12 条动态".
        dontai_tv.setVisibility(View.VISIBLE);
        if (topicid.equals(event.getTopicid()))
            dontai_tv.setText(event.getDontai() + " 条动态");
    }
}
