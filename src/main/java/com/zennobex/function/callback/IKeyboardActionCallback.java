package com.zennobex.function.callback;

/**
 * onKeyboardTypeChange is documented to take only these four constants.
 */
public interface IKeyboardActionCallback {

    int NOT_A_KEYBOARD = -1;
    int ALPHA_KEYBOARD = 0;
    int EMOJI_KEYBOARD = 1;
    int SYMBOL_KEYBOARD = 2;

    /**
     * keyboard is changed.
     * @param keyboard type (-1, 0, 1, 2)
     */
    void onKeyboardTypeChange(int keyboard);

    /**
     * emoji keyboard is showing.
     * @return true/false
     */
    boolean onDisplayEmojiKeyboard();
}
