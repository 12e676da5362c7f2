/*
 * Declares what a keyboard switcher offers: loading and reloading keyboards, moving between
 * alphabet, symbol and emoji layouts, and shift and double-tap-shift state. It also covers
 * floating-keyboard position, size and resize mode, theme and dark mode, and access to the main
 * keyboard, emoji and background views. It extends KeyboardState.KeyboardStateListener, so any
 * implementor is also a listener for keyboard-state changes. The KeyboardSwitchState enum names
 * the coarse visible state passed to onToggleKeyboard and isImeSuppressedByHardwareKeyboard.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.zennobex.function.callback.IKeyboardActionCallback;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardState;
import com.zennobex.keyboardview.theme.KeyboardTheme;

import javax.annotation.Nonnull;

/*
 * This class is used for switching a keyboard resources in a keyboard view.
 * 这个类用于在键盘视图中切换键盘资源。
 */
public interface IKeyboardSwitcher extends KeyboardState.KeyboardStateListener {

    /**
     * A method of this name is what FloatingKeyboardResizeLayout calls on KeyboardSwitcher after
     * each drag step, to apply the scale and position it just stored.
     */
    void reLoadKeyboard();

    void requestUpdatingDeformableKeyState(String text);

    void deallocateMemory();

    Context getThemeContext();

    @Override
    void setAlphabetKeyboard();

    @Override
    void setAlphabetManualShiftedKeyboard();

    @Override
    void setAlphabetAutomaticShiftedKeyboard();

    @Override
    void setAlphabetShiftLockedKeyboard();

    @Override
    void setAlphabetShiftLockShiftedKeyboard();

    @Override
    void setSymbolsKeyboard();

    @Override
    void setSymbolsShiftedKeyboard();

    @Override
    void setEmojiKeyboard();

    View getVisibleKeyboardView();

    @Override
    void onEvent(Event event, int autoCapsFlags, int recapitalizeMode);

    void updateKeyboardBackgroundHeight();

    @Override
    void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

    /**
     * HIDDEN and OTHER both carry -1, so mKeyboardId alone cannot tell them apart. Callers must
     * compare the constants themselves.
     */
    enum KeyboardSwitchState {

        HIDDEN(-1),
        SYMBOLS_SHIFTED(KeyboardId.ELEMENT_SYMBOLS_SHIFTED),
        EMOJI(KeyboardId.ELEMENT_EMOJI),// 变成表情类型
        OTHER(-1);

        // HIDDEN/OTHER: -1，SYMBOLS_SHIFTED: 6，EMOJI: 10
        public final int mKeyboardId;

        KeyboardSwitchState(int keyboardId) {

            //-1, 6, 10, -1
            mKeyboardId = keyboardId;
        }
    }

    KeyboardSwitchState getKeyboardSwitchState();

    /**
     * Takes any number of ids as varargs.
     */
    boolean isShowingKeyboardId(@Nonnull int... keyboardIds);

    void onFinishSlidingInput(int autoCapsFlags, int recapitalizeMode);

    boolean isShowingMoreKeysPanel();

    boolean isShowingEmojiPalettes();

    void onFloatingKeyboardMoved();

    void onFloatingKeyboardVisibilityChanged(boolean visible);

    int getCurrentKeyboardScriptId();

    float getFloatingKeyboardX();

    int getFloatingKeyboardHeight();

    int getFloatingKeyboardDefaultKeyboardWidth(int keyboardWidth);

    int getFloatingKeyboardDefaultKeyboardHeight(int keyboardHeight);

    KeyboardTheme getKeyboardTheme();

    void onHideWindow();

    @Override
    int getKeyboardShiftMode();

    void loadKeyboard(EditorInfo editorInfo, SettingsValues settingsValues, int currentAutoCapsState, int currentRecapitalizeState);

    void saveKeyboardState();

    void updateKeyboardAdditionalNumberRow();

    Keyboard getKeyboard();

    @Override
    boolean isInDoubleTapShiftKeyTimeout();

    void updateKeyboardTheme(boolean forceUpdate);

    KeyboardState getKeyboardState();

    void setPinyinInputLogic(ChineseInputLogic pinyinInputLogic);

    void onCreateKeyboardView(ViewGroup container, View keyboardView, boolean isHardwareAcceleratedDrawingEnabled);

    /**
     * FloatingKeyboardResizeLayout passes a method of this name, called on KeyboardSwitcher, to
     * ResourceUtils when it looks up the default keyboard width and height.
     */
    boolean isFloatingKeyboard();

    void onPressKey(int code, boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode);

    void onReleaseKey(int code, boolean withSliding, int autoCapsFlags, int recapitalizeMode);

    void onKeyBorderSwitchChanged(boolean isKeyBorderOn);

    void resetKeyboardStateToAlphabet(int autoCapsFlags, int recapitalizeMode);

    boolean isFullscreenMode();

    boolean isImeSuppressedByHardwareKeyboard(@Nonnull SettingsValues settingsValues, @Nonnull KeyboardSwitchState keyboardSwitchState);

    Rect getKeyboardTouchableRange(int topOffset);

    void onDarkModeChanged(boolean isDarkMode);

    void onToggleKeyboard(@Nonnull KeyboardSwitchState newState);

    void requestUpdatingKeyboardToFirstPage();

    void switchFloatingKeyboard(Context context);

    KeyboardBackgroundLayout getKeyboardBackgroundLayout();

    MainKeyboardView getMainKeyboardView();

    @Override
    void startDoubleTapShiftKeyTimer();

    @Override
    void cancelDoubleTapShiftKeyTimer();// 取消

    EmojiViewContainer getEmojiPalettesView();

    void setKeyboardActionCallback(IKeyboardActionCallback iKeyboardActionCallback);

    void initializeEmojiViewContainer();

    /**
     * Takes a flag that turns the floating keyboard's resize mode on or off.
     */
    void switchFloatingKeyboardResizeMode(boolean isResizeMode);

    void refreshFloatingKeyboard();

    void opOtherTouchableRegions(Region outRegion);
}
