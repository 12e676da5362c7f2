/*
 * Runnable that, when run, makes the switcher's emoji view container reload its keyboard.
 */
package com.zennobex.keyboardview.keyboard;

class EmojiContainerRefreshTask implements Runnable {
  final KeyboardSwitcher switcher;
  EmojiContainerRefreshTask(KeyboardSwitcher switcher) {
    this.switcher = switcher;
  }
  @Override
  public void run() {
    switcher.mEmojiViewContainer.reloadKeyboard();
  }
}
