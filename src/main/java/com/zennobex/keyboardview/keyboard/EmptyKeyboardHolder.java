/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zennobex.keyboardview.keyboard;

class EmptyKeyboardHolder {
}
