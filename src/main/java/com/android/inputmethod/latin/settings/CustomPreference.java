/*
 * A settings-screen Preference that, each time its row view is bound, caches the row's title and
 * subtitle views and routes any tap on the row to an overridable hook that does nothing by
 * default.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.R;

public class CustomPreference extends Preference {

    protected Context mContext;
    protected TextView mTitle, mSubTitle;

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Both fields stay null until the first bind. If the row layout lacks these ids, they are
        // null afterwards too.
        mTitle = view.findViewById(R.id.custom_title);
        mSubTitle = view.findViewById(R.id.custom_subtitle);

        view.setOnClickListener(row -> onItemClick());
    }

    protected void onItemClick() {
    }
}
