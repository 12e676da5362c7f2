/*
 * Has no view fields because the layout exposes no ids, so the page is reached only through
 * getRoot(). Static inflate and bind overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward, and the deprecated ones give the layout id to
 * ViewDataBinding, which builds the concrete binding.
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
 * Holds the views of gif_sending_gif_page (a GIF page; no screen binds views of it) and declares
 * no bindable variables.
 */
public abstract class GifSendingGifPageBinding extends ViewDataBinding {
  /**
   * Called only by the concrete binding; _localFieldCount, the count of observed fields, is 0.
   */
  protected GifSendingGifPageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GifSendingGifPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // As in LayoutInflater: true adds the inflated page to root, false takes only layout
    // parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GifSendingGifPageBinding>inflateInternal(inflater, R.layout.gif_sending_gif_page, root, attachToRoot, component);
  }

  @NonNull
  public static GifSendingGifPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the caller adds getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<GifSendingGifPageBinding>inflateInternal(inflater, R.layout.gif_sending_gif_page, null, false, component);
  }

  @NonNull
  public static GifSendingGifPageBinding bind(@NonNull View view) {
    // The view must be the root of an inflated gif_sending_gif_page; the result is cast to this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (GifSendingGifPageBinding)bind(component, view, R.layout.gif_sending_gif_page);
  }
}
