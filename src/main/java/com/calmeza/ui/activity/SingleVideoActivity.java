/*
 * Plays one user-posted video full screen, using the UGCBean passed in the launching Intent under
 * "bean". onCreate sets up the layout, view injection and a light-font status bar, then init
 * builds the player and its controller and starts playback. The lifecycle hooks hand pause, resume
 * and back handling to the shared NiceVideoPlayerManager instance.
 */
package com.calmeza.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valnevo.R;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.custorm.VideoPlayCompletedListener;
import com.belvaren.modle.UGCBean;
import com.belvaren.modle.VideoInfo;
import com.belvaren.utils.NiceVideoPlayer;
import com.belvaren.utils.NiceVideoPlayerManager;
import com.bririnex.CustomControllerForNiceVideo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SingleVideoActivity extends AppCompatActivity
{

    @ViewInject(R.id.nice_video_player)
    private NiceVideoPlayer mNiceVideoPlayer;
    private ImmersionBar mImmersionBar;
    private UGCBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        x.view().inject(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
        init();
    }

    private void init()
    {
        bean = (UGCBean) getIntent().getSerializableExtra("bean");

        // A post without video info gets a placeholder VideoInfo with the shared image and an
        // empty video URL, so the getVideoInfo() calls below still have an object to read.
        if (bean.getVideoInfo() == null)
        {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setImageUrl(getString(R.string.shared_img));
            videoInfo.setVideoUrl("");
            bean.setVideoInfo(videoInfo);
        }
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        mNiceVideoPlayer.setUp(bean.getVideoInfo().getVideoUrl(), null);
        final CustomControllerForNiceVideo controller = new CustomControllerForNiceVideo(this);
        // With only one video on screen there is no next item to scroll to, so the completion
        // callback does nothing.
        controller.setVideoPlayCompletedListener(new VideoPlayCompletedListener() {
            @Override
            public void smoothToNextItem(int position) {

            }
        });
        controller.setisdetail(true);
        controller.setnid(bean.getTid());
        controller.setTitle("");
        controller.setvideourl(bean.getVideoInfo().getVideoUrl());
        // The cover image goes into the controller's own image view, with the default background
        // shown until Glide finishes loading.
        Glide.with(this).load(bean.getVideoInfo().getImageUrl()).placeholder(R.drawable.default_big_bg)
                .into(controller.imageView());
        mNiceVideoPlayer.setController(controller);
        // Posting to the controller runs firstClickPlay on a later pass of the UI thread, after
        // the controller has been attached to the player above.
        controller.post(new Runnable() {
            @Override
            public void run() {
                controller.firstClickPlay();
            }
        });
    }

    @Event({R.id.back_iv})
    public void back(View view)
    {
        // The only view registered for this handler is back_iv, so this check always passes for
        // events routed here.
        if (view.getId() == R.id.back_iv)
        {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        NiceVideoPlayerManager.instance().pauseNiceVideoPlayer();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        NiceVideoPlayerManager.instance().restartNiceVideoPlayer();
    }

    @Override
    public void onBackPressed()
    {
        // If the manager reports that it handled the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd())
            return;
        super.onBackPressed();
    }
}
