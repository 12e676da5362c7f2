/*
 * Turns touches on the keyboard into key presses, key output, more-keys picks, space-key cursor
 * slides and gesture strokes, all reported to the KeyboardActionListener. onTouchEvent follows one
 * pointer and routes it to onDown, onMove and onUp. These keep the held key in mCurrentKey and
 * call pressKey, sendKeyOutput and releaseKey. Key repeat, long press, preview dismissal and trail
 * removal run as delayed tasks on a main-thread Handler, and each path that ends a press removes
 * the tasks that no longer apply. cancelAllOngoingEvents resets all of this, and every new touch
 * starts with it.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.zennobex.inputmethod.latin.common.InputPointers;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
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
 * With gesture input on, a touch that starts on a letter of a letters page and leaves that key is
 * a stroke: its points go to the batch input callbacks instead of typing a key, drawn as a trail
 * while it goes on, with the word it stands for above it.
 */
public class MainKeyboardView extends KeyboardBaseView {
    /**
     * The first repeat comes 300 ms after the press, then one every 50 ms, so a key held for 400
     * ms has repeated three times.
     */
    private static final int KEY_REPEAT_START_DELAY = 300;
    private static final int KEY_REPEAT_INTERVAL = 50;
    private static final float GESTURE_TRAIL_START_WIDTH_DP = 10f;
    private static final float GESTURE_TRAIL_END_WIDTH_DP = 2.5f;
    /**
     * The constructor adds these two, so with the defaults the trail and its word stay 900 ms
     * after the lift and then vanish in one step.
     */
    private static final int GESTURE_TRAIL_FADEOUT_START_DELAY = 100;
    private static final int GESTURE_TRAIL_FADEOUT_DURATION = 800;

    @Nonnull
    private KeyboardActionListener mKeyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
    @Nullable
    private ChineseInputLogic mPinyinKeyboardActionListener;
    /**
     * setKeyboard gives it the offset of the keyboard inside this view's padding.
     */
    private final KeyDetector mKeyDetector = new KeyDetector();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mLanguageOnSpacebarTextColor;
    private final float mLanguageOnSpacebarTextRatio;

    @Nullable
    private Key mCurrentKey;
    /**
     * Only this finger's moves and lift count; a new finger's down takes over from it.
     */
    private int mActivePointerId;
    /**
     * Last position in view coordinates. The repeat task, the re-press after a keyboard change and
     * a newly opened more keys panel all use it.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Counts the repeats already sent; a non-zero count means the lift sends nothing more.
     */
    private int mRepeatCount;
    /**
     * Anchor of the space slide; it moves by one key width for each step reported.
     */
    private int mSpaceSlideStartX;
    private boolean mIsSlidingOnSpace;
    /**
     * Uptime in ms; 0 means no timer, since uptime is always past it.
     */
    private long mDoubleTapShiftDeadline;
    @Nullable
    private MoreKeysKeyboardView mMoreKeysPanel;
    private boolean mKeyPreviewPopupEnabled;
    private int mKeyPreviewDismissDelay;
    @Nullable
    private PopupWindow mKeyPreviewPopup;
    @Nullable
    private KeyPreviewView mKeyPreviewView;
    private boolean mGestureInputEnabled;
    private boolean mGestureTrailEnabled;
    private boolean mGestureFloatingPreviewTextEnabled;
    /**
     * Set on down when a stroke could start. Points are collected from the down onward, so the
     * stroke includes its first key.
     */
    private boolean mMayStartBatchInput;
    /**
     * True from the moment the touch leaves its first letter until the lift or a cancel.
     */
    private boolean mInBatchInput;
    /**
     * Outlives the stroke: it stays true after the lift until the dismiss task runs.
     */
    private boolean mGestureTrailShown;
    /**
     * Points in keyboard coordinates, with times in ms since the down.
     */
    private final InputPointers mBatchPointers = new InputPointers();
    private long mDownTime;
    /**
     * Time of the event being handled. It is set before the handlers run so that batch points get
     * it.
     */
    private long mEventTime;
    private String mGestureFloatingPreviewText = "";
    private final Paint mGestureTrailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGesturePreviewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mGesturePreviewBackground;
    private final float mGestureTrailStartWidth;
    private final float mGestureTrailEndWidth;
    private final int mGestureTrailFadeoutDelay;

