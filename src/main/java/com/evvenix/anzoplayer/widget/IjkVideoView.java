/*
 * Wraps an AndroidMediaPlayer in a FrameLayout. setRender adds a texture view whose surface goes
 * to the player, and setVideoPath builds a new player for each address. start, pause and seekTo
 * act at once when prepared, and otherwise are remembered for onPrepared. Two states are kept: the
 * current one, moved by calls and player callbacks, and the target one the caller asked for.
 * Player events go to the listeners set on this view. With gestures on, a horizontal drag over a
 * prepared, non-live video seeks and shows its target in the popup.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one address through the player wrapper and draws it on its render view. With gestures
 * on, a horizontal drag seeks, showing the float progress.
 */
public class IjkVideoView extends FrameLayout {
    /**
     * Only this render type is handled; setRender returns without change for any other value.
     */
    public static final int RENDER_TEXTURE_VIEW = 2;

    /**
     * Ordered so isInPlaybackState can test >= STATE_PREPARED: prepared, playing, paused and
     * completed pass, while error, idle and preparing do not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    /**
     * A drag across the whole view seeks this far.
     */
    private static final int GESTURE_SEEK_RANGE = 90 * 1000;

    private AndroidMediaPlayer mPlayer;
    private int mCurrentState = STATE_IDLE;
    /**
     * What the caller last asked for. release(false) keeps it, so a start() made before or during
     * preparing takes effect in onPrepared.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * A seek asked for before preparing ends, in ms. 0 means none, so a seek to 0 requested while
     * preparing is not replayed.
     */
    private int mSeekWhenPrepared;
    private boolean mIsLive;
    private boolean mUseGesture;
    private float mDownX;
    private long mDownPosition;
    /**
     * Drag target in ms. -1 means the finger has not moved since touch down, so a plain tap does
     * not seek.
     */
    private long mGestureTarget = -1;
    /**
     * Kept apart from the player, so a surface that appeared before setVideoPath is attached to
     * the next player.
     */
    private Surface mSurface;
    private IRenderView mRenderView;
    private VideoSmallMediaController mMediaController;
    private PopupProgressController mProgressController;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(int render) {
        if (render != RENDER_TEXTURE_VIEW) {
            return;
        }
        if (mRenderView != null) {
            removeView(mRenderView.getView());
        }
        TextureRenderView view = new TextureRenderView(getContext());
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mRenderView = view;
        // Index 0 places the video beneath every other child, such as the controls.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public IRenderView getRenderView() {
        return mRenderView;
    }

    /**
     * Opens the address; isSegment marks a local playlist of segments, which the player reads as
     * any other address.
     */
    public void setVideoPath(String path, boolean isSegment) {
        // false keeps the target state, so a play request made before the new address is set still
        // starts playback once prepared.
        release(false);
        // A pending seek belonged to the previous address, so it is dropped.
        mSeekWhenPrepared = 0;
        mPlayer = new AndroidMediaPlayer();
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before the seek and start below, which act only in a playback state.
                mCurrentState = STATE_PREPARED;
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
                refreshUI();
            }
        });
        mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCurrentState = STATE_COMPLETED;
                mTargetState = STATE_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                // With no listener the error counts as handled; otherwise the listener's answer is
                // returned.
                return mOnErrorListener == null || mOnErrorListener.onError(mp, what, extra);
            }
        });
        mPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mp);
                }
            }
        });
        try {
            mPlayer.setDataSource(path);
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.prepareAsync();
            // Reached only if setDataSource and prepareAsync did not throw. On a throw the view
            // enters the error state and the error listener gets the fixed codes 1 and 0.
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mPlayer, 1, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        return mPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    public void start() {
        if (isInPlaybackState()) {
            mPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // Set even when not prepared, which is how onPrepared knows to start.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a player that is playing is paused, but the target still becomes PAUSED, which
        // cancels a start pending in onPrepared.
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Before preparation only the last request is kept, and onPrepared applies it.
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 outside a playback state; the controller then falls back to the duration it was
        // given.
        return isInPlaybackState() ? (int) mPlayer.getDuration() : -1;
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        // release(true) also clears the target state, unlike the release(false) in setVideoPath.
        release(true);
    }

    public void release() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Brings the controller's play button and progress up to date.
     */
    public void refreshUI() {
        if (mMediaController != null) {
            mMediaController.setPlayPauseState();
        }
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public void setUseGesture(boolean useGesture) {
        mUseGesture = useGesture;
    }

    public void setMediaController(VideoSmallMediaController controller) {
        mMediaController = controller;
        // The link is two-way: the controller reads state and sends commands through this view.
        // controller must not be null.
        controller.setMediaPlayer(this);
    }

    public void setFloatProgressController(PopupProgressController controller) {
        mProgressController = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches fall back to the default handling when gestures are off, this view or the popup
        // is live, no popup is set, or nothing is prepared.
        if (!mUseGesture || mIsLive || mProgressController == null || mProgressController.isLive() || !isInPlaybackState()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = getCurrentPosition();
                mGestureTarget = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag across the full width moves GESTURE_SEEK_RANGE. For example, on a 1080 px
                // view a 540 px drag right from 60000 ms aims at 60000 + 0.5 × 90000 = 105000 ms.
                // The width is taken as at least 1 to avoid dividing by zero.
                long target = mDownPosition + (long) ((event.getX() - mDownX) / Math.max(1, getWidth()) * GESTURE_SEEK_RANGE);
                // Clamped to [0, duration]: 105000 in a 100000 ms video becomes 100000, and a drag
                // left past the start gives 0.
                mGestureTarget = Math.max(0, Math.min(getDuration(), target));
                mProgressController.show(this, mGestureTarget, getDuration());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mProgressController.dismiss();
                // Only a drag that moved seeks; a tap without movement leaves the position alone.
                if (mGestureTarget >= 0) {
                    seekTo((int) mGestureTarget);
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so its later move and up events come here.
        return true;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
