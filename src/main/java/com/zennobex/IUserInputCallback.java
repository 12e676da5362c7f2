/*
 * Callbacks a host implements to hear about typing and text changes.
 */
package com.zennobex;

public interface IUserInputCallback {
    void onUserTyped(String currentWord);
    void onTextChanged();
    void onUserTyping(String currentWord);

}
