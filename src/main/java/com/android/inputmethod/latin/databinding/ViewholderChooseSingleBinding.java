/*
 * Gives typed access to the single text view of the choose-list row layout. Every inflate overload
 * ends in inflateInternal with R.layout.viewholder_choose_single, and bind wraps a view that was
 * already inflated from that layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass that these factories return finds
 * the view and fills chooseNameTv through the protected constructor.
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
 * Holds the views of viewholder_choose_single (a language row of the choose list) and declares no
 * bindable variables.
 */
public abstract class ViewholderChooseSingleBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned, so a caller may keep it for the row's whole
   * life.
   */
  @NonNull
  public final TextView chooseNameTv;

  /**
   * _localFieldCount is the number of observed fields; the row subclass passes 0 because it has no
   * variables.
   */
  protected ViewholderChooseSingleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView chooseNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseNameTv = chooseNameTv;
  }

  @NonNull
  public static ViewholderChooseSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderChooseSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passing root with attachToRoot false still lets the inflater give the row root's layout
    // params without adding it to root.
    return ViewDataBinding.<ViewholderChooseSingleBinding>inflateInternal(inflater, R.layout.viewholder_choose_single, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderChooseSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderChooseSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row gets no layout params until a container adds it.
    return ViewDataBinding.<ViewholderChooseSingleBinding>inflateInternal(inflater, R.layout.viewholder_choose_single, null, false, component);
  }

  @NonNull
  public static ViewholderChooseSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderChooseSingleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a viewholder_choose_single layout.
    return (ViewholderChooseSingleBinding)bind(component, view, R.layout.viewholder_choose_single);
  }
}
