/*
 * Shows one user's post list in a single SqtieziListFragment added to pindao_frame. The post,
 * optional user data and "ispersonal" flag all come from the launching Intent. onPause stops any
 * running speech synthesis and local audio. It also broadcasts that voice playback ended, so other
 * screens can reset their play state.
 */
package com.calmeza.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.UGCUserDataBean;
import com.belvaren.modle.event.UpdateUGCdataEvent;
import com.belvaren.modle.event.UpdateVoicePlayEvent;
import com.belvaren.ui.activity.MBaseActivityNoTitle;
import com.iflytek.cloud.SpeechSynthesizer;
import com.calmeza.ui.fragments.SqtieziListFragment;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserPersonalPageActivity extends MBaseActivityNoTitle {

    @ViewInject(R.id.bar)
    private RelativeLayout bar;

    /**
     * The player is stopped in onPause, only while it is playing, and released in onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();
    private ImmersionBar mImmersionBar;
    private UGCBean UGCBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_page);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        // The top bar's height is set to the status bar height, so it fills the space behind the
        // status bar.
        bar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setBRPriority(12);
        Intent intent = getIntent();
        UGCBean = (UGCBean) intent.getSerializableExtra("bean");
        // The user data extra is optional. Without it, the fragment receives null.
        Serializable serializable = intent.getSerializableExtra("ugcuserdatabean");
        UGCUserDataBean ugcUserDataBean = null;
        if (serializable != null) {
            ugcUserDataBean = (UGCUserDataBean) serializable;
        }
        // A missing "ispersonal" extra defaults to false.
        boolean ispersonal = intent.getBooleanExtra("ispersonal", false);
        SqtieziListFragment SqtieziListFrame = SqtieziListFragment.newInstance(0, ugcUserDataBean, UGCBean, "1", ispersonal);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.pindao_frame, SqtieziListFrame);
        transaction.commit();
    }

    @Event(R.id.back_iv)
    private void doback(View view) {
        finish();
    }


    @Override
    protected void onPause() {
        // This only runs when a synthesizer exists. The event carries the stored tid, position and
        // nid of the item that was playing, with play set to false. The stored values are then
        // cleared, so no item stays marked as playing.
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
        // super.onPause runs last, after speech and audio have been stopped.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // unregistBR runs alongside the status bar cleanup when the activity is destroyed.
        unregistBR();
        player.release();
    }

    /**
     * The subscriber runs on the main thread and currently ignores UpdateUGCdataEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUGCdataEvent event) {
    }

}
