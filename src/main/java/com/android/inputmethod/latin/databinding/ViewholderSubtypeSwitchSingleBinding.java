/*
 * Holds typed references to the four views of the single-item subtype switch row. It offers static
 * ways to get them, either by inflating the viewholder_subtype_switch_single layout or by binding
 * a view that is already inflated. Every inflate and bind overload funnels into the library's
 * inflateInternal or bind with that layout id, and uses the default binding component when none is
 * given.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;

public abstract class ViewholderSubtypeSwitchSingleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btn;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView localeOrLayoutName;

  /**
   * Receives the views already looked up by a subclass; the local field count passed up tells the
   * base class how many observable fields the binding watches.
   */
  protected ViewholderSubtypeSwitchSingleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btn, TextView displayName, RelativeLayout layout,
      TextView localeOrLayoutName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn = btn;
    this.displayName = displayName;
    this.layout = layout;
    this.localeOrLayoutName = localeOrLayoutName;
  }

  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewholderSubtypeSwitchSingleBinding>inflateInternal(inflater, R.layout.viewholder_subtype_switch_single, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the layout's root layout parameters are not applied and
    // the row is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewholderSubtypeSwitchSingleBinding>inflateInternal(inflater, R.layout.viewholder_subtype_switch_single, null, false, component);
  }

  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderSubtypeSwitchSingleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (ViewholderSubtypeSwitchSingleBinding)bind(component, view, R.layout.viewholder_subtype_switch_single);
  }
}
