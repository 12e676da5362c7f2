/*
 * onBindView runs the CustomPreference binding first, then overwrites mTitle and mSubTitle with
 * getTitle() and getSummary(). onItemClick hands getIntent() to mContext.startActivity.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row that shows its title and summary in the CustomPreference views and opens the
 * screen of its intent when tapped.
 */
public class ScreenPreference extends CustomPreference {

    public ScreenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Both texts are set again on every bind, so a title or summary changed later shows the
        // next time the row is bound.
        mTitle.setText(getTitle());
        mSubTitle.setText(getSummary());
    }

    @Override
    protected void onItemClick() {
        mContext.startActivity(getIntent());
    }
}
