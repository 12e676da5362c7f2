/*
 * A drag handle view, a dimmable image plus a centered icon, that moves a target view with the
 * finger. On down it records raw touch coordinates and half-fades the target. Each move adds the
 * raw delta to the target's position, clamps it to the screen, stores the result as the floating
 * keyboard's X/Y preferences and tells the listener whether the target is in the bottom close
 * band; up or cancel restores opacity and reports the end. Touches do nothing until setTargets
 * supplies a target and listener, and setDark tints the handle.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zennobex.common.utils.DisplayUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.keyboardview.R;

public class FloatingKeyboardMoveHandle extends RelativeLayout implements View.OnTouchListener {

    private View keyboardView;

    private DarkOverlayView darkOverlay;

    private MoveListener listener;

    // This should have the same value as the key keyboard view's stroke size
    private final int strokeWidth = getResources().getDimensionPixelSize(
            R.dimen.floating_keyboard_resize_stroke_width);

    /**
     * The screen size is read once, when the view is created.
     */
    private final int screenWidth = DisplayUtil.getScreenWidth(getContext());

    private final int screenHeight = DisplayUtil.getScreenHeight(getContext());

    /**
     * Height of the band above the lowest allowed Y in which the target counts as over the close
     * area.
     */
    private final int closeAreaHeight = getResources().getDimensionPixelSize(
            R.dimen.floating_keyboard_close_area_range_height);

    private View targetView;

    /**
     * Raw screen coordinates of the previous event; raw values keep the deltas correct while the
     * handle itself moves with the target.
     */
    private float lastX;

    private float lastY;

    public FloatingKeyboardMoveHandle(Context context, int width, int height) {
        super(context);
        setupLayout(width, height);
    }

    private View createMoveArea() {
        darkOverlay = new DarkOverlayView(getContext());
        darkOverlay.setImageResource(R.drawable.bg_floating_keyboard_move_area);
        darkOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        // The overlay fills the handle; the icon is added after it and draws on top.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        darkOverlay.setLayoutParams(params);
        return darkOverlay;
    }

    private void setupLayout(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setHapticFeedbackEnabled(true);
        setSoundEffectsEnabled(true);
        setOnTouchListener(this);

        addView(createMoveArea());
        addView(createMoveIcon());
    }

    private View createMoveIcon() {
        ImageView icon = new ImageView(getContext());
        int iconSize = this.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_move_icon_size);
        int marginTop = this.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_move_icon_margin_top);
        icon.setImageResource(R.drawable.ic_floating_keyboard_move_area);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(
                iconSize,
                iconSize);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.topMargin = marginTop;
        icon.setLayoutParams(params);
        return icon;
    }

    public void setTargets(View targetView, View keyboard, MoveListener listener) {
        this.targetView = targetView;
        this.keyboardView = keyboard;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a target or listener the touch is not consumed.
        if (targetView == null || listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getRawX();
                lastY = event.getRawY();
                targetView.setAlpha(0.5F);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float relativeX = event.getRawX() - lastX;
                final float relativeY = event.getRawY() - lastY;

                final float currentX = targetView.getX() + relativeX;
                final float currentY = targetView.getY() + relativeY;

                final int maxX;
                float minX;
                final int keyboardWidth = keyboardView.getWidth();
                // In the usual case the frame may slide off each side by strokeWidth: with screen
                // 1080, target width 980 and stroke 4, X stays between −4 and 104.
                if (screenWidth < strokeWidth * 2 + keyboardWidth) {
                    maxX = screenWidth - targetView.getMeasuredWidth() + (screenWidth - keyboardWidth) / 2;
                    minX = 0 - (screenWidth - keyboardWidth) / 2;
                } else {
                    maxX = screenWidth - targetView.getMeasuredWidth() + strokeWidth;
                    minX = 0 - strokeWidth;
                }
                float keyboardX = currentX;
                if (keyboardX < minX) {
                    keyboardX = minX;
                } else if (keyboardX > maxX) {
                    keyboardX = maxX;
                }
                targetView.setX(keyboardX);

                // Y ranges from −strokeWidth to the screen height minus the target height.
                final float maxY = screenHeight - targetView.getMeasuredHeight();
                minX = 0 - strokeWidth;
                float keyboardY = currentY;
                if (keyboardY < minX) {
                    keyboardY = minX;
                } else if (keyboardY > maxY) {
                    keyboardY = maxY;
                }
                targetView.setY(keyboardY);

                // The position is stored on every move event, not only on release.
                PrefUtil.putFloat(getContext(), FloatingKeyboard.getFloatingKeyboardXPrefKey(getContext()), keyboardX);
                PrefUtil.putFloat(getContext(), FloatingKeyboard.getFloatingKeyboardYPrefKey(getContext()), keyboardY);

                boolean overCloseArea = false;
                // For example, with screen 2000 and a target 1000 high, maxY is 1000, and with a
                // band of 150 the target is over the close area once Y exceeds 850.
                if (keyboardY > maxY - closeAreaHeight) {
                    overCloseArea = true;
                }
                // Reported on every move, even when the value has not changed.
                listener.onCloseAreaChanged(overCloseArea);

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                targetView.setAlpha(1F);
                listener.onMoveFinished();
                break;
            }
        }
        // Every event is consumed once targets are set, including actions not handled above.
        return true;
    }

    public void setDark(boolean on) {
        if (darkOverlay == null) {
            return;
        }
        // The overlay is redrawn at once so the tint change shows without waiting for another
        // invalidation.
        darkOverlay.dark = on;
        darkOverlay.invalidate();
    }

    class DarkOverlayView extends AppCompatImageView {

        private final int overlayColor = getResources().getColor(
                R.color.floating_keyboard_resize_background_color);

        boolean dark;

        public DarkOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!dark) {
                return;
            }
            // SRC_ATOP tints only pixels the image has already drawn, leaving transparent areas
            // untouched.
            canvas.drawColor(overlayColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Receives drag events: onCloseAreaChanged on each move and onMoveFinished on up or cancel.
     */
    interface MoveListener {
        void onMoveFinished();

        void onCloseAreaChanged(boolean overCloseArea);
    }
}
