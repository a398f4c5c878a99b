// Stand-in for UniversalVideoView (com.universalvideoview), which no registry serves: a SurfaceView
// with its own framework MediaPlayer. The player is prepared at once, without waiting for the
// surface, so onPrepared also arrives while the view is hidden; the picture is attached when the
// surface appears.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private UniversalMediaController controller;
    private int videoWidth;
    private int videoHeight;

    public UniversalVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        release();
        prepared = false;
        playWhenPrepared = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
            if (controller != null) controller.setLoading(false);
            if (preparedListener != null) preparedListener.onPrepared(mp);
            if (playWhenPrepared) start();
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            videoWidth = w;
            videoHeight = h;
            requestLayout();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (controller != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) controller.setLoading(true);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) controller.setLoading(false);
            }
            return false;
        });
        player.setOnCompletionListener(mp -> {
            if (controller != null) controller.update();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e("UniversalVideoView", "playback error " + what + "/" + extra);
            if (controller != null) controller.setLoading(false);
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            if (controller != null) controller.setLoading(true);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("UniversalVideoView", "cannot open " + path, e);
        }
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.setVideoView(this);
        controller.setLoading(player != null && !prepared);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
            playWhenPrepared = false;
        } else {
            playWhenPrepared = true;
        }
        if (controller != null) controller.update();
    }

    void pause() {
        playWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) player.pause();
        if (controller != null) controller.update();
    }

    boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    void seekTo(int ms) {
        if (player != null && prepared) player.seekTo(ms);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
        if (controller != null) controller.update();
    }

    // Keeps the video's aspect ratio inside the space the layout gives.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setDisplay(null);
    }
}
