/*
 * Lets one finger pick a key from a small secondary keyboard. The owner calls setKeyboard first,
 * which builds the key detector, then showIn, which records where the popup sits in the parent.
 * While the opening touch continues, the parent passes each move to onMoveFromParent and the lift
 * to onUpFromParent, which map parent coordinates through that origin. Every route to a key,
 * forwarded or touched directly here, goes through select, which keeps at most one key pressed.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zennobex.keyboardview.R;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Shows a MoreKeysKeyboard in a popup above a key of the main keyboard. The finger that opened it
 * keeps moving on the main view, which hands its moves and lift here; a later tap on the popup
 * sends the tapped key itself.
 */
public class MoreKeysKeyboardView extends KeyboardBaseView {
    @Nonnull
    private KeyboardActionListener mListener = KeyboardActionListener.EMPTY_LISTENER;
    /**
     * Null until setKeyboard runs; the move, lift and touch handlers all use it, so setKeyboard
     * must come first.
     */
    private DraggingKeyDetector mKeyDetector;
    @Nullable
    private PopupWindow mPopup;
    @Nullable
    private Key mSelectedKey;
    /**
     * Popup's top left in parent coordinates, set by showIn and subtracted from every forwarded
     * point.
     */
    private int mOriginX;
    private int mOriginY;

    public MoreKeysKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Drawable background = new ThemeDrawableResolver().getDrawableOrDefault(4, null);
        if (background != null) {
            setBackground(background);
        } else {
            setBackgroundColor(getResources().getColor(R.color.keyboard_more_keys_background));
        }
    }

    public void setKeyboardActionListener(@Nonnull final KeyboardActionListener listener) {
        mListener = listener;
    }

    @Override
    public void setKeyboard(@Nonnull final Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // A new detector is built for each keyboard from half of its most common key height, and
        // is given the view padding, negated, as its offset.
        mKeyDetector = new DraggingKeyDetector(keyboard.mMostCommonKeyHeight / 2f);
        mKeyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop());
    }

    /**
     * Opens the popup with its top left at x, y of the parent view, kept inside its window.
     */
    public void showIn(@Nonnull final View parent, final int x, final int y) {
        final Keyboard keyboard = getKeyboard();
        final int width = keyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight();
        final int height = keyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom();
        // Clamps x so the popup fits across the parent: with parent width 1080 and popup width
        // 400, x 900 becomes 680; a popup wider than the parent goes to 0. y is used as given.
        mOriginX = Math.max(0, Math.min(x, parent.getWidth() - width));
        mOriginY = y;
        final int[] location = new int[2];
        // Turns the parent-relative origin into window coordinates, which showAtLocation expects.
        parent.getLocationInWindow(location);
        final PopupWindow popup = new PopupWindow(this, width, height);
        // Clipping is off so the popup may extend past the window edges, for example above the
        // parent's top.
        popup.setClippingEnabled(false);
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + mOriginX,
                location[1] + mOriginY);
        mPopup = popup;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
            // Dropping the reference makes isShowing false, and showIn builds a fresh popup next
            // time.
            mPopup = null;
        }
        // Releases any pressed key so it is not drawn pressed when the view is shown again.
        select(null);
    }

    /**
     * x, y are in the parent view.
     */
    public void onMoveFromParent(final int x, final int y) {
        select(mKeyDetector.detectHitKey(x - mOriginX, y - mOriginY));
    }

    @Nullable
    public Key onUpFromParent(final int x, final int y) {
        // A last hit test at the lift point; the popup stays open for the caller to dismiss.
        onMoveFromParent(x, y);
        return mSelectedKey;
    }

    private void select(@Nullable final Key key) {
        // Same key, including null to null, does nothing, so moves within one key do not press it
        // again.
        if (key == mSelectedKey) {
            return;
        }
        if (mSelectedKey != null) {
            // The old key is released and redrawn before the new one is pressed.
            mSelectedKey.onReleased();
            invalidateKey(mSelectedKey);
        }
        mSelectedKey = key;
        if (key != null) {
            key.onPressed(key.getX(), key.getY());
            invalidateKey(key);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                select(mKeyDetector.detectHitKey(x, y));
                break;
            case MotionEvent.ACTION_UP:
                // The key is found before dismiss, since dismiss clears the selection; the
                // listener then gets press, then either text or code input, then release.
                final Key key = mKeyDetector.detectHitKey(x, y);
                dismiss();
                if (key != null) {
                    mListener.onPressKey(key.getCode(), 0, true);
                    if (key.getCode() == com.zennobex.common.constant.Constants.CODE_OUTPUT_TEXT) {
                        mListener.onTextInput(key.getOutputText());
                    } else {
                        mListener.onCodeInput(key.getCode(), -1, -1, false);
                    }
                    mListener.onReleaseKey(key.getCode(), false);
                }
                break;
            default:
                // Any other action, such as a cancel, closes the popup without sending a key.
                dismiss();
                break;
        }
        // Always true so this view keeps receiving the rest of the gesture.
        return true;
    }
}
