package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.zennobex.common.constant.Constants;
import com.zennobex.function.callback.IKeyboardSpecificEventCallback;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.render.KeyboardRender;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The touchable main keyboard. A touch down presses the key under the finger
 * (KeyboardActionListener.onPressKey), the lift sends its code or text and releases it. Sliding
 * onto another key moves the press there. Holding a key with more keys opens them in a
 * MoreKeysKeyboardView above it; the key under the finger when it lifts is sent. A pressed key
 * can show its label enlarged above it (setKeyPreviewPopupEnabled). A repeatable key
 * repeats while held. Sliding on the space key moves the cursor through the
 * KeyboardSpecificEventCallbacks callback instead of typing a space.
 */
public class MainKeyboardView extends KeyboardBaseView {
    private static final int KEY_REPEAT_START_DELAY = 300;
    private static final int KEY_REPEAT_INTERVAL = 50;

    @Nonnull
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    @Nullable
    private ChineseInputLogic mPinyinKeyboardActionListener;
    private final KeyDetector mKeyDetector = new KeyDetector();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mLanguageOnSpacebarTextColor;
    private final float mLanguageOnSpacebarTextRatio;

    @Nullable
    private Key mCurrentKey;
    private int mActivePointerId;
    private int mLastX;
    private int mLastY;
    private int mRepeatCount;
    private int mSpaceSlideStartX;
    private boolean mIsSlidingOnSpace;
    private long mDoubleTapShiftDeadline;
    @Nullable
    private MoreKeysKeyboardView mMoreKeysPanel;
    private boolean mKeyPreviewPopupEnabled;
    private int mKeyPreviewDismissDelay;
    @Nullable
    private PopupWindow mKeyPreviewPopup;
    @Nullable
    private KeyPreviewView mKeyPreviewView;

    private final Runnable mDismissKeyPreviewTask = new Runnable() {
        @Override
        public void run() {
            dismissKeyPreview();
        }
    };

