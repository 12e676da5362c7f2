/*
 * Has no view fields because the layout exposes no ids, so callers reach the page only through
 * getRoot(). The static inflate and bind overloads without a component supply
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones hand the layout id to
 * ViewDataBinding to build the concrete binding.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of gif_search (the GIF search page; no screen binds views of it) and declares no
 * bindable variables.
 */
public abstract class GifSearchBinding extends ViewDataBinding {
  /**
   * Only the concrete binding calls this; _localFieldCount, the number of observed fields, is 0.
   */
  protected GifSearchBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GifSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: true adds the inflated page to root, false uses
    // root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GifSearchBinding>inflateInternal(inflater, R.layout.gif_search, root, attachToRoot, component);
  }

  @NonNull
  public static GifSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent: the caller adds getRoot() wherever the page goes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<GifSearchBinding>inflateInternal(inflater, R.layout.gif_search, null, false, component);
  }

  @NonNull
  public static GifSearchBinding bind(@NonNull View view) {
    // The view must be the root of an inflated gif_search, because the result is cast to this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (GifSearchBinding)bind(component, view, R.layout.gif_search);
  }
}
