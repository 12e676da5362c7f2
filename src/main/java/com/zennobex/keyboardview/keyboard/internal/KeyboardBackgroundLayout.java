/*
 * Draws the keyboard background behind the suggestion strip and keys, handing the drawing to the
 * renderer from KeyboardRenderProvider with or without Lottie info. On first draw it starts a
 * ThemeDrawableLoader sized to the current view. updateHeight resizes the layout and cancels that
 * loader, so the next draw starts one at the new size. Custom themes get a translucent overlay on
 * top, and the view keeps redrawing itself while the renderer reports that it needs invalidation.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.ThemeDrawableLoader;
import com.zennobex.keyboardview.keyboard.render.KeyboardRenderProvider;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import java.util.concurrent.Executors;

public class KeyboardBackgroundLayout extends RelativeLayout {

    private final int suggestionsStripHeight =
            getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_height);
    /**
     * Shared overlay drawn over custom-theme backgrounds; its bounds are reset to the view size on
     * each draw.
     */
    private final Drawable dimOverlay = new ColorDrawable(Color.parseColor("#40000000"));

    private ThemeDrawableLoader renderTask;
    private ExternalThemeInfo.LottieDrawableInfo lottieInfo;

    public KeyboardBackgroundLayout(Context context) {
        super(context);
        init();
    }

    public KeyboardBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void startRenderTask() {
        // Only one loader exists until updateHeight clears it, and it captures the width and
        // height at the moment of this call.
        if (renderTask == null) {
            renderTask = new ThemeDrawableLoader(getResources(), getWidth(), getHeight(), new BackgroundRedrawCallback(this));
            renderTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }
    private void init() {

    }

    public void updateHeight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The target height is the strip height plus the keyboard height for the current floating
        // mode. For example, a strip of 40 and a keyboard of 200 give 240, and if lp.height is
        // already 240 nothing changes. The cast requires the parent to be a FrameLayout.
        if (lp.height != (suggestionsStripHeight + ResourceUtils.getKeyboardHeight(getContext(),
                KeyboardSwitcher.getInstance().isFloatingKeyboard()))) {
            lp.height = suggestionsStripHeight + ResourceUtils.getKeyboardHeight(getContext(),
                    KeyboardSwitcher.getInstance().isFloatingKeyboard());
            setLayoutParams(lp);
            requestLayout();
            if (renderTask != null) {
                renderTask.cancel(true);
                renderTask = null;
            }
        }
    }

    protected void drawBackground(Canvas canvas) {
        Drawable background = getBackground();
        if (lottieInfo == null) {
            if (background != null)
                background.setBounds(0, 0, getWidth(), getHeight());
            KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyboardBackground(canvas, background);
        }
        else
            KeyboardRenderProvider.getInstance().getRenderer().onDrawKeyboardBackground(canvas, background, lottieInfo);
        if (KeyboardSwitcher.getInstance().getKeyboardTheme().getThemeType() == KeyboardTheme.ThemeType.CUSTOM) {
            // 键盘背景变暗
            dimOverlay.setBounds(0, 0, getWidth(), getHeight());
            dimOverlay.draw(canvas);
        }
        // Invalidating here schedules another onDraw, so animated backgrounds keep redrawing until
        // the renderer stops asking.
        if (KeyboardRenderProvider.getInstance().getRenderer().isInvalidationNeeded())
            invalidate();
    }

    /**
     * lottieInfo decides which renderer call drawBackground makes; passing null info returns
     * drawing to the plain background path.
     */
    public void setLottieBackground(Drawable background, ExternalThemeInfo.LottieDrawableInfo info) {
        lottieInfo = info;
        setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        startRenderTask();
        drawBackground(canvas);
    }
}