    private final Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    private final Runnable mRepeatTask = new Runnable() {
        @Override
        public void run() {
            final Key key = mCurrentKey;
            if (key == null) {
                return;
            }
            mRepeatCount++;
            mKeyboardActionListener.onPressKey(key.getCode(), mRepeatCount, true);
            sendKeyOutput(key, mLastX, mLastY, true);
            mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
        }
    };

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView,
                defStyle, R.style.KeyboardView);
        mLanguageOnSpacebarTextColor = a.getColor(R.styleable.KeyboardView_languageOnSpacebarTextColor, 0);
        mLanguageOnSpacebarTextRatio = a.getFraction(
                R.styleable.KeyboardView_languageOnSpacebarTextRatio, 1, 1, 0.33f);
        a.recycle();
        final KeyboardRender.KeyboardDrawParams drawParams = getKeyboardDrawParams();
        drawParams.altCodeKeyWhileTypingAnimAlpha = 255;
        drawParams.doNotDrawLanguageOnSpacebar = true;
    }

    public void setKeyboardActionListener(@Nullable final KeyboardActionListener listener) {
        mKeyboardActionListener = listener == null ? KeyboardActionListener.EMPTY_LISTENER : listener;
    }

    public void setPinyinKeyboardActionListener(@Nullable final ChineseInputLogic listener) {
        mPinyinKeyboardActionListener = listener;
    }

    /**
     * A key held while the keyboard changes, like shift or the symbols key whose press changed
     * it, stays held as the key with its code on the new keyboard, or is dropped.
     */
    @Override
    public void setKeyboard(@Nonnull final Keyboard keyboard) {
        final Key held = mCurrentKey;
        mHandler.removeCallbacks(mLongPressTask);
        dismissMoreKeysPanel();
        super.setKeyboard(keyboard);
        mKeyDetector.setKeyboard(keyboard, -getPaddingLeft(),
                -getPaddingTop() + getVerticalCorrection());
        if (held != null) {
            held.onReleased();
            mCurrentKey = keyboard.getKey(held.getCode());
            if (mCurrentKey != null) {
                mCurrentKey.onPressed(getKeyX(mLastX), getKeyY(mLastY));
            } else {
                mHandler.removeCallbacks(mRepeatTask);
                mKeyboardActionListener.onReleaseKey(held.getCode(), false);
            }
        }
    }

    /** Touch x of the view as x on the keyboard, for the word engine; -1 stays -1. */
    public int getKeyX(final int x) {
        return x < 0 ? x : mKeyDetector.getTouchX(x);
    }

    public int getKeyY(final int y) {
        return y < 0 ? y : mKeyDetector.getTouchY(y);
    }

    // Double tap on shift: the second tap must come within the double tap timeout.
    public void startDoubleTapShiftKeyTimer() {
        mDoubleTapShiftDeadline = SystemClock.uptimeMillis() + ViewConfiguration.getDoubleTapTimeout();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        mDoubleTapShiftDeadline = 0;
    }

    public boolean isInDoubleTapShiftKeyTimeout() {
        return SystemClock.uptimeMillis() < mDoubleTapShiftDeadline;
    }

    /**
     * Whether a pressed key shows its label enlarged above it, and how long (ms) that stays after
     * the release.
     */
    public void setKeyPreviewPopupEnabled(final boolean enabled, final int dismissDelay) {
        mKeyPreviewPopupEnabled = enabled;
        mKeyPreviewDismissDelay = dismissDelay;
        if (!enabled) {
            dismissKeyPreview();
        }
    }

    // The preview shows without animation and this view takes no gestures, so these settings
    // change nothing.

    public void setKeyPreviewAnimationParams(final boolean hasCustomAnimationParams,
                                             final float showUpStartXScale, final float showUpStartYScale,
                                             final int showUpDuration, final float dismissEndXScale,
                                             final float dismissEndYScale, final int dismissDuration) {
    }

    public void setSlidingKeyInputPreviewEnabled(final boolean enabled) {
    }

    public void setGestureHandlingEnabledByUser(final boolean gestureInputEnabled,
                                                final boolean gestureTrailEnabled,
                                                final boolean gestureFloatingPreviewTextEnabled) {
    }

    /**
     * The shortcut key is enabled only when the shortcut input method is ready.
     */
    public void updateShortcutKey(final boolean ready) {
        final Keyboard keyboard = getKeyboard();
        final Key shortcutKey = keyboard == null ? null : keyboard.getKey(Constants.CODE_SHORTCUT);
        if (shortcutKey != null) {
            shortcutKey.setEnabled(ready);
            invalidateKey(shortcutKey);
        }
    }

    /**
     * Shows the language on the space key: format 0 nothing, 1 the language's name, 2 the name
     * with the country (LanguageOnSpacebarUtils).
     */
    public void startDisplayLanguageOnSpacebar(final boolean subtypeChanged,
                                               final int languageOnSpacebarFormatType,
                                               final boolean hasMultipleEnabledIMEsOrSubtypes) {
        final Keyboard keyboard = getKeyboard();
        final KeyboardRender.KeyboardDrawParams drawParams = getKeyboardDrawParams();
        drawParams.languageOnSpacebarFormatType = languageOnSpacebarFormatType;
        drawParams.hasMultipleEnabledIMEsOrSubtypes = hasMultipleEnabledIMEsOrSubtypes;
        drawParams.doNotDrawLanguageOnSpacebar = keyboard == null || languageOnSpacebarFormatType == 0;
        if (keyboard != null) {
            final Locale locale = keyboard.mId.getLocale();
            drawParams.languageNameDisplayText = StringUtils.capitalizeFirstCodePoint(
                    languageOnSpacebarFormatType == 1 ? locale.getDisplayLanguage(locale)
                            : locale.getDisplayName(locale), locale);
            drawParams.languageOnSpacebarTextSize = keyboard.mTextSizeBase * mLanguageOnSpacebarTextRatio;
            drawParams.languageOnSpacebarTextColor = mLanguageOnSpacebarTextColor;
            drawParams.languageOnSpacebarAnimAlpha = 255;
            invalidateKey(keyboard.getKey(Constants.CODE_SPACE));
        }
    }

    public boolean isShowingMoreKeysPanel() {
        return mMoreKeysPanel != null && mMoreKeysPanel.isShowing();
    }

    public void onHideWindow() {
        cancelAllOngoingEvents();
    }

    public void closing() {
        cancelAllOngoingEvents();
        deallocateMemory();
    }

    /**
     * Drops the held key without sending it, and closes the more keys panel.
     */
    public void cancelAllOngoingEvents() {
        mHandler.removeCallbacks(mLongPressTask);
        mHandler.removeCallbacks(mRepeatTask);
        if (mCurrentKey != null) {
            releaseKey(mCurrentKey, false);
            mCurrentKey = null;
        }
        dismissMoreKeysPanel();
        dismissKeyPreview();
    }

    public boolean isShowingKeyPreview() {
        return mKeyPreviewPopup != null && mKeyPreviewPopup.isShowing();
    }

    /**
     * Over a key that types something: not over functional keys, space or keys without label.
     */
    private void showKeyPreview(@Nonnull final Key key) {
        final String label = key.getPreviewLabel();
        if (!mKeyPreviewPopupEnabled || key.isFunctional() || key.isSpacer() || label == null
                || label.isEmpty() || key.getCode() == Constants.CODE_SPACE) {
            return;
        }
        mHandler.removeCallbacks(mDismissKeyPreviewTask);
        if (mKeyPreviewView == null) {
            mKeyPreviewView = new KeyPreviewView(getContext());
            mKeyPreviewPopup = new PopupWindow(mKeyPreviewView);
            mKeyPreviewPopup.setClippingEnabled(false);
            mKeyPreviewPopup.setTouchable(false);
        }
        final int width = key.getWidth();
        final int height = key.getHeight();
        mKeyPreviewView.setLabel(label, getKeyDrawParams(), width, height);
        final int[] location = new int[2];
        getLocationInWindow(location);
        final int x = location[0] + getPaddingLeft() + key.getX();
        final int y = location[1] + getPaddingTop() + key.getY() - height;
        if (mKeyPreviewPopup.isShowing()) {
            mKeyPreviewPopup.update(x, y, width, height);
        } else {
            mKeyPreviewPopup.setWidth(width);
            mKeyPreviewPopup.setHeight(height);
            mKeyPreviewPopup.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void dismissKeyPreview() {
        mHandler.removeCallbacks(mDismissKeyPreviewTask);
        if (mKeyPreviewPopup != null && mKeyPreviewPopup.isShowing()) {
            mKeyPreviewPopup.dismiss();
        }
    }

    private void dismissMoreKeysPanel() {
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.dismiss();
            mMoreKeysPanel = null;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (getKeyboard() == null) {
            return false;
        }
        // One finger is followed at a time: a second finger down sends the first one's key.
        final int action = event.getActionMasked();
        final int index = action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex()
                : Math.max(0, event.findPointerIndex(mActivePointerId));
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        final boolean activePointer = event.getPointerId(index) == mActivePointerId;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                onUp(mLastX, mLastY);
                // fall through
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(index);
                onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (activePointer) {
                    onUp(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAllOngoingEvents();
                mKeyboardActionListener.onCancelInput();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDown(final int x, final int y) {
        cancelAllOngoingEvents();
        final Key key = mKeyDetector.detectHitKey(x, y);
        mLastX = x;
        mLastY = y;
        if (key == null || !key.isEnabled()) {
            return;
        }
        pressKey(key, x, y);
        mSpaceSlideStartX = x;
        mIsSlidingOnSpace = false;
        mRepeatCount = 0;
        if (key.isRepeatable()) {
            mHandler.postDelayed(mRepeatTask, KEY_REPEAT_START_DELAY);
        } else if (key.getMoreKeysLength() > 0) {
            mHandler.postDelayed(mLongPressTask, Constants.LONG_PRESS_MILLISECONDS);
        }
    }

    private void onMove(final int x, final int y) {
        mLastX = x;
        mLastY = y;
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.onMoveFromParent(x, y);
            return;
        }
        final Key current = mCurrentKey;
        if (current == null) {
            return;
        }
        if (current.getCode() == Constants.CODE_SPACE && slideOnSpace(current, x)) {
            return;
        }
        final Key key = mKeyDetector.detectHitKey(x, y);
        if (key == current) {
            return;
        }
        mHandler.removeCallbacks(mLongPressTask);
        mHandler.removeCallbacks(mRepeatTask);
        releaseKey(current, true);
        mCurrentKey = null;
        if (key != null && key.isEnabled()) {
            pressKey(key, x, y);
        }
    }

    /**
     * Each key width slid on the space key reports one cursor step (-1 left, 1 right) to the
     * host's callback. True while such a slide runs.
     */
    private boolean slideOnSpace(final Key space, final int x) {
        final IKeyboardSpecificEventCallback callback = KeyboardSpecificEventCallbacks.getCallback();
        if (callback == null) {
            return false;
        }
        final int step = getKeyboard().mMostCommonKeyWidth;
        if (!mIsSlidingOnSpace && Math.abs(x - mSpaceSlideStartX) < step) {
            return false;
        }
        mIsSlidingOnSpace = true;
        while (Math.abs(x - mSpaceSlideStartX) >= step) {
            final int direction = x > mSpaceSlideStartX ? 1 : -1;
            callback.onSlideSpaceKey(direction);
            mSpaceSlideStartX += direction * step;
        }
        return true;
    }

    private void onUp(final int x, final int y) {
        mHandler.removeCallbacks(mLongPressTask);
        mHandler.removeCallbacks(mRepeatTask);
        if (mMoreKeysPanel != null) {
            final Key moreKey = mMoreKeysPanel.onUpFromParent(x, y);
            dismissMoreKeysPanel();
            if (moreKey != null) {
                mKeyboardActionListener.onPressKey(moreKey.getCode(), 0, true);
                sendKeyOutput(moreKey, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(moreKey.getCode(), false);
            }
            return;
        }
        final Key key = mCurrentKey;
        if (key == null) {
            return;
        }
        mCurrentKey = null;
        if (mRepeatCount == 0 && !mIsSlidingOnSpace) {
            sendKeyOutput(key, x, y, false);
        }
        releaseKey(key, false);
        // a tap on shift stays as it left the keyboard; any other key lets it follow the editor's caps
        if (key.getCode() != Constants.CODE_SHIFT) {
            mKeyboardActionListener.onFinishSlidingInput();
        }
    }

    private void pressKey(@Nonnull final Key key, final int x, final int y) {
        mCurrentKey = key;
        key.onPressed(getKeyX(x), getKeyY(y));
        invalidateKey(key);
        showKeyPreview(key);
        mKeyboardActionListener.onPressKey(key.getCode(), 0, true);
    }

    private void releaseKey(@Nonnull final Key key, final boolean withSliding) {
        mHandler.postDelayed(mDismissKeyPreviewTask, mKeyPreviewDismissDelay);
        key.onReleased();
        invalidateKey(key);
        mKeyboardActionListener.onReleaseKey(key.getCode(), withSliding);
    }

    private void sendKeyOutput(@Nonnull final Key key, final int x, final int y,
                               final boolean isKeyRepeat) {
        final int code = key.getCode();
        if (code == Constants.CODE_OUTPUT_TEXT) {
            final String text = key.getOutputText();
            if (text != null) {
                mKeyboardActionListener.onTextInput(text);
            }
        } else if (code != Constants.CODE_UNSPECIFIED && (mPinyinKeyboardActionListener == null
                || !mPinyinKeyboardActionListener.onKeyInput(key, code, isKeyRepeat))) {
            // the pinyin engine keeps the keys that compose Chinese
            mKeyboardActionListener.onCodeInput(code, x, y, isKeyRepeat);
        }
    }

    /**
     * Opens the more keys of the held key above it; the finger then picks one of them.
     */
    private void onLongPress() {
        final Key key = mCurrentKey;
        final Keyboard keyboard = getKeyboard();
        if (key == null || keyboard == null || key.getMoreKeysLength() == 0) {
            return;
        }
        final MoreKeysKeyboard moreKeysKeyboard = new MoreKeysKeyboard.MoreKeysKeyboardBuilder(
                getContext(), key, keyboard, false, key.getWidth(), key.getHeight(),
                newLabelPaint(key)).build();
        // The held key is released without output; the panel's key is sent instead.
        releaseKey(key, false);
        dismissKeyPreview();
        mCurrentKey = null;
        final MoreKeysKeyboardView panel = new MoreKeysKeyboardView(getContext(), null);
        panel.setKeyboard(moreKeysKeyboard);
        panel.setKeyboardActionListener(mKeyboardActionListener);
        final int panelX = key.getX() + key.getWidth() / 2 - moreKeysKeyboard.getCenterX()
                + getPaddingLeft();
        final int panelY = key.getY() - moreKeysKeyboard.mOccupiedHeight + getPaddingTop();
        mMoreKeysPanel = panel;
        panel.showIn(this, panelX, panelY);
        panel.onMoveFromParent(mLastX, mLastY);
    }
}
