/*
 * Comparator that delegates to KeyboardTheme's natural order, putting the highest minimum API
 * level first.
 */
package com.zennobex.keyboardview.theme;

import java.util.Comparator;

final class KeyboardThemeComparator implements Comparator<KeyboardTheme> {

    @Override
    public int compare(KeyboardTheme object1, KeyboardTheme object2) {
        return object1.compareTo(object2);
    }

}
