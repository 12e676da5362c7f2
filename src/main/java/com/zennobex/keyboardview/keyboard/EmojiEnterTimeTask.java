/*
 * Runnable that defers a call to KeyboardTrace.getEmojiEnterTime until whenever the task is run.
 */
package com.zennobex.keyboardview.keyboard;

import com.zennobex.keyboardtrace.KeyboardTrace;

class EmojiEnterTimeTask implements Runnable {
  final KeyboardSwitcher switcher;
  EmojiEnterTimeTask(KeyboardSwitcher switcher) {
    this.switcher = switcher;
  }
  @Override
  public void run() {
    KeyboardTrace.getEmojiEnterTime();
  }
}
