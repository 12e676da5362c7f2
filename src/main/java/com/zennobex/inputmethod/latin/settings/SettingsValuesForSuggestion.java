package com.zennobex.inputmethod.latin.settings;

public class SettingsValuesForSuggestion {
    public final boolean mBlockPotentiallyOffensive;

    public SettingsValuesForSuggestion(boolean blockPotentiallyOffensive) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
    }
}
