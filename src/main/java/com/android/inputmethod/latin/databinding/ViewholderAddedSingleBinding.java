/*
 * Gives typed access to the viewholder_added_single layout and its three views: addedLayoutTv,
 * addedNameTv and addedRemoveIv. The inflate overloads resolve through
 * ViewDataBinding.inflateInternal with that layout id. The bind overloads wrap an already inflated
 * row through ViewDataBinding.bind. The generated subclass supplies all three views through the
 * constructor, so the final fields are set before a caller gets the binding. The overloads without
 * a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of viewholder_added_single (an added-language row: name, layout (tap to choose
 * another) and remove button) and declares no bindable variables.
 */
public abstract class ViewholderAddedSingleBinding extends ViewDataBinding {
  /**
   * Final; this is the TextView with id added_layout_tv that the subclass found.
   */
  @NonNull
  public final TextView addedLayoutTv;

  /**
   * Final; this is the TextView with id added_name_tv.
   */
  @NonNull
  public final TextView addedNameTv;

  /**
   * Final; this is the ImageView with id added_remove_iv.
   */
  @NonNull
  public final ImageView addedRemoveIv;

  /**
   * The parameters follow alphabetical field order (layout, name, remove), not slot order. The
   * subclass must map slots to these positions.
   */
  protected ViewholderAddedSingleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addedLayoutTv, TextView addedNameTv, ImageView addedRemoveIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addedLayoutTv = addedLayoutTv;
    this.addedNameTv = addedNameTv;
    this.addedRemoveIv = addedRemoveIv;
  }

  @NonNull
  public static ViewholderAddedSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Joins the four-argument path with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only shapes the layout params and may be null.
    return ViewDataBinding.<ViewholderAddedSingleBinding>inflateInternal(inflater, R.layout.viewholder_added_single, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderAddedSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Returns an unattached row, which the caller must add to a parent.
    return ViewDataBinding.<ViewholderAddedSingleBinding>inflateInternal(inflater, R.layout.viewholder_added_single, null, false, component);
  }

  @NonNull
  public static ViewholderAddedSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedSingleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks this type's generated subclass, which makes the cast safe to rely on.
    return (ViewholderAddedSingleBinding)bind(component, view, R.layout.viewholder_added_single);
  }
}
