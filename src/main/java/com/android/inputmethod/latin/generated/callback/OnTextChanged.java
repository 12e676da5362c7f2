/*
 * Passes a data-binding text-change event to one Listener, adding the source id fixed at
 * construction so one listener can serve several bound fields. The text and the start, before and
 * count values go through unchanged.
 */
package com.android.inputmethod.latin.generated.callback;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class OnTextChanged implements TextViewBindingAdapter.OnTextChanged {
    final Listener mListener;

    final int mSourceId;

    public OnTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
            int count) {
        mListener._internalCallbackOnTextChanged(mSourceId, text, start, before, count);
    }

    public interface Listener {
        void _internalCallbackOnTextChanged(int sourceId , CharSequence text, int start, int before, int count);
    }
}
