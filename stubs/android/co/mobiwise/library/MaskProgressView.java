/*
 * Stand-in for the progress view library's MaskProgressView, which no registry serves: a small
 * working view written for this project. It shows the cover image behind a bar of mMaxSeconds
 * seconds, counts the seconds while started, and reports the second a drag ends on.
 */
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MaskProgressView extends SeekBar {

    private OnProgressDraggedListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (getProgress() < getMax()) {
                setProgress(getProgress() + 1);
                postDelayed(this, 1000);
            }
        }
    };

    public MaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onProgressDragging(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onProgressDragged(getProgress());
                }
            }
        });
    }

    public void setCoverImage(Bitmap cover) {
        setBackground(new BitmapDrawable(getResources(), cover));
    }

    public void setmMaxSeconds(int seconds) {
        setMax(seconds);
    }

    public void setOnProgressDraggedListener(OnProgressDraggedListener listener) {
        this.listener = listener;
    }

    /** Counts one second a second from the current progress. */
    public void start() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public void pause() {
        removeCallbacks(tick);
    }
}
