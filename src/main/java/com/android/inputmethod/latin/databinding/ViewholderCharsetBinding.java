/*
 * Gives typed access to the viewholder_charset layout and its one text view, charsetTv. The
 * inflate overloads go through ViewDataBinding.inflateInternal with that layout id. The bind
 * overloads wrap an existing view through ViewDataBinding.bind. The generated subclass supplies
 * charsetTv through the constructor, so the field is set before the binding is returned. The forms
 * without a component use DataBindingUtil.getDefaultComponent(), and the deprecated forms accept
 * the component as an Object.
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
 * Holds the views of viewholder_charset (a charset header row of the choose list) and declares no
 * bindable variables.
 */
public abstract class ViewholderCharsetBinding extends ViewDataBinding {
  /**
   * Final, so it stays bound to the TextView with id charset_tv that the subclass found.
   */
  @NonNull
  public final TextView charsetTv;

  /**
   * Called only by the subclass, which passes 0 observed fields and the found TextView.
   */
  protected ViewholderCharsetBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView charsetTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.charsetTv = charsetTv;
  }

  @NonNull
  public static ViewholderCharsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component so that all three-argument calls share one path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderCharsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root may be null only when attachToRoot is false.
    return ViewDataBinding.<ViewholderCharsetBinding>inflateInternal(inflater, R.layout.viewholder_charset, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderCharsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderCharsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller attaches the row itself.
    return ViewDataBinding.<ViewholderCharsetBinding>inflateInternal(inflater, R.layout.viewholder_charset, null, false, component);
  }

  @NonNull
  public static ViewholderCharsetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderCharsetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this type's generated subclass.
    return (ViewholderCharsetBinding)bind(component, view, R.layout.viewholder_charset);
  }
}
