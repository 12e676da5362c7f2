/*
 * Gives typed access to the viewholder_added_child layout and its single text view, addedNameTv.
 * The inflate overloads route to ViewDataBinding.inflateInternal with that layout id. The bind
 * overloads wrap an existing view through ViewDataBinding.bind. The generated subclass fills
 * addedNameTv through this class's constructor, so the field is set before any caller receives the
 * binding. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of viewholder_added_child (a language row inside a multi-language group) and
 * declares no bindable variables.
 */
public abstract class ViewholderAddedChildBinding extends ViewDataBinding {
  /**
   * Final, so it refers to the same TextView for the life of the binding. The subclass supplies it
   * from the view with id added_name_tv.
   */
  @NonNull
  public final TextView addedNameTv;

  /**
   * The subclass passes the found TextView here along with a field count of 0.
   */
  protected ViewholderAddedChildBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addedNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addedNameTv = addedNameTv;
  }

  @NonNull
  public static ViewholderAddedChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component and joins the four-argument path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root may be null only when attachToRoot is false. Otherwise the inflated row has nowhere to
    // be added.
    return ViewDataBinding.<ViewholderAddedChildBinding>inflateInternal(inflater, R.layout.viewholder_added_child, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderAddedChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates the row with no parent, leaving attachment to the caller.
    return ViewDataBinding.<ViewholderAddedChildBinding>inflateInternal(inflater, R.layout.viewholder_added_child, null, false, component);
  }

  @NonNull
  public static ViewholderAddedChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderAddedChildBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the layout id picks this type's generated subclass.
    return (ViewholderAddedChildBinding)bind(component, view, R.layout.viewholder_added_child);
  }
}
