/*
 * Drives one theme row. The constructor maps nine views into slots, clears their tags and requests
 * a full rebind. executeBindings copies the item's name into the text view, and its downloadable
 * and selectable values into the visibility of the download and radio button layouts. Each setter
 * stores a value, raises one dirty flag, notifies property observers and requests a rebind; only
 * the item flag or a full invalidation changes views. Clicks on the top visual go through one
 * callback, which reads the stored item, position and listener at click time. mDirtyFlags is read
 * and written under this object's lock.
 */
package com.android.inputmethod.latin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.inputmethod.latin.BR;
import com.os13.emoji.ikeyboard.R;

public class ViewholderThemeBindingImpl extends ViewholderThemeBinding implements com.android.inputmethod.latin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by id take slots 5 to 8. They come after the four tagged views in slots 1 to
        // 4 and the root card in slot 0, which gives nine slots.
        sViewsWithIds.put(R.id.viewholder_theme, 5);
        sViewsWithIds.put(R.id.viewholder_theme_iv, 6);
        sViewsWithIds.put(R.id.viewholder_theme_radio_button_ib, 7);
        sViewsWithIds.put(com.android.inputmethod.latin.R.id.viewholder_theme_download_button_ib, 8);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ViewholderThemeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewholderThemeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.viewholderThemeDownloadButton.setTag(null);
        this.viewholderThemeNameTv.setTag(null);
        this.viewholderThemeRadioButton.setTag(null);
        this.viewholderThemeTopVisual.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.android.inputmethod.latin.generated.callback.OnClickListener(this, 1);
        // This runs after the field initializers and replaces the all-ones start value with 0x8,
        // so the first pass both fills the views and sets the click listener.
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
        if (BR.themeManageItem == variableId) {
            setThemeManageItem((com.zennobex.function.theme.theme_manage.ThemeManageItem) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.zennobex.function.theme.theme_manage.ThemeManageAdapter.Listener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThemeManageItem(@Nullable com.zennobex.function.theme.theme_manage.ThemeManageItem themeManageItem) {
        this.mThemeManageItem = themeManageItem;
        synchronized(this) {
            // Example: with no other pending flags this leaves 0x1, and 0x1 & 0x9 is nonzero, so
            // the next pass rewrites the name and both visibilities.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.themeManageItem);
        super.requestRebind();
    }
    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            // Example: 0x2 & 0x9 and 0x2 & 0x8 are both zero, so a position change alone updates
            // no view; the click callback still sees the new value.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.zennobex.function.theme.theme_manage.ThemeManageAdapter.Listener listener) {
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
        com.zennobex.function.theme.theme_manage.ThemeManageItem themeManageItem = mThemeManageItem;
        java.lang.String themeName = null;
        int viewholderThemeDownloadButtonVisibility = 0;
        int viewholderThemeRadioButtonVisibility = 0;

        // The mask 0x9 combines the item flag 0x1 with the full-invalidation flag 0x8, so the item
        // is read after either one.
        if ((dirtyFlags & 0x9L) != 0) {



                // For a null item the name stays null and both visibilities stay 0, which is
                // View.VISIBLE, so both buttons are shown.
                if (themeManageItem != null) {
                    // read themeManageItem.themeName
                    themeName = themeManageItem.getThemeName();
                    // read themeManageItem.downloadable
                    viewholderThemeDownloadButtonVisibility = themeManageItem.getDownloadable();
                    // read themeManageItem.selectable
                    viewholderThemeRadioButtonVisibility = themeManageItem.getSelectable();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The item's downloadable and selectable values are used unchanged as visibility
            // constants.
            this.viewholderThemeDownloadButton.setVisibility(viewholderThemeDownloadButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewholderThemeNameTv, themeName);
            this.viewholderThemeRadioButton.setVisibility(viewholderThemeRadioButtonVisibility);
        }
        // Only a full invalidation sets the click listener; variable changes never reattach it.
        if ((dirtyFlags & 0x8L) != 0) {

            this.viewholderThemeTopVisual.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // themeManageItem
        com.zennobex.function.theme.theme_manage.ThemeManageItem themeManageItem = mThemeManageItem;
        // position
        int position = mPosition;
        // listener
        com.zennobex.function.theme.theme_manage.ThemeManageAdapter.Listener listener = mListener;
        // A null listener turns the click into a no-op; sourceId is not checked, since 1 is the
        // only callback id here.
        if (listener != null) {




            listener.onItemClick(callbackArg_0, themeManageItem, position);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): themeManageItem
        flag 1 (0x2L): position
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
