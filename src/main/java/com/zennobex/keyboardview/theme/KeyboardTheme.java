/*
 * Immutable description of one keyboard theme: its id, kind, display name, style resource, minimum
 * API level, light or dark mode, the id of its counterpart in the other mode, and its border mode.
 * Identity rests on the id alone, because equals and hashCode read only that field. The natural
 * order sorts by minimum API level, highest first. The manager filters, orders and looks up
 * instances by these fields.
 */
package com.zennobex.keyboardview.theme;

import java.io.Serializable;

public class KeyboardTheme implements Comparable<KeyboardTheme>, Serializable {

    public static final String TAG = KeyboardTheme.class.getSimpleName();
    public static final String THEME_DIR_NAME = "theme";

    /**
     * Sole identity key: two themes with the same id are equal even if every other field differs,
     * so list removal and equals-based lookups match on id only.
     */
    public final int mThemeId;
    public final int themeType;
    public final String themeName;
    public final int styleId;
    public final int minApiVersion;
    public final int mThemeMode;
    /**
     * Id of the same theme in the opposite mode. The manager hides a theme whose mode differs from
     * the dark-mode setting only when this value is not CAN_NOT_SWITCH.
     */
    public final int mSwitchedModeThemeId;
    public final int mBorderMode;

    public static class ThemeId {
        public static final int LXX_LIGHT = 0;
        public static final int LXX_DARK = 1;
        /**
         * Sentinel meaning the theme has no counterpart; it cannot collide with the built-in ids 0
         * and 1.
         */
        public static final int CAN_NOT_SWITCH = -777;
    }

    /**
     * Possible keyboard theme types.
     */
    public static class ThemeType {
        /** LXX define default local theme. */
        public static final int LOCAL = 0;
        /** Custom theme. */
        public static final int CUSTOM = 1;
        /** Downloaded theme. */
        public static final int DOWNLOAD = 2;
        /** External theme. */
        public static final int EXTERNAL = 3;
    }

    public static class ThemeMode {
        public static final int LIGHT = 0;
        public static final int DARK = 1;
    }

    public static class BorderMode {
        public static final int NO_BORDER = 0;
        public static final int WITH_BORDER = 1;
        public static final int BOTH = 2;
    }

    /**
     * Builds a single-mode theme: the mode is fixed to LIGHT and the counterpart to
     * CAN_NOT_SWITCH, so the manager's dark-mode filter never removes it.
     */
    public KeyboardTheme(int themeType, int themeId, String themeName, int styleId,
                  int minApiVersion, int borderMode) {
        mThemeId = themeId;
        this.themeType = themeType;
        this.themeName = themeName;
        this.styleId = styleId;
        this.minApiVersion = minApiVersion;
        mThemeMode = ThemeMode.LIGHT;
        mSwitchedModeThemeId = ThemeId.CAN_NOT_SWITCH;
        mBorderMode = borderMode;
    }

    public KeyboardTheme(int themeType, int themeId, String themeName, int styleId,
                  int minApiVersion, int themeMode, int switchedModeThemeId, int borderMode) {
        mThemeId = themeId;
        this.themeType = themeType;
        this.themeName = themeName;
        this.styleId = styleId;
        this.minApiVersion = minApiVersion;
        mThemeMode = themeMode;
        mSwitchedModeThemeId = switchedModeThemeId;
        mBorderMode = borderMode;
    }

    public int getThemeId() {
        return mThemeId;
    }

    public int getThemeType() {
        return themeType;
    }

    public int getStyleId() {
        return styleId;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getMinApiVersion() {
        return minApiVersion;
    }

    public int getThemeMode() {
        return mThemeMode;
    }

    public int getSwitchedModeThemeId() {
        return mSwitchedModeThemeId;
    }

    public int getBorderMode() {
        return mBorderMode;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        else if(!(o instanceof KeyboardTheme)) {
            return false;
        }
        final KeyboardTheme rhs = (KeyboardTheme)o;
        return rhs.mThemeId == mThemeId;
    }

    @Override
    public int compareTo(KeyboardTheme another) {
        if(minApiVersion > another.minApiVersion) {
            return -1;
        }
        else if(minApiVersion < another.minApiVersion) {
            return 1;
        }
        return 0;
    }

    @Override
    public int hashCode() {
        return mThemeId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KeyboardTheme");
        sb.append("{themeType=").append(themeType)
                .append(", mThemeId=").append(mThemeId)
                .append(", styleId=").append(styleId)
                .append(", themeName=\'").append(themeName).append('\'')
                .append(", minApiVersion=").append(minApiVersion)
                .append(", mThemeMode=").append(mThemeMode)
                .append('}');
        return sb.toString();
    }
}
