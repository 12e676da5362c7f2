/*
 * Gives typed access to the viewholder_added_multi layout and its two views, addedNameTv and
 * addedRemoveIv. The inflate overloads pass that layout id to ViewDataBinding.inflateInternal. The
 * bind overloads wrap an already inflated row through ViewDataBinding.bind. Both fields are final
 * and are set by the generated subclass through this class's constructor before the binding is
 * returned. The forms without a component fill in DataBindingUtil.getDefaultComponent().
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
 * Holds the views of viewholder_added_multi (a multi-language group row) and declares no bindable
 * variables.
 */
public abstract class ViewholderAddedMultiBinding extends ViewDataBinding {
  /**
   * Final, so it stays tied to the TextView with id added_name_tv that the subclass found.
   */
  @NonNull
  public final TextView addedNameTv;

  /**
   * Final; this is the ImageView with id added_remove_iv, supplied by the subclass.
   */
  @NonNull
  public final ImageView addedRemoveIv;

  /**
   * The parameter order is name, then remove. The subclass must pass the views in this order,
   * whatever slots they came from.
   */
  protected ViewholderAddedMultiBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addedNameTv, ImageView addedRemoveIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addedNameTv = addedNameTv;
    this.addedRemoveIv = addedRemoveIv;
  }

  @NonNull
  public static ViewholderAddedMultiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedMultiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and may be null.
    return ViewDataBinding.<ViewholderAddedMultiBinding>inflateInternal(inflater, R.layout.viewholder_added_multi, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderAddedMultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedMultiBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Leaves the row unattached, with no parent layout params.
    return ViewDataBinding.<ViewholderAddedMultiBinding>inflateInternal(inflater, R.layout.viewholder_added_multi, null, false, component);
  }

  @NonNull
  public static ViewholderAddedMultiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedMultiBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects this type's generated subclass, so the cast holds.
    return (ViewholderAddedMultiBinding)bind(component, view, R.layout.viewholder_added_multi);
  }
}
