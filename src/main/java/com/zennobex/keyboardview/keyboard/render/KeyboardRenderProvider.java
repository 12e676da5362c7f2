/*
 * Hands out one KeyboardRender for the theme that KeyboardSwitcher currently reports. It picks the
 * renderer again only when that theme object changes, and keeps it cached in between.
 */
package com.zennobex.keyboardview.keyboard.render;

import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.external.ExternalTheme;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;

import javax.annotation.Nonnull;

/**
 * Gives the renderer of the current keyboard theme: the one an external theme creates through its
 * CreateRenderCallback, else the shared DefaultKeyboardRender. It is made again when the theme
 * changes.
 */
public final class KeyboardRenderProvider {
    /**
     * An eagerly made single instance. Its default render is shared by every theme that is not
     * external.
     */
    private static final KeyboardRenderProvider sInstance = new KeyboardRenderProvider();

    private final KeyboardRender mDefaultRender = new DefaultKeyboardRender();
    private KeyboardTheme mTheme;
    private KeyboardRender mRender;

    private KeyboardRenderProvider() {
    }

    public static KeyboardRenderProvider getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so the check and the update of mTheme and mRender happen together. Two threads
     * that see one theme change run the callback only once.
     */
    @Nonnull
    public synchronized KeyboardRender getRenderer() {
        final KeyboardTheme theme = KeyboardSwitcher.getInstance().getKeyboardTheme();
        // Themes are compared by reference. If the switcher returns the same theme object, the
        // cached render is returned and the callback is not run again.
        if (mRender == null || theme != mTheme) {
            mTheme = theme;
            // The default is set first, so a null callback or a null result from onCreate leaves
            // the default in place.
            mRender = mDefaultRender;
            if (theme instanceof ExternalTheme) {
                final ExternalThemeInfo.CreateRenderCallback<KeyboardRender> callback =
                        ((ExternalTheme) theme).getInfo().getCreateKeyboardRenderCallback();
                final KeyboardRender render = callback == null ? null : callback.onCreate();
                if (render != null) {
                    mRender = render;
                }
            }
        }
        return mRender;
    }
}
