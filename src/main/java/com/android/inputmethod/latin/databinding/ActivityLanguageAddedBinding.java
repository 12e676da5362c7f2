/*
 * Exposes the screen's add button and list as public final fields and offers static inflate and
 * bind entry points. Overloads without a component fill in DataBindingUtil.getDefaultComponent()
 * and forward; the deprecated ones pass the layout id to ViewDataBinding, which builds the
 * concrete binding for it.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of activity_language_added (the added-languages screen: its list and the add
 * button) and declares no bindable variables.
 */
public abstract class ActivityLanguageAddedBinding extends ViewDataBinding {
  @NonNull
  public final Button languageAddedAddBtn;

  @NonNull
  public final RecyclerView languageAddedRv;

  /**
   * Called only by the concrete binding, with views it has already found and cast;
   * _localFieldCount counts observed fields and is 0 here.
   */
  protected ActivityLanguageAddedBinding(Object _bindingComponent, View _root, int _localFieldCount, Button languageAddedAddBtn, RecyclerView languageAddedRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.languageAddedAddBtn = languageAddedAddBtn;
    this.languageAddedRv = languageAddedRv;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the inflated root to root, false only uses root
   * for layout parameters.
   */
  @NonNull
  public static ActivityLanguageAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLanguageAddedBinding>inflateInternal(inflater, R.layout.activity_language_added, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLanguageAddedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller places getRoot() itself, for example as an activity's
    // content view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageAddedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLanguageAddedBinding>inflateInternal(inflater, R.layout.activity_language_added, null, false, component);
  }

  @NonNull
  public static ActivityLanguageAddedBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_language_added; the returned object is the
    // concrete binding cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageAddedBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLanguageAddedBinding)bind(component, view, R.layout.activity_language_added);
  }
}
