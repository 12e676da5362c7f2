/*
 * Binds one GIF result tile: an image view and a progress layout, plus the item, its list position
 * and a click listener. The getters read the protected fields directly, but the setters are
 * abstract. The concrete class that the inflate and bind factories return therefore decides how a
 * new value reaches the views. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(), and all inflation goes through inflateInternal with
 * R.layout.viewholder_gif_search.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;
import com.zennobex.function.gifsending.dataclass.GifItem;
import com.zennobex.function.gifsending.search.GifSearchAdapter;
import com.zennobex.ui.VtRatioImageView;

/**
 * Declares the GIF tile's views and three bindable variables; the subclass supplies the setters.
 */
public abstract class ViewholderGifSearchBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, like the progress layout below.
   */
  @NonNull
  public final VtRatioImageView viewholderGifSearchImageView;

  @NonNull
  public final RelativeLayout viewholderGifSearchProgressLayout;

  // variables
  @Bindable
  protected GifItem mItem;
  /**
   * Holds 0 until setPosition is called, so a value of 0 cannot tell an unset tile from the first
   * one.
   */
  @Bindable
  protected int mPosition;
  /**
   * The listener receives the clicked view, the item and the position, the same three values this
   * binding holds.
   */
  @Bindable
  protected GifSearchAdapter.Listener mListener;

  protected ViewholderGifSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VtRatioImageView viewholderGifSearchImageView,
      RelativeLayout viewholderGifSearchProgressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewholderGifSearchImageView = viewholderGifSearchImageView;
    this.viewholderGifSearchProgressLayout = viewholderGifSearchProgressLayout;
  }

  public abstract void setItem(@Nullable GifItem item);

  @Nullable
  public GifItem getItem() {
    // Null until setItem has been given a value.
    return mItem;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  public abstract void setListener(@Nullable GifSearchAdapter.Listener listener);

  @Nullable
  public GifSearchAdapter.Listener getListener() {
    return mListener;
  }

  @NonNull
  public static ViewholderGifSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderGifSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent supplies layout params; attachToRoot decides whether the tile is added to it now.
    return ViewDataBinding.<ViewholderGifSearchBinding>inflateInternal(inflater, R.layout.viewholder_gif_search, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderGifSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderGifSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewholderGifSearchBinding>inflateInternal(inflater, R.layout.viewholder_gif_search, null, false, component);
  }

  @NonNull
  public static ViewholderGifSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderGifSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails when view was inflated from a different layout.
    return (ViewholderGifSearchBinding)bind(component, view, R.layout.viewholder_gif_search);
  }
}
