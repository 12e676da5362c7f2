/*
 * Wraps an existing keyboard view in a floating frame inside its original parent. A vertical
 * container holds a wrapper (the keyboard plus a resize overlay) above a drag handle, and a close
 * area is appended to the same parent. resetLayout stretches the keyboard to screen width and
 * hides every frame control. layoutKeyboard sizes the keyboard from stored scale preferences,
 * places the container at a stored or centered position and shows it, and both methods report
 * visibility changes to KeyboardSwitcher. Drag callbacks from the move handle drive the close
 * area, and a release over it after arming turns floating mode off; the constructor needs the
 * keyboard attached to a parent, and release() reverses it.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennobex.common.utils.DisplayUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

public class FloatingKeyboardHelper implements
        FloatingKeyboardMoveHandle.MoveListener,
        CloseArea.CloseAreaListener,
        FloatingKeyboardResizeLayout.ResizeListener {

    private final FloatingKeyboard keyboard;

    /**
     * Border in pixels by which the floating keyboard is inset on each side, so the wrapper and
     * resize overlay are the keyboard width plus twice this value.
     */
    private final int strokeWidth;

    private final LinearLayout container; // 浮窗主容器

    private final FloatingKeyboardMoveHandle moveHandle;

    private final FloatingKeyboardResizeLayout resizeHandle;

    private final CloseArea closeArea; // 关闭浮窗的区域

    private final RelativeLayout keyboardWrapper; // 包在自定义键盘的外层

    /**
     * Extended state seen at the last layout; layoutKeyboard compares it with
     * keyboard.isExtended() to decide whether the stored Y must be shifted.
     */
    private boolean extended;

    /**
     * Whether the floating layout is shown; only setShown writes it, so KeyboardSwitcher is told
     * only on real changes.
     */
    private boolean visible;

    /**
     * Set by onCloseArmed; cleared when the drag leaves the close area or ends.
     */
    private boolean closeArmed;

    private boolean overCloseArea;

    /**
     * Extra height of the last extended layout, added back to Y when the keyboard returns to
     * normal height so its bottom edge goes back where it was.
     */
    private int heightOffset;

    public FloatingKeyboardHelper(FloatingKeyboard keyboard) {
        this.keyboard = keyboard;
        Context context = keyboard.getContext();

        this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_resize_stroke_width);

        // The container takes the keyboard's old slot at the same index, so sibling order in the
        // parent is unchanged.
        ViewGroup parent = (ViewGroup) keyboard.getParent();
        int index = parent.indexOfChild(keyboard);
        parent.removeView(keyboard);

        container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setClipChildren(false);

        int moveHandleWidth = context.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_move_width);
        int moveHandleHeight = context.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_move_height);
        moveHandle = new FloatingKeyboardMoveHandle(context, moveHandleWidth, moveHandleHeight);
        moveHandle.setTargets(container, keyboard, this);

        resizeHandle = new FloatingKeyboardResizeLayout(context);
        resizeHandle.setResizeTargets(keyboard, container, this);

        keyboardWrapper = new RelativeLayout(context);
        keyboardWrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardWrapper.setClipChildren(false);

        closeArea = new CloseArea(context, this);

        // Added after the keyboard, the resize overlay draws above it inside the RelativeLayout.
        keyboardWrapper.addView(keyboard);
        keyboardWrapper.addView(resizeHandle);

        container.addView(keyboardWrapper);
        container.addView(moveHandle);

        parent.addView(container, index);
        // Added last, the close area draws above the parent's other children.
        parent.addView(closeArea);

        // The resize overlay is moved with setY and can extend past its parents' bounds, so
        // clipping is turned off on the keyboard and each ancestor to keep it drawn.
        disableClipChildren(keyboard);

        // Starts docked and hidden; the setShown(false) inside sends no notification because
        // visible is already false.
        resetLayout();

        this.extended = false;
    }

    /**
     * Undoes the constructor: the keyboard goes back into its parent in the container's place,
     * and the floating frame and the close area leave it.
     */
    public void release() {
        // The keyboard is detached before the parent check, so with no parent it is left detached
        // and nothing is re-added.
        keyboardWrapper.removeView(keyboard);
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(container);
        parent.removeView(container);
        parent.removeView(closeArea);
        parent.addView(keyboard, index);
    }

    /**
     * Walks from the given view up its parent chain, turning off child clipping on each ViewGroup;
     * the recursion stops at a null parent.
     */
    private void disableClipChildren(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(false);
        }
        disableClipChildren((View) view.getParent());
    }

    private void setShown(boolean visible) {
        boolean changed = this.visible != visible;
        this.visible = visible;
        if (changed) {
            KeyboardSwitcher.getInstance().onFloatingKeyboardVisibilityChanged(visible);
        }

    }

    public void onSettingsChanged() {

    }

    // 还原键盘到默认大小、位置
    public void resetLayout() {
        if (keyboard == null) {
            return;
        }
        extended = false;

        Context context = keyboard.getContext();
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int screenHeight = DisplayUtil.getScreenHeight(context);

        int keyboardHeight = ResourceUtils.getKeyboardHeight(context,
                KeyboardSwitcher.getInstance().isFloatingKeyboard());
        int suggestionStripHeight = ResourceUtils.getSuggestionStripViewHeight(context);
        int normalKeyboardHeight = keyboardHeight + suggestionStripHeight;
        // 全面屏幕
        int fullScreenHeight = normalKeyboardHeight;
        // Outside fullscreen mode the keyboard view gets the whole screen height; in fullscreen
        // mode it gets keyboard plus suggestion strip height.
        if (!KeyboardSwitcher.getInstance().isFullscreenMode()) {
            fullScreenHeight = screenHeight;
        }

        // resize key keyboard's position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboard.getLayoutParams();
        // Margins are zeroed, unlike the strokeWidth inset used by the floating layout.
        params.width = screenWidth;
        params.height = fullScreenHeight;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.topMargin = 0;

        // resize keyboardWrapper's layout
        keyboardWrapper.getLayoutParams().width = screenWidth;

        // resize container's layout
        container.setX(0);
        container.setY(0);

        // GONE rather than INVISIBLE, so these controls take no space in the docked layout.
        resizeHandle.setVisibility(View.GONE);
        moveHandle.setVisibility(View.GONE);
        closeArea.setVisibility(View.GONE);
        // 拖拽过程中被关闭，需要把状态恢复
        closeArea.reset();

        setShown(false);
    }

    public void layoutKeyboard() {
        if (keyboard == null) {
            return;
        }
        Context context = keyboard.getContext();
        int defaultKeyboardWidth = ResourceUtils.getDefaultKeyboardWidth(context,
                KeyboardSwitcher.getInstance().isFloatingKeyboard());
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int screenHeight = DisplayUtil.getScreenHeight(context);

        // Both scales default to 0.9; the width scale applies to the default keyboard width, and
        // the height scale is used only for the extended height.
        float widthScale = PrefUtil.getFloat(context, "floating_keyboard_width_scale", 0.9f);
        float heightScale = PrefUtil.getFloat(context, "floating_keyboard_height_scale", 0.9f);

        // For example, a default width of 1080 at scale 0.9 gives 972.
        int keyboardWidth = (int) (defaultKeyboardWidth * widthScale);

        int keyboardHeight = ResourceUtils.getKeyboardHeight(context,
                KeyboardSwitcher.getInstance().isFloatingKeyboard());
        int suggestionStripHeight = ResourceUtils.getSuggestionStripViewHeight(context);
        int normalKeyboardHeight = keyboardHeight + suggestionStripHeight;
        // 键盘显示的扩展高度
        boolean wasExtended = extended;
        // The previous state is saved first so the Y shift below runs only when the extended state
        // changes.
        extended = keyboard.isExtended();
        if (extended) {
            // For example, with screen height 2000 and scale 0.9, the extended height is
            // (int)(2000 × 0.7 × 0.9) = 1260; a normal keyboard ignores the height scale.
            keyboardHeight = (int) (screenHeight * 0.7f * heightScale);
        } else {
            keyboardHeight = normalKeyboardHeight;
        }

        // resize key keyboard's position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboard.getLayoutParams();
        params.width = keyboardWidth;
        params.height = keyboardHeight;
        params.leftMargin = strokeWidth;
        params.rightMargin = strokeWidth;
        params.bottomMargin = strokeWidth;
        params.topMargin = strokeWidth;

        // resize keyboardWrapper's layout
        keyboardWrapper.getLayoutParams().width = keyboardWidth + strokeWidth * 2;

        // resize resizeHandle's layout
        int offset = keyboardHeight - normalKeyboardHeight;
        resizeHandle.getLayoutParams().width = keyboardWidth + strokeWidth * 2;
        resizeHandle.getLayoutParams().height = normalKeyboardHeight + strokeWidth * 2;
        resizeHandle.setY(offset);
        // A GONE overlay left by resetLayout becomes INVISIBLE, taking layout space without being
        // drawn; a VISIBLE overlay stays visible.
        resizeHandle.setVisibility(resizeHandle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);

        moveHandle.setVisibility(View.VISIBLE);

        // resize container's layout
        int offSetX = (keyboardWidth + strokeWidth * 2) / 2;
        float defaultX = screenWidth / 2 - offSetX;
        // 默认位置在键盘区域居中显示
        float displayHeight = screenHeight;
        // Centers the normal-height area vertically and raises it by any extended height: screen
        // 2000, normal 800, offset 0 and stroke 4 give 1000 − 400 − 0 − 4 = 596.
        float defaultY = (displayHeight / 2) - (normalKeyboardHeight / 2.0f) - offset - strokeWidth;
        // The computed defaults apply only when no position has been stored yet.
        float x = PrefUtil.getFloat(context, FloatingKeyboard.getFloatingKeyboardXPrefKey(context), defaultX);
        float y = PrefUtil.getFloat(context, FloatingKeyboard.getFloatingKeyboardYPrefKey(context), defaultY);
        // 改变键盘扩展状态时需要调整浮窗的Y坐标，否则横屏键盘会挡住整个界面
        if (wasExtended != extended) {
            if (extended) {
                y = y - offset;
            } else {
                // Revert the position.
                y += heightOffset;
            }
        }

        int moveAreaHeight = context.getResources().getDimensionPixelSize(R.dimen.floating_keyboard_move_height);
        // Keeps the bottom of the move handle on screen: with a move height of 100, keyboard 800,
        // y 1200 and display 2000, the sum is 2100, so y becomes 1100.
        if (moveAreaHeight + keyboardHeight + y > displayHeight) {
            // keep the move area inside the screen
            y = displayHeight - (moveAreaHeight + keyboardHeight);
        }
        // Updated only while extended, so after returning to normal it keeps the last extended
        // offset.
        if (extended) {
            heightOffset = offset;
        }
        container.setX(x);
        container.setY(y);

        // The shifted or clamped position is written back, so the next layout starts from it.
        PrefUtil.putFloat(context, FloatingKeyboard.getFloatingKeyboardXPrefKey(context), x);
        PrefUtil.putFloat(context, FloatingKeyboard.getFloatingKeyboardYPrefKey(context), y);

        setShown(true);
    }

    /**
     * Uses the same preference and default as layoutKeyboard and truncates: 100 at 0.9 gives 90.
     */
    public int scaleWidth(int size) {
        final float scale = PrefUtil.getFloat(keyboard.getContext(), "floating_keyboard_width_scale", 0.9f);
        return (int) (size * scale);
    }

    public int scaleHeight(int size) {
        final float scale = PrefUtil.getFloat(keyboard.getContext(), "floating_keyboard_height_scale", 0.9f);
        return (int) (size * scale);
    }

    @Override
    public void onResetToDefault() {
        // Only the scales return to 0.9; the stored X/Y position is left as it is.
        PrefUtil.putFloat(keyboard.getContext(), "floating_keyboard_width_scale", 0.9f);
        PrefUtil.putFloat(keyboard.getContext(), "floating_keyboard_height_scale", 0.9f);
        KeyboardSwitcher.getInstance().reLoadKeyboard();
    }

    @Override
    public void onConfirm() {
        setResizeMode(false);
    }

    /**
     * Turning the mode on shows the overlay and darkens the handle; turning it off leaves the
     * overlay INVISIBLE, which the second call decides, and undarkens the handle.
     */
    public void setResizeMode(boolean on) {
        resizeHandle.setVisibility(on ? View.VISIBLE : View.GONE);
        resizeHandle.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        moveHandle.setDark(on);
    }

    @Override
    public void onCloseArmed() {
        closeArmed = true;
    }

    @Override
    public void onMoveFinished() {
        // A release closes floating mode only when the drag is over the close area and
        // onCloseArmed arrived after it last entered that area. Otherwise the close area is
        // cleared and hidden.
        if (closeArmed && overCloseArea) {
            // Floating mode is switched off in settings before the reload, so the reload sees the
            // new mode.
            Settings.writeFloatingMode(keyboard.getContext(), false);
            KeyboardSwitcher.getInstance().reLoadKeyboard();
        } else {
            closeArea.reset();
            closeArea.setVisibility(View.GONE);
        }
        // Cleared after every release, so each drag has to be armed again.
        closeArmed = false;
    }

    @Override
    public void onCloseAreaChanged(boolean isInCloseArea) {
        // Called on each move event; the close area is shown only while the floating layout is
        // visible and the drag is over the area.
        this.overCloseArea = isInCloseArea;
        closeArea.setVisibility(visible && overCloseArea ? View.VISIBLE : View.GONE);
        if (!visible) {
            return;
        }
        if (overCloseArea) {
            // The highlight is applied only while not armed.
            if (!closeArmed) {
                closeArea.highlight();
            }
        } else {
            // Leaving the area resets it and disarms, so coming back requires arming again.
            closeArea.reset();
            closeArmed = false;
        }
        KeyboardSwitcher.getInstance().onFloatingKeyboardMoved();
    }

    /**
     * Adds the move handle's on-screen rect and the left, right and top resize handle rects into
     * the caller's region.
     */
    public void updateTouchRegion(Region touchRegion) {
        Rect touchRect = new Rect();
        moveHandle.getGlobalVisibleRect(touchRect);
        touchRegion.op(touchRect, Region.Op.UNION);

        touchRect = resizeHandle.getLeftHandleVisibleRect(touchRect);
        touchRegion.op(touchRect, Region.Op.UNION);

        touchRect = resizeHandle.getRightHandleVisibleRect(touchRect);
        touchRegion.op(touchRect, Region.Op.UNION);

        touchRect = resizeHandle.getTopHandleVisibleRect(touchRect);
        touchRegion.op(touchRect, Region.Op.UNION);
    }

    public FloatingKeyboard getKeyboard() {
        return keyboard;
    }

    public int getKeyboardHeight() {
        return keyboard.getHeight();
    }

    public float getHorizontalPosition() {
        // The container X is truncated to int before strokeWidth, the keyboard's inset inside the
        // wrapper, is added.
        return (int) container.getX() + strokeWidth;
    }

    public Rect getBounds() {
        int containerHeight = container.getMeasuredHeight();
        int containerWidth = container.getMeasuredWidth();
        // Space in the container beyond the wrapper and handle heights is treated as lying above
        // them: container 1000, wrapper 900 and handle 60 give topOffset 40, so with Y 500 the
        // bounds run from 540 to 1440.
        int topOffset = containerHeight -
                (keyboardWrapper.getMeasuredHeight() + moveHandle.getHeight());
        int left = (int) container.getX();
        int top = (int) container.getY() + topOffset;
        int bottom = top + keyboardWrapper.getMeasuredHeight();
        return new Rect(left, top, left + containerWidth, bottom);
    }
}
