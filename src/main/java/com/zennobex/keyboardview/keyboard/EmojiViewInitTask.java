/*
 * Runnable that, when run, has the KeyboardSwitcher singleton initialize its emoji view container.
 */
package com.zennobex.keyboardview.keyboard;

class EmojiViewInitTask implements Runnable {
  final MainKeyboardView view;
  EmojiViewInitTask(MainKeyboardView view) {
    this.view = view;
  }

  @Override
  public void run() {
    KeyboardSwitcher.getInstance().initializeEmojiViewContainer();
  }
}