    /**
     * Hides the trail and the word together. cancelAllOngoingEvents also runs it directly.
     */
    private final Runnable mDismissGestureTrailTask = new Runnable() {
        @Override
        public void run() {
            mGestureTrailShown = false;
            mGestureFloatingPreviewText = "";
            invalidate();
        }
    };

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
            // Reports a press with the growing count, sends the key as a repeat at the last finger
            // position, and queues itself again. Only the removeCallbacks calls in setKeyboard,
            // onMove, onUp and cancelAllOngoingEvents stop it.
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
        // the gesture trail as the theme gives it: colour, widths at the finger and at the tail,
        // and how long it stays after the release; the word above it looks like a key preview
        final ThemeDrawableResolver resolver = new ThemeDrawableResolver();
        mGestureTrailPaint.setColor(resolver.getColor(16,
                a.getColor(R.styleable.KeyboardView_gestureTrailColor, 0), 0));
        mGestureTrailPaint.setStrokeCap(Paint.Cap.ROUND);
        final float density = getResources().getDisplayMetrics().density;
        mGestureTrailStartWidth = resolver.getFractionOrDefault(0, GESTURE_TRAIL_START_WIDTH_DP * density);
        mGestureTrailEndWidth = resolver.getFractionOrDefault(1, GESTURE_TRAIL_END_WIDTH_DP * density);
        mGestureTrailFadeoutDelay = resolver.getIntOrDefault(1, GESTURE_TRAIL_FADEOUT_START_DELAY)
                + resolver.getIntOrDefault(2, GESTURE_TRAIL_FADEOUT_DURATION);
        mGesturePreviewBackground = resolver.getDrawableOrDefault(3,
                getResources().getDrawable(R.drawable.keyboard_key_background));
        mGesturePreviewTextPaint.setTextAlign(Paint.Align.CENTER);
        a.recycle();
        final KeyboardRender.KeyboardDrawParams drawParams = getKeyboardDrawParams();
        drawParams.altCodeKeyWhileTypingAnimAlpha = 255;
        // The language label stays hidden until startDisplayLanguageOnSpacebar sets a format other
        // than 0.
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
        // Read before super.setKeyboard, since the held key belongs to the old keyboard.
        final Key held = mCurrentKey;
        mHandler.removeCallbacks(mLongPressTask);
        dismissMoreKeysPanel();
        super.setKeyboard(keyboard);
        // The offsets take out the padding and add the vertical correction, the inverse of the
        // translate in afterDrawKeyboard.
        mKeyDetector.setKeyboard(keyboard, -getPaddingLeft(),
                -getPaddingTop() + getVerticalCorrection());
        if (held != null) {
            held.onReleased();
            // The key with the same code on the new page is pressed at the last finger position,
            // so a held shift or repeat goes on there. The first match by code wins.
            mCurrentKey = keyboard.getKey(held.getCode());
            if (mCurrentKey != null) {
                mCurrentKey.onPressed(getKeyX(mLastX), getKeyY(mLastY));
            } else {
                // With no matching key the repeat stops and the listener hears the release.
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
        // For example, with a 300 ms timeout a second tap up to 300 ms later counts as a double
        // tap.
        mDoubleTapShiftDeadline = SystemClock.uptimeMillis() + ViewConfiguration.getDoubleTapTimeout();
    }

    public void cancelDoubleTapShiftKeyTimer() {
        // Uptime is always above 0, so isInDoubleTapShiftKeyTimeout returns false from here on.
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
        // Turning it off also closes a preview that is already showing.
        if (!enabled) {
            dismissKeyPreview();
        }
    }

    // The preview shows without animation, so these settings change nothing.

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
        mGestureInputEnabled = gestureInputEnabled;
        mGestureTrailEnabled = gestureTrailEnabled;
        mGestureFloatingPreviewTextEnabled = gestureFloatingPreviewTextEnabled;
    }

