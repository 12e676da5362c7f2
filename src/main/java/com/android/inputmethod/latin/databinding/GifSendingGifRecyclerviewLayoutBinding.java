/*
 * Gives typed entry points for the gif_sending_gif_recyclerview_layout layout. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with that layout id. Every bind overload hands
 * an already inflated view to ViewDataBinding.bind. Both return the generated subclass, cast to
 * this type. The forms without a component argument fill in DataBindingUtil.getDefaultComponent(),
 * so a caller needs the deprecated Object overloads only to pass a specific component. The class
 * exposes no view fields, so callers reach the layout only through getRoot().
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
 * Holds the views of gif_sending_gif_recyclerview_layout (a GIF list page; no screen binds views
 * of it) and declares no bindable variables.
 */
public abstract class GifSendingGifRecyclerviewLayoutBinding extends ViewDataBinding {
  /**
   * Only subclasses call this. _localFieldCount is the number of observed fields the subclass
   * tracks, and it goes unchanged to ViewDataBinding.
   */
  protected GifSendingGifRecyclerviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards to the four-argument overload, so every inflate path shares one call into
    // inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. With false, root only supplies layout
    // params, and root may be null.
    return ViewDataBinding.<GifSendingGifRecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.gif_sending_gif_recyclerview_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with false means the layout's root gets no parent layout params until it is
    // added to a parent.
    return ViewDataBinding.<GifSendingGifRecyclerviewLayoutBinding>inflateInternal(inflater, R.layout.gif_sending_gif_recyclerview_layout, null, false, component);
  }

  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static GifSendingGifRecyclerviewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects the generated subclass of this type.
    return (GifSendingGifRecyclerviewLayoutBinding)bind(component, view, R.layout.gif_sending_gif_recyclerview_layout);
  }
}
