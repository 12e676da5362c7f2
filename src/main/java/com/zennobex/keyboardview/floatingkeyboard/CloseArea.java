/*
 * Builds a full-width text band pinned to the bottom of a FrameLayout, whose look switches between
 * two background colours. The owner calls highlight while a drag is over it and reset when the
 * drag leaves or ends. The constructor starts it in the reset look, and the listener passed in is
 * its only way of reporting the armed state.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennobex.keyboardview.R;

/**
 * The band at the bottom of the screen that a dragged floating keyboard is dropped on to dock it.
 * It is shown while the drag is over it; highlight arms it and tells the listener, so that a
 * release there closes floating mode, and reset disarms it.
 */
public class CloseArea extends TextView {

    public interface CloseAreaListener {
        void onCloseArmed();
    }

    private final CloseAreaListener listener;

    public CloseArea(Context context, CloseAreaListener listener) {
        super(context);
        this.listener = listener;
        // The width fills the parent and the height comes from a dimension resource; the bottom
        // gravity only takes effect inside a FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.floating_keyboard_close_area_range_height),
                Gravity.BOTTOM));
        setGravity(Gravity.CENTER);
        setText(R.string.floating_keyboard_close_area);
        setTextColor(getResources().getColor(R.color.floating_keyboard_close_area_text_color));
        reset();
    }

    public void highlight() {
        setBackgroundResource(R.color.floating_keyboard_close_area_armed_color);
        // The listener is called on every highlight call, even when the band is already armed, so
        // it sees repeated calls during one drag.
        listener.onCloseArmed();
    }

    public void reset() {
        setBackgroundResource(R.color.floating_keyboard_close_area_color);
    }
}
