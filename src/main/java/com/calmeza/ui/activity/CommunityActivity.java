/*
 * Hosts a single UserSqFragment built for the UGCBean passed as the "bean" extra, below a spacer
 * the height of the status bar and a back button. On pause it stops any speech synthesis in
 * progress, announces that playback stopped, and then stops its MediaPlayer if it is playing. On
 * destroy it releases ImmersionBar and unregisters through unregistBR.
 */
package com.calmeza.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.event.UpdateUGCdataEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.MBaseActivityNoTitle;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.fragments.UserSqFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommunityActivity extends MBaseActivityNoTitle {

    @ViewInject(R.id.bar)
    private RelativeLayout bar;
    private ImmersionBar mImmersionBar;

    private UGCBean UGCBean;

    private MediaPlayer player = new MediaPlayer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_page);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // The bar view is sized to the status bar height so that the content starts below it.
        bar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        setBRPriority(12);
        UGCBean = (UGCBean) getIntent().getSerializableExtra("bean");
        // The fragment gets index 0 and the bean from the intent; a missing extra yields a null
        // bean.
        UserSqFragment newInstance = UserSqFragment.newInstance(0, UGCBean);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.pindao_frame, newInstance);
        ft.commit();
    }

    //返回
    @Event(R.id.back)
    private void doback(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        if(SpeechSynthesizer.getSynthesizer() != null) {
            SpeechSynthesizer.getSynthesizer().stopSpeaking();
            UpdateVoicePlayEvent event = new UpdateVoicePlayEvent();
            // The event takes the stored play tid, position and nid before they are cleared below,
            // so listeners learn which item stopped; the clearing must stay after the post.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUGCdataEvent updateEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        player.release();
        unregistBR();
    }
}
