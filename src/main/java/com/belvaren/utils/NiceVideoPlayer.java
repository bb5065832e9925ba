/*
 * An inline video player view for list rows and detail screens: a MediaPlayer drawing into a
 * TextureView, with a NiceVideoPlayerController laid over it. Only one player plays at a time:
 * starting one makes NiceVideoPlayerManager release the one before. Releasing keeps the play
 * position under the video URL (NiceUtil), and the next start resumes from there; a finished
 * video keeps 0. Full screen moves the player's content into the activity's content frame in
 * landscape and back.
 */
package com.belvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiao.nicevideoplayer.NiceUtil;

import java.util.Map;

/**
 * Play state lives in currentState and screen mode in currentMode, and both change through
 * setState and setMode so the controller hears of each change; the one exception is release, which
 * sets idle directly and resets the controller instead.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    /**
     * The numeric order matters: checks such as currentState >= STATE_PREPARED count PREPARED
     * through COMPLETED (2 to 7) as having a prepared MediaPlayer, and leave out ERROR (-1), IDLE
     * (0) and PREPARING (1).
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private int playerType = TYPE_NATIVE;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;

    /**
     * Black frame that holds the TextureView at index 0 with the controller above it. For full
     * screen only this frame moves into the activity's content frame, while this player stays in
     * its own parent.
     */
    private final FrameLayout container;
    private NiceVideoPlayerController controller;
    private TextureView textureView;
    /**
     * Kept while the TextureView is detached and attached again, so the MediaPlayer's Surface
     * keeps drawing into the same texture. Both are released only in release().
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private String url;
    private Map<String, String> headers;
    /**
     * Last percent reported by onBufferingUpdate; releaseMediaPlayer sets it back to 0.
     */
    private int bufferPercentage;
    /** Where playback starts once prepared; -1 means the position saved for the URL. */
    private long startPosition = -1;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The video to play; headers may be null. Nothing is loaded until start. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** TYPE_NATIVE (222) plays with the platform MediaPlayer, the only engine here. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setController(NiceVideoPlayerController controller) {
        // An earlier controller is taken out first, so only one lies over the video. The new one
        // is reset so it starts with the look from before playing. open() inserts the TextureView
        // at index 0, so the controller draws on top whichever is added first.
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        controller.reset();
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NiceVideoPlayerController getController() {
        return controller;
    }

    public String getUrl() {
        return url;
    }

    /** Starts an idle player, resuming where this URL was left. */
    public void start() {
        if (currentState != STATE_IDLE) {
            return;
        }
        // If another player was current, the manager releases it first, which saves its position
        // and takes it out of full screen. A second call on a player that is not idle is ignored
        // by the check above.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // -1 tells onPrepared to use the position saved for the URL.
        startPosition = -1;
        open();
    }

    /** Starts an idle player at position milliseconds. */
    public void start(long position) {
        if (currentState != STATE_IDLE) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // For example, start(30000) seeks to 30 s once prepared. start(0) skips the seek, so
        // playback starts at the beginning even when a position is saved.
        startPosition = position;
        open();
    }

    /** Goes on after a pause; after the end or an error, plays again from the saved position. */
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            // From completion or error the old MediaPlayer is dropped and a new one is opened. The
            // manager call makes this player current again in case another took over meanwhile.
            // After completion the saved position is 0, so the video plays from the start.
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            releaseMediaPlayer();
            startPosition = -1;
            open();
        }
    }

    public void pause() {
        // Only the two playing states pause. Buffering-playing becomes buffering-paused, so when
        // buffering ends onInfo lands in PAUSED rather than PLAYING. Any other state is ignored.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        // Dropped until the player is prepared (states 2 to 7). The position is cast to int
        // milliseconds, so it must fit in an int.
        if (mediaPlayer != null && currentState >= STATE_PREPARED) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return currentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    public boolean isNormal() {
        return currentMode == MODE_NORMAL;
    }

    /** Length in milliseconds, 0 until prepared. */
    public long getDuration() {
        // Also 0 after release, when mediaPlayer is null.
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && currentState >= STATE_PREPARED ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /** Shows the video over the whole screen in landscape. */
    public void enterFullScreen() {
        // The activity is found by unwrapping the context; with no activity in the chain (an
        // application context, say) nothing happens.
        Activity activity = findActivity(getContext());
        if (currentMode == MODE_FULL_SCREEN || activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The container is taken from this player and added over the whole activity, so this
        // player keeps its now-empty place in its parent. The move detaches and reattaches the
        // TextureView, and the surface callbacks below keep the picture going.
        removeView(container);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    /** Back to the player's own place; true when it was full screen. */
    public boolean exitFullScreen() {
        Activity activity = findActivity(getContext());
        if (currentMode != MODE_FULL_SCREEN || activity == null) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    /** Stops, keeps the position for the URL, leaves full screen and goes back to idle. */
    public void release() {
        // A position is saved only once something has played. The playing, paused and both
        // buffering states save the current position, and completion saves 0. Preparing and error
        // write nothing, so an earlier saved position stays.
        if (url != null && mediaPlayer != null) {
            if (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()) {
                NiceUtil.savePlayPosition(getContext(), url, getCurrentPosition());
            } else if (isCompleted()) {
                NiceUtil.savePlayPosition(getContext(), url, 0);
            }
        }
        // Full screen is left first, while the container and TextureView still exist, so the
        // container is back in this player before they are taken apart.
        exitFullScreen();
        releaseMediaPlayer();
        // The view, surface and texture all go, so the next open makes a new TextureView and gets
        // a new texture through onSurfaceTextureAvailable.
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Set directly rather than through setState, so the controller is reset instead of being
        // told of the idle state.
        currentState = STATE_IDLE;
        if (controller != null) {
            controller.reset();
        }
    }

    private void open() {
        // A TextureView is made after construction or release. restart keeps the existing one and
        // its surface.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        // start runs only when idle, when no MediaPlayer is left, and restart releases the old one
        // first, so each open owns a fresh player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller sees PREPARED and then, right after the seek and start, PLAYING.
                setState(STATE_PREPARED);
                // With startPosition 45000 it seeks to 45 s. With -1 the saved position is used: a
                // saved 12000 seeks to 12 s, while a saved 0 (as after completion) starts at the
                // beginning with no seek.
                long position = startPosition >= 0 ? startPosition : NiceUtil.getSavedPlayPosition(getContext(), url);
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
                if (url != null) {
                    // Saving 0 makes the next start of this URL play from the beginning.
                    NiceUtil.savePlayPosition(getContext(), url, 0);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Buffering that starts while paused keeps the paused side (BUFFERING_PAUSED);
                    // otherwise the state becomes BUFFERING_PLAYING.
                    if (currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED) {
                        setState(STATE_BUFFERING_PAUSED);
                    } else {
                        setState(STATE_BUFFERING_PLAYING);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // When buffering ends, BUFFERING_PLAYING goes back to PLAYING and
                    // BUFFERING_PAUSED to PAUSED. Any other state is left as it is.
                    if (currentState == STATE_BUFFERING_PLAYING) {
                        setState(STATE_PLAYING);
                    } else if (currentState == STATE_BUFFERING_PAUSED) {
                        setState(STATE_PAUSED);
                    }
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        // When a texture survives from an earlier open, the surface is set now; otherwise
        // onSurfaceTextureAvailable sets it once the texture exists.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // PREPARING is reported before prepareAsync, whose end arrives in onPrepared. Any
            // exception here leaves the player in ERROR, from which restart can open again.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset even when there was no MediaPlayer, so a reopened player starts at 0 percent.
        bufferPercentage = 0;
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        currentMode = mode;
        if (controller != null) {
            controller.onPlayModeChanged(mode);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down base contexts until it finds an Activity, and returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first time, this texture is kept and wrapped in the Surface the MediaPlayer draws
        // into. Later, after the container has moved, the view offers a new texture, so the kept
        // one is put back and the MediaPlayer keeps drawing into it unchanged.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Kept so the picture survives the move into and out of full screen.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