    /**
     * The word the stroke stands for so far, shown above it.
     */
    public void showGestureFloatingPreviewText(@Nonnull final String text) {
        mGestureFloatingPreviewText = text;
        invalidate();
    }

    /**
     * The stroke's trail over the keys, narrowing from the finger to its tail, and its word above
     * the finger.
     */
    @Override
    protected void afterDrawKeyboard(final Canvas canvas) {
        super.afterDrawKeyboard(canvas);
        // -1 when there are no points, which returns at once.
        final int last = mBatchPointers.getPointerSize() - 1;
        if (!mGestureTrailShown || last < 0) {
            return;
        }
        final int[] xs = mBatchPointers.getXCoordinates();
        final int[] ys = mBatchPointers.getYCoordinates();
        canvas.save();
        // the points are on the keyboard, whose origin is inside the padding
        canvas.translate(getPaddingLeft(), getPaddingTop() - getVerticalCorrection());
        // With the trail off the loop never runs, but the word below may still show.
        for (int i = 1; mGestureTrailEnabled && i <= last; i++) {
            // Width grows linearly from the tail to the finger. With the defaults of 2.5 and 10 dp
            // and five points (last 4), segment 1 gets 2.5 + 7.5 × 1/4 = 4.375 dp and segment 4
            // gets 10 dp.
            mGestureTrailPaint.setStrokeWidth(mGestureTrailEndWidth
                    + (mGestureTrailStartWidth - mGestureTrailEndWidth) * i / last);
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mGestureTrailPaint);
        }
        if (mGestureFloatingPreviewTextEnabled && !mGestureFloatingPreviewText.isEmpty()) {
            final KeyDrawParams params = getKeyDrawParams();
            final int height = getKeyboard().mMostCommonKeyHeight;
            mGesturePreviewTextPaint.setTypeface(params.mTypeface);
            mGesturePreviewTextPaint.setTextSize(height * 0.5f);
            mGesturePreviewTextPaint.setColor(params.mPreviewTextColor);
            // The box's half width is half the text width plus a quarter of the key height. For
            // example, 200 px of text with a 120 px key height gives 100 + 30 = 130, a box 260
            // wide.
            final int halfWidth = (int) mGesturePreviewTextPaint.measureText(mGestureFloatingPreviewText) / 2
                    + height / 4;
            // The box sits two key heights above the finger, but never starts above the keyboard's
            // top.
            final int top = Math.max(0, ys[last] - height * 2);
            mGesturePreviewBackground.setBounds(xs[last] - halfWidth, top, xs[last] + halfWidth, top + height);
            mGesturePreviewBackground.draw(canvas);
            final Paint.FontMetrics metrics = mGesturePreviewTextPaint.getFontMetrics();
            // Same vertical centring as in KeyPreviewView: the baseline sits at top plus half of
            // (height − ascent − descent).
            canvas.drawText(mGestureFloatingPreviewText, xs[last],
                    top + (height - metrics.ascent - metrics.descent) / 2f, mGesturePreviewTextPaint);
        }
        canvas.restore();
    }

    /**
     * The shortcut key is enabled only when the shortcut input method is ready.
     */
    public void updateShortcutKey(final boolean ready) {
        final Keyboard keyboard = getKeyboard();
        // With no keyboard, or no shortcut key on this page, nothing changes.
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
        // The label is hidden when there is no keyboard or the format is 0.
        drawParams.doNotDrawLanguageOnSpacebar = keyboard == null || languageOnSpacebarFormatType == 0;
        if (keyboard != null) {
            final Locale locale = keyboard.mId.getLocale();
            // Format 1 gives only the language name; any other non-zero format gives the full
            // display name. Both are in the locale's own language with the first letter
            // capitalized.
            drawParams.languageNameDisplayText = StringUtils.capitalizeFirstCodePoint(
                    languageOnSpacebarFormatType == 1 ? locale.getDisplayLanguage(locale)
                            : locale.getDisplayName(locale), locale);
            // For example, a text size base of 150 and the default ratio 0.33 give 49.5 px.
            drawParams.languageOnSpacebarTextSize = keyboard.mTextSizeBase * mLanguageOnSpacebarTextRatio;
            drawParams.languageOnSpacebarTextColor = mLanguageOnSpacebarTextColor;
            drawParams.languageOnSpacebarAnimAlpha = 255;
            // Only the space key is redrawn.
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
     * Drops the held key without sending it or the stroke going on, and closes the more keys panel.
     */
    public void cancelAllOngoingEvents() {
        mHandler.removeCallbacks(mLongPressTask);
        mHandler.removeCallbacks(mRepeatTask);
        mHandler.removeCallbacks(mDismissGestureTrailTask);
        // Runs at once, so a fading trail from the last stroke disappears now instead of after its
        // delay.
        mDismissGestureTrailTask.run();
        mMayStartBatchInput = false;
        if (mInBatchInput) {
            mInBatchInput = false;
            // A stroke in progress is reported as cancelled, never as ended.
            mKeyboardActionListener.onCancelBatchInput();
        }
        if (mCurrentKey != null) {
            // Released without output, so the listener hears the release of a key whose code it
            // never got.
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
        // Only keys that type a visible label get a preview. Space never gets one, even when it
        // has a label.
        if (!mKeyPreviewPopupEnabled || key.isFunctional() || key.isSpacer() || label == null
                || label.isEmpty() || key.getCode() == Constants.CODE_SPACE) {
            return;
        }
        // Drops a dismissal queued by the previous key's release, so sliding across keys moves one
        // preview instead of closing and reopening it.
        mHandler.removeCallbacks(mDismissKeyPreviewTask);
        // The popup and its view are made once and reused for every preview.
        if (mKeyPreviewView == null) {
            mKeyPreviewView = new KeyPreviewView(getContext());
            mKeyPreviewPopup = new PopupWindow(mKeyPreviewView);
            mKeyPreviewPopup.setClippingEnabled(false);
            // Not touchable, so touches over the preview still reach the keyboard.
            mKeyPreviewPopup.setTouchable(false);
        }
        final int width = key.getWidth();
        final int height = key.getHeight();
        mKeyPreviewView.setLabel(label, getKeyDrawParams(), width, height);
        final int[] location = new int[2];
        getLocationInWindow(location);
        // Window coordinates: this view's place in the window, plus the padding, plus the key's
        // place. y is one key height above the key's top, so the preview sits right over the key
        // at the same size.
        final int x = location[0] + getPaddingLeft() + key.getX();
        final int y = location[1] + getPaddingTop() + key.getY() - height;
        if (mKeyPreviewPopup.isShowing()) {
            // When the popup is already showing, it is only moved and resized.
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
        // Pointer down and up events name their own pointer. Other events use the followed
        // pointer, falling back to index 0 when findPointerIndex returns -1 because that pointer
        // is not in the event.
        final int index = action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex()
                : Math.max(0, event.findPointerIndex(mActivePointerId));
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        mEventTime = event.getEventTime();
        // Computed before ACTION_DOWN changes mActivePointerId.
        final boolean activePointer = event.getPointerId(index) == mActivePointerId;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first finger's key is sent at its last position; the fall-through then makes
                // the new finger the followed one.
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
                // A lift of any other finger is ignored.
                if (activePointer) {
                    onUp(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAllOngoingEvents();
                // Local state is cleared first, then the listener is told the input was cancelled.
                mKeyboardActionListener.onCancelInput();
                break;
            default:
                break;
        }
        // Always true while a keyboard is set, so the view keeps receiving the rest of the touch.
        return true;
    }

    private void onDown(final int x, final int y) {
        // Also clears anything a cut-short touch left behind, such as an open panel or a lingering
        // trail.
        cancelAllOngoingEvents();
        final Key key = mKeyDetector.detectHitKey(x, y);
        mLastX = x;
        mLastY = y;
        // The position is still recorded, but with no enabled key nothing is held, and later moves
        // press nothing until the next down.
        if (key == null || !key.isEnabled()) {
            return;
        }
        // Only a letter on an alphabet page can start a stroke, and only with gesture input on.
        mMayStartBatchInput = mGestureInputEnabled && getKeyboard().mId.isAlphabetKeyboard()
                && Character.isLetter(key.getCode());
        mBatchPointers.reset();
        mDownTime = mEventTime;
        addBatchPointer(x, y);
        pressKey(key, x, y);
        mSpaceSlideStartX = x;
        mIsSlidingOnSpace = false;
        mRepeatCount = 0;
        // A repeatable key never opens more keys, since only one of the two timers is posted.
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
            // While the panel is open, every move goes to it in this view's coordinates.
            mMoreKeysPanel.onMoveFromParent(x, y);
            return;
        }
        if (mMayStartBatchInput) {
            // Points are collected before the stroke starts, so the first move off the key already
            // has the path from the down.
            addBatchPointer(x, y);
        }
        if (mInBatchInput) {
            // Each update passes the whole point set so far.
            mKeyboardActionListener.onUpdateBatchInput(mBatchPointers);
            invalidate();
            return;
        }
        final Key current = mCurrentKey;
        if (current == null) {
            return;
        }
        // Checked before hit testing, so during a slide the press stays on space even when the
        // finger crosses other keys.
        if (current.getCode() == Constants.CODE_SPACE && slideOnSpace(current, x)) {
            return;
        }
        final Key key = mKeyDetector.detectHitKey(x, y);
        // Moving within the same key does nothing.
        if (key == current) {
            return;
        }
        mHandler.removeCallbacks(mLongPressTask);
        mHandler.removeCallbacks(mRepeatTask);
        // The old key's long press and repeat are removed first, so they can't fire for a key that
        // is no longer held; then it is released as a slide.
        releaseKey(current, true);
        mCurrentKey = null;
        // Leaving the first letter always starts a stroke, whatever key the finger moves onto.
        if (mMayStartBatchInput) {
            // the touch leaves its first letter: a stroke
            mInBatchInput = true;
            mGestureTrailShown = true;
            mKeyboardActionListener.onStartBatchInput();
            mKeyboardActionListener.onUpdateBatchInput(mBatchPointers);
            invalidate();
        } else if (key != null && key.isEnabled()) {
            pressKey(key, x, y);
        }
    }

    private void addBatchPointer(final int x, final int y) {
        // Stored in keyboard coordinates, with the time since the down and the followed pointer's
        // id.
        mBatchPointers.addPointer(getKeyX(x), getKeyY(y), mActivePointerId, (int) (mEventTime - mDownTime));
    }

    /**
     * Each key width slid on the space key reports one cursor step (-1 left, 1 right) to the
     * host's callback. True while such a slide runs.
     */
    private boolean slideOnSpace(final Key space, final int x) {
        final IKeyboardSpecificEventCallback callback = KeyboardSpecificEventCallbacks.getCallback();
        if (callback == null) {
            // Without a callback, space acts like any other key, and moving off it presses the
            // next key.
            return false;
        }
        final int step = getKeyboard().mMostCommonKeyWidth;
        // The slide starts only after one common key width of travel. After that it stays on for
        // the rest of the touch, since only onDown resets it.
        if (!mIsSlidingOnSpace && Math.abs(x - mSpaceSlideStartX) < step) {
            return false;
        }
        mIsSlidingOnSpace = true;
        // Sends one step per whole key width. With a width of 100 and the anchor at 500, x 730
        // sends two right steps and moves the anchor to 700. Then x 640 sends nothing, and x 590
        // sends one left step and moves the anchor to 600.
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
            // The panel reports the key under the lift, or null when there is none.
            final Key moreKey = mMoreKeysPanel.onUpFromParent(x, y);
            dismissMoreKeysPanel();
            if (moreKey != null) {
                mKeyboardActionListener.onPressKey(moreKey.getCode(), 0, true);
                // Sent with -1 coordinates, since the touch ended on the panel, not on a key of
                // this keyboard.
                sendKeyOutput(moreKey, -1, -1, false);
                mKeyboardActionListener.onReleaseKey(moreKey.getCode(), false);
            }
            return;
        }
        if (mInBatchInput) {
            // The lift point is the stroke's last point.
            addBatchPointer(x, y);
            mInBatchInput = false;
            mMayStartBatchInput = false;
            mKeyboardActionListener.onEndBatchInput(mBatchPointers);
            // The trail and word stay on screen until this task hides them.
            mHandler.postDelayed(mDismissGestureTrailTask, mGestureTrailFadeoutDelay);
            return;
        }
        final Key key = mCurrentKey;
        if (key == null) {
            return;
        }
        mCurrentKey = null;
        // A key that already repeated, or a space that slid the cursor, sends nothing on lift.
        if (mRepeatCount == 0 && !mIsSlidingOnSpace) {
            sendKeyOutput(key, x, y, false);
        }
        // Released after the output, so the listener sees press, then code, then release.
        releaseKey(key, false);
        // a tap on shift stays as it left the keyboard; any other key lets it follow the editor's caps
        if (key.getCode() != Constants.CODE_SHIFT) {
            mKeyboardActionListener.onFinishSlidingInput();
        }
    }

    private void pressKey(@Nonnull final Key key, final int x, final int y) {
        // Order: state, redraw, preview, then the listener, which always gets a repeat count of 0
        // here.
        mCurrentKey = key;
        key.onPressed(getKeyX(x), getKeyY(y));
        invalidateKey(key);
        showKeyPreview(key);
        mKeyboardActionListener.onPressKey(key.getCode(), 0, true);
    }

    private void releaseKey(@Nonnull final Key key, final boolean withSliding) {
        // The preview closes after the delay, not now. A following press that shows a new preview
        // cancels this.
        mHandler.postDelayed(mDismissKeyPreviewTask, mKeyPreviewDismissDelay);
        key.onReleased();
        invalidateKey(key);
        mKeyboardActionListener.onReleaseKey(key.getCode(), withSliding);
    }

    private void sendKeyOutput(@Nonnull final Key key, final int x, final int y,
                               final boolean isKeyRepeat) {
        // CODE_UNSPECIFIED sends nothing. When a pinyin engine is set, it sees every other
        // non-text code first, and the main listener gets the code only when the engine returns
        // false.
        final int code = key.getCode();
        if (code == Constants.CODE_OUTPUT_TEXT) {
            final String text = key.getOutputText();
            if (text != null) {
                // Only a DeformableKey can ask to replace the character before the cursor.
                mKeyboardActionListener.onTextInput(text, key instanceof DeformableKey
                        && ((DeformableKey) key).replacesCharacterBeforeCursor());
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
        // The held key may have changed or been dropped since the timer was posted, so it is
        // checked again.
        if (key == null || keyboard == null || key.getMoreKeysLength() == 0) {
            return;
        }
        final MoreKeysKeyboard moreKeysKeyboard = new MoreKeysKeyboard.MoreKeysKeyboardBuilder(
                getContext(), key, keyboard, false, key.getWidth(), key.getHeight(),
                newLabelPaint(key)).build();
        // The held key is released without output; the panel's key is sent instead.
        releaseKey(key, false);
        // Closes the preview at once instead of after the delay releaseKey just queued.
        dismissKeyPreview();
        // Cleared so the lift sends nothing for the held key; onUp takes the panel path instead.
        mCurrentKey = null;
        final MoreKeysKeyboardView panel = new MoreKeysKeyboardView(getContext(), null);
        panel.setKeyboard(moreKeysKeyboard);
        // The panel gets the listener too, but onUp in this view still sends the chosen key
        // itself.
        panel.setKeyboardActionListener(mKeyboardActionListener);
        // Centres the panel on the key. A key at x 300 with width 100 has its centre at 350; with
        // the panel's centre at 150, the panel starts at x 200, plus the left padding.
        final int panelX = key.getX() + key.getWidth() / 2 - moreKeysKeyboard.getCenterX()
                + getPaddingLeft();
        // The panel's bottom edge meets the key's top.
        final int panelY = key.getY() - moreKeysKeyboard.mOccupiedHeight + getPaddingTop();
        mMoreKeysPanel = panel;
        panel.showIn(this, panelX, panelY);
        // Passes the current finger position at once, so the key under it is picked before the
        // finger moves.
        panel.onMoveFromParent(mLastX, mLastY);
    }
}
