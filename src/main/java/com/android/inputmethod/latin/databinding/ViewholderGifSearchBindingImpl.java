/*
 * Drives one GIF search result card. The constructor maps the inflated views into slots, clears
 * their tags and requests a first rebind, and executeBindings then attaches one click callback to
 * the image view. The item, position and listener setters only store a value and raise a dirty
 * flag; they change no view, because executeBindings acts only on the full-invalidation flag 0x8.
 * A click reads the three stored values at that moment and hands them to the listener, so values
 * set after binding still take effect. mDirtyFlags is read and written under this object's lock.
 */
package com.android.inputmethod.latin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.latin.BR;

public class ViewholderGifSearchBindingImpl extends ViewholderGifSearchBinding implements com.android.inputmethod.latin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ViewholderGifSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are mapped: 0 is the root card, 1 the progress layout and 2 the image view.
        // No views are found by id, so both lookup tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewholderGifSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zennobex.ui.VtRatioImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.viewholderGifSearchImageView.setTag(null);
        this.viewholderGifSearchProgressLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.android.inputmethod.latin.generated.callback.OnClickListener(this, 1);
        // This runs after the field initializers, so it replaces the all-ones start value of
        // mDirtyFlags with 0x8, and the first pass attaches the click callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false and changes nothing; a value of the wrong type throws
        // ClassCastException from the cast.
        if (BR.item == variableId) {
            setItem((com.zennobex.function.gifsending.dataclass.GifItem) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.zennobex.function.gifsending.search.GifSearchAdapter.Listener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.zennobex.function.gifsending.dataclass.GifItem item) {
        this.mItem = item;
        synchronized(this) {
            // Example: from a clean state this leaves 0x1, so hasPendingBindings turns true, yet
            // the next pass finds 0x1 & 0x8 is zero and changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.zennobex.function.gifsending.search.GifSearchAdapter.Listener listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps any flag raised by a concurrent
            // setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full invalidation sets the click listener; variable changes never reattach it.
        if ((dirtyFlags & 0x8L) != 0) {

            this.viewholderGifSearchImageView.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.zennobex.function.gifsending.dataclass.GifItem item = mItem;
        // position
        int position = mPosition;
        // listener
        com.zennobex.function.gifsending.search.GifSearchAdapter.Listener listener = mListener;
        // A null listener turns the click into a no-op; sourceId is not checked, since 1 is the
        // only callback id here.
        if (listener != null) {




            listener.onItemClick(callbackArg_0, item, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): position
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
