package views;

import android.content.Context;
import android.util.AttributeSet;

import co.mobiwise.library.MaskProgressView;

/**
 * The player's progress view, inflated from fragment_remote_mp3_player as mpv.
 */
public class CustomMaskProgressView extends MaskProgressView {

    public CustomMaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
