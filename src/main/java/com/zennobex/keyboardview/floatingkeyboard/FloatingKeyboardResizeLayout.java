/*
 * Builds a resize overlay for the floating keyboard: a bordered fill, a centred panel holding
 * confirm and default buttons, and three drag handles that sit across its left, right and top
 * edges. Dragging a handle turns the raw pointer movement since the last event into a new width or
 * height scale, clamped to 0.8–1.0. It also computes a matching x or y position, writes both to
 * preferences, and asks KeyboardSwitcher to reload the keyboard. setResizeTargets must be called
 * first: drags are ignored while no keyboard view is set, and the two buttons report to the
 * listener passed there. touchDownX, touchDownY and resizeMode carry state from ACTION_DOWN into
 * each ACTION_MOVE.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennobex.common.utils.PrefUtil;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

/**
 * Layout to resize the keyboard when in floating mode.
 * 悬浮键盘的调整大小布局。
 */
public class FloatingKeyboardResizeLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Receives the two button taps from onClick: id 3 calls onConfirm and id 4 calls
     * onResetToDefault. Neither is called if no listener has been set.
     */
    public interface ResizeListener {
        void onResetToDefault();
        void onConfirm();
    }

    // 缩放模式：四个角、右手柄、左手柄、上手柄
    private static final int MODE_TOP_RIGHT = 0;
    /**
     * The names of these modes decide which deltas are negated. computeHorizontalDelta flips the
     * sign for TOP_LEFT, BOTTOM_LEFT and LEFT, and computeVerticalDelta flips it for TOP_RIGHT,
     * TOP_LEFT and TOP. getResizeModeForView only ever yields LEFT, RIGHT or TOP, and BOTTOM_RIGHT
     * is the starting value.
     */
    private static final int MODE_TOP_LEFT = 1;
    private static final int MODE_BOTTOM_LEFT = 2;
    private static final int MODE_BOTTOM_RIGHT = 3;
    private static final int MODE_RIGHT = 4;
    private static final int MODE_LEFT = 5;
    private static final int MODE_TOP = 6;

    private ResizeListener resizeListener;
    /**
     * Supplies the measured width and height that the scale maths treats as the current size.
     * While it is null, onTouch declines every event.
     */
    private View keyboardView;
    private View anchorView;

    /**
     * Read from the same dimension that computeYPosition reads again for its own border allowance.
     */
    private final int strokeWidth;
    private final int buttonSize;
    /**
     * The handles are told apart by the ids 0, 1 and 2 set on them. onTouch and
     * getResizeModeForView switch on those ids, so changing them breaks both.
     */
    private final View leftHandle, rightHandle, topHandle;

    /**
     * Raw screen coordinates of the last handled pointer event. They are reset on every
     * ACTION_MOVE, so each delta covers only the latest step.
     */
    private float touchDownX, touchDownY;
    private int resizeMode;

    public FloatingKeyboardResizeLayout(Context context) {

        super(context);

        // 边框的厚度
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_stroke_width);

        // 手柄按钮的尺寸
        buttonSize = getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_button_size);

        // 边框图组成
        ImageView outlineImage = createOutlineView();

        // 左
        leftHandle = createLeftHandle();

        // 右
        rightHandle = createRightHandle();

        // 上
        topHandle = createTopHandle();

        // ok
        TextView okButton = createOkButton();

        // default
        TextView defaultButton = createDefaultButton();

        // 确认和默认按钮的容器
        LinearLayout buttonPanel = createButtonContainer();
        buttonPanel.addView(okButton);
        buttonPanel.addView(defaultButton);

        // Children added later draw above earlier ones and get touches first, so the handles are
        // added last to sit above the outline and the button panel.
        addView(outlineImage);
        addView(buttonPanel);
        addView(leftHandle);
        addView(rightHandle);
        addView(topHandle);

        initializeResizeMode();
    }

    /**
     * Vertical container centred in the overlay, so the OK button (added first) sits above the
     * default button.
     */
    private LinearLayout createButtonContainer() {
        LinearLayout buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        buttonContainer.setLayoutParams(params);
        return buttonContainer;
    }

    /**
     * The negative left margin of half the button size puts the handle's centre on the overlay's
     * left edge. This only shows because initializeResizeMode turns off child clipping. Id 0
     * selects the width branch in onTouch and MODE_LEFT in getResizeModeForView.
     */
    private ImageView createLeftHandle() {
        ImageView leftHandle = new ImageView(getContext());
        leftHandle.setImageResource(R.drawable.ic_floating_keyboard_resize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(CENTER_VERTICAL, TRUE);
        params.leftMargin = -buttonSize / 2;
        leftHandle.setLayoutParams(params);
        leftHandle.setOnTouchListener(this);
        leftHandle.setId(0);
        return leftHandle;
    }

    // 拉高按钮
    private ImageView createTopHandle() {
        // Centred horizontally, and shifted up by half its size to straddle the top edge. Id 2
        // sends its drags to the height branch and maps to MODE_TOP.
        ImageView topHandle = new ImageView(getContext());
        topHandle.setImageResource(R.drawable.ic_floating_keyboard_resize_top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.topMargin = -buttonSize / 2;
        topHandle.setLayoutParams(params);
        topHandle.setOnTouchListener(this);
        topHandle.setId(2);
        return topHandle;
    }

    private ImageView createRightHandle() {
        // Mirrors the left handle on the end edge with a negative right margin. Id 1 selects the
        // width branch and MODE_RIGHT.
        ImageView rightHandle = new ImageView(getContext());
        rightHandle.setImageResource(R.drawable.ic_floating_keyboard_resize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(CENTER_VERTICAL, TRUE);
        params.addRule(ALIGN_PARENT_END, TRUE);
        params.rightMargin = -buttonSize / 2;
        rightHandle.setLayoutParams(params);
        rightHandle.setOnTouchListener(this);
        rightHandle.setId(1);
        return rightHandle;
    }

    /**
     * The fill is inset by strokeWidth on all four sides, which leaves a band of that width around
     * it as the frame.
     */
    private ImageView createOutlineView() {
        ImageView outlineImage = new ImageView(getContext());
        outlineImage.setBackgroundColor(getResources().getColor(R.color.floating_keyboard_resize_background_color));
        RelativeLayout.LayoutParams outlineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        outlineParams.topMargin = strokeWidth;
        outlineParams.bottomMargin = strokeWidth;
        outlineParams.leftMargin = strokeWidth;
        outlineParams.rightMargin = strokeWidth;
        outlineImage.setLayoutParams(outlineParams);
        return outlineImage;
    }

    private TextView createOkButton() {
        TextView okButton = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_text_padding);
        okButton.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the size is not
        // scaled a second time.
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.floating_keyboard_resize_text_size));
        okButton.setPadding(padding, padding, padding, padding);
        okButton.setBackgroundResource(R.drawable.bg_floating_keyboard_resize_area_text_button);
        okButton.setText(R.string.keyboard_resize_ok);
        okButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_text_width), LayoutParams.WRAP_CONTENT);
        // Only the OK button has a bottom margin, which spaces it from the default button below
        // it.
        buttonLayoutParams.bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_text_margin_bottom);
        okButton.setLayoutParams(buttonLayoutParams);
        okButton.setOnClickListener(this);
        // Id 3 is what onClick matches to call onConfirm.
        okButton.setId(3);
        return okButton;
    }

    private TextView createDefaultButton() {

        TextView resetDefaultButton = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_text_padding);
        resetDefaultButton.setTextColor(Color.WHITE);
        resetDefaultButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.floating_keyboard_resize_text_size));
        resetDefaultButton.setPadding(padding, padding, padding, padding);
        resetDefaultButton.setBackgroundResource(R.drawable.bg_floating_keyboard_resize_area_text_button);
        resetDefaultButton.setText(R.string.keyboard_resize_default);
        resetDefaultButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_text_width), LayoutParams.WRAP_CONTENT);
        resetDefaultButton.setLayoutParams(buttonLayoutParams);
        resetDefaultButton.setOnClickListener(this);
        // Id 4 is what onClick matches to call onResetToDefault; this button has no bottom margin.
        resetDefaultButton.setId(4);
        return resetDefaultButton;
    }

    // 初始化缩放模式
    private void initializeResizeMode() {
        // This value lasts only until the first ACTION_DOWN on a handle replaces it.
        resizeMode = MODE_BOTTOM_RIGHT;

        // 不裁剪子视图，使手柄可以超出边界
        setClipChildren(false);

        // 设置可点击事件
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The overlay itself is also registered here. Its id matches neither case, so a tap on its
        // empty area is consumed and does nothing.
        switch (v.getId()) {
            case 3:
                if (resizeListener != null) {
                    resizeListener.onConfirm();
                }
                break;
            case 4:
                if (resizeListener != null) {
                    resizeListener.onResetToDefault();
                }
                break;
            default:
        }
    }

    /**
     * Drags are ignored until this is called with a non-null keyboardView.
     */
    public void setResizeTargets(View keyboardView, View anchorView, ResizeListener resizeListener) {
        this.keyboardView = keyboardView;
        this.anchorView = anchorView;
        this.resizeListener = resizeListener;
    }

    /**
     * Fills the caller's rect with the handle's visible bounds in global window coordinates and
     * returns that same rect. The left, top and right variants differ only in which handle they
     * measure.
     */
    public Rect getLeftHandleVisibleRect(final Rect outRect) {
        leftHandle.getGlobalVisibleRect(outRect);
        return outRect;
    }

    public Rect getTopHandleVisibleRect(final Rect outRect) {
        topHandle.getGlobalVisibleRect(outRect);
        return outRect;
    }

    public Rect getRightHandleVisibleRect(final Rect outRect) {
        rightHandle.getGlobalVisibleRect(outRect);
        return outRect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(null == keyboardView)
        {
            // Returning false on ACTION_DOWN leaves the gesture unconsumed, so no further MOVE
            // events for it arrive here.
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                // The mode is fixed for the whole drag, so every MOVE applies the same sign rules
                // as the handle that was pressed.
                resizeMode = getResizeModeForView(v, event);
                break;

            case MotionEvent.ACTION_MOVE:

                float ratio;
                float newPosition;

                int viewId = v.getId();

                // 屏幕的 x 坐标
                if (viewId == 0 || viewId == 1) {

                    // 0.9
                    float currentWidthRatio = PrefUtil.getFloat(getContext(), "floating_keyboard_width_scale",
                            0.9f);

                    // Example: measured width 900 at a stored ratio of 0.9 gives a full width of
                    // 1000. Dragging the left handle 50 px left gives a delta of +50, so 950 /
                    // 1000 = 0.95.
                    ratio = computeWidthScale(currentWidthRatio, event);// 0.8 --- 1.0

                    // This runs before the width preference is overwritten. The old and new ratios
                    // are passed in, and the stored x position is read inside the call.
                    newPosition = computeXPosition(currentWidthRatio, ratio);

                    PrefUtil.putFloat(getContext(), "floating_keyboard_width_scale", ratio);

                    // The position is written after computeXPosition has read the old one, so each
                    // step shifts from the previous step's result.
                    PrefUtil.putFloat(getContext(), FloatingKeyboard.getFloatingKeyboardXPrefKey(getContext()),
                            newPosition);
                } else

                // 屏幕的 y 坐标
                {
                    // 缓存原始值
                    float currentHeightRatio = PrefUtil.getFloat(getContext(), "floating_keyboard_height_scale",
                            0.9f);

                    // 新值 (例如输入 0.9--- 输出 0.96)
                    ratio = computeHeightScale(currentHeightRatio, event);

                    // 新值
                    newPosition = computeYPosition(currentHeightRatio, ratio);

                    PrefUtil.putFloat(getContext(), "floating_keyboard_height_scale", ratio);

                    PrefUtil.putFloat(getContext(), FloatingKeyboard.getFloatingKeyboardYPrefKey(getContext()),
                            newPosition);
                }

                // Moving the reference point to this event makes the next delta incremental.
                // Without it, the total offset since ACTION_DOWN would be added to a size that had
                // already grown.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();

                // Reloading lets the keyboard pick up the scale and position just stored. Later
                // measurements of keyboardView then reflect them.
                KeyboardSwitcher.getInstance().reLoadKeyboard();

                break;
            default:
        }

        // Every event reaching this point is consumed, including ACTION_DOWN, which is what keeps
        // MOVE events coming to the handle.
        return true;
    }

    private int getResizeModeForView(View view, MotionEvent event)
    {
        switch (view.getId())
        {
            case 0:
                return MODE_LEFT;
            case 1:
                return MODE_RIGHT;
            case 2:
                return MODE_TOP;
            default:
                return MODE_LEFT;
        }
    }

    /**
     * The current measured height divided by its ratio gives the full height at ratio 1.0, and the
     * new ratio is (current + delta) / full. Example: 540 px at 0.9 gives a full height of 600; a
     * delta of 30 gives 570 / 600 = 0.95. Results above 1.0 or below 0.8 are clamped to those
     * bounds. Left and right modes contribute no vertical delta.
     */
    private float computeHeightScale(float currentHeightRatio, MotionEvent event) {

        float delta = (resizeMode == MODE_RIGHT || resizeMode == MODE_LEFT ? 0.0f : computeVerticalDelta(event));

        float actualHeight = keyboardView.getMeasuredHeight();

        float originalHeight = actualHeight  / currentHeightRatio;

        float newHeight = actualHeight + delta;

        float newHeightRatio = newHeight / originalHeight;

        if (newHeightRatio > 1.0f)
        {
            return 1.0f;
        }
        else if (newHeightRatio < 0.8f)
        {
            return 0.8f;
        }
        else
        {
            return newHeightRatio;
        }
    }

    /**
     * Same method as computeHeightScale, applied to the measured width. MODE_TOP contributes no
     * horizontal delta. The result is clamped to 0.8–1.0.
     */
    private float computeWidthScale(float currentWidthRatio, MotionEvent event)
    {
        float delta = (resizeMode == MODE_TOP ? 0.0f : computeHorizontalDelta(event));
        float actualWidth = keyboardView.getMeasuredWidth();

        float originalWidth = actualWidth  / currentWidthRatio;
        float newWidth = actualWidth + delta;
        float newWidthRatio = newWidth / originalWidth;

        if (newWidthRatio > 1.0f)
        {
            return 1.0f;
        }
        else if (newWidthRatio < 0.8f)
        {
            return 0.8f;
        }
        else
        {
            return newWidthRatio;
        }
    }

    private float computeHorizontalDelta(MotionEvent event)
    {
        float horizontalDelta = event.getRawX() - touchDownX;
        // For left-side modes, moving the pointer left (negative raw x change) becomes a positive
        // delta, so dragging outward always widens the keyboard.
        return resizeMode == MODE_TOP_LEFT || resizeMode == MODE_BOTTOM_LEFT || resizeMode == MODE_LEFT ?
                -horizontalDelta : horizontalDelta;
    }

    private float computeVerticalDelta(MotionEvent event)
    {
        float verticalDelta = event.getRawY() - touchDownY;
        // For top modes, dragging upward (negative raw y change) becomes a positive delta, so
        // raising the top handle makes the keyboard taller.
        return resizeMode == MODE_TOP_RIGHT || resizeMode == MODE_TOP_LEFT || resizeMode == MODE_TOP ?
                -verticalDelta : verticalDelta;
    }

    private float computeXPosition(float originalWidthRatio, float newWidthRatio)
    {
        float currentPosition = PrefUtil.getFloat(getContext(), FloatingKeyboard.getFloatingKeyboardXPrefKey(getContext()), 0.0f);

        // Exact float equality happens when the clamp returns the same bound that is already
        // stored, or when the delta is zero. In that case the stored position is kept.
        if (originalWidthRatio == newWidthRatio)
        {
            return currentPosition;
        }

        // Both widths come from the default keyboard width and are truncated to int. Example: a
        // default of 1000 at ratios 0.9 and 0.95 gives 900 and 950.
        int originalKeyboardWidth = (int)(ResourceUtils.getDefaultKeyboardWidth(getContext(),
                KeyboardSwitcher.getInstance().isFloatingKeyboard()) * originalWidthRatio);

        int newKeyboardWidth = (int)(ResourceUtils.getDefaultKeyboardWidth(getContext(),
                KeyboardSwitcher.getInstance().isFloatingKeyboard()) * newWidthRatio);

        switch (resizeMode)
        {
            case MODE_TOP_LEFT:
            case MODE_BOTTOM_LEFT:
            case MODE_LEFT:
                // With the 900 → 950 example the position drops by 50, so the keyboard grows
                // leftward while its right edge holds. For MODE_TOP, integer division halves the
                // growth, centring it. RIGHT and any other mode keep the position, so growth
                // extends to the right.
                return currentPosition - (newKeyboardWidth - originalKeyboardWidth);
            case MODE_TOP:
                return currentPosition - (newKeyboardWidth - originalKeyboardWidth) / 2;
            case MODE_RIGHT:
            default:
                return currentPosition;// 原值
        }
    }

    private float computeYPosition(float originalHeightRatio, float newHeightRatio)
    {
        float currentPosition = PrefUtil.getFloat(getContext(),
                FloatingKeyboard.getFloatingKeyboardYPrefKey(getContext()), 0.0f);

        // 保存不变
        if (originalHeightRatio == newHeightRatio) {

            return currentPosition; // previous
        }

        // 建议栏高度
        int suggestionStripViewHeight = ResourceUtils.getSuggestionStripViewHeight(getContext());

        // 边框厚度
        int strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_stroke_width);

        // 窗口的真实高度
        int keyboardContainerHeight = keyboardView.getMeasuredHeight();// 原始布局

        // 键盘的高度
        int keyboardHeight = ResourceUtils.getKeyboardHeight(getContext(), KeyboardSwitcher.getInstance().isFloatingKeyboard());

        // 键盘加建议栏的高度
        int originalKeyboardTotalHeight = keyboardHeight + suggestionStripViewHeight;

        // 容器高度按新比例缩放
        int scaledKeyboardContainerHeight = (int)(keyboardContainerHeight  / originalHeightRatio * newHeightRatio);

        // 按新比例缩放的键盘高度加建议栏高度
        int scaledKeyboardTotalHeight = (int)(keyboardHeight / originalHeightRatio * newHeightRatio)
                + suggestionStripViewHeight;

        // Example: keyboard height 500, strip 100, ratio 0.9 → 0.95. The scaled total is
        // (int)(527.7) + 100 = 627 against an original 600, a growth of 27. MODE_TOP moves the
        // position by 27, and LEFT and RIGHT move it by 27 / 2 = 13.
        switch (resizeMode)
        {
            case MODE_RIGHT:
            case MODE_LEFT:
                return currentPosition - (scaledKeyboardTotalHeight - originalKeyboardTotalHeight) / 2;
            case MODE_TOP:
                return currentPosition - (scaledKeyboardTotalHeight - originalKeyboardTotalHeight);
            // 四个角
            default:
                int currentKeyboardContainerDrawableHeight = keyboardContainerHeight;
                int scaledKeyboardContainerDrawableHeight = scaledKeyboardContainerHeight;

                // In the corner modes, top corners compare the container heights directly. Bottom
                // corners first subtract the keyboard-plus-strip total and both border strokes
                // from each height, then compare what remains.
                if (resizeMode != MODE_TOP_RIGHT && resizeMode != MODE_TOP_LEFT)
                {
                    currentKeyboardContainerDrawableHeight -= originalKeyboardTotalHeight + 2 * strokeWidth;
                    scaledKeyboardContainerDrawableHeight -= scaledKeyboardTotalHeight + 2 * strokeWidth;
                }
                return currentPosition - (scaledKeyboardContainerDrawableHeight - currentKeyboardContainerDrawableHeight);
        }
    }
}
