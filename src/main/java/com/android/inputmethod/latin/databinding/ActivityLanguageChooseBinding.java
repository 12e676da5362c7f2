/*
 * Exposes the screen's list as a public final field and offers static inflate and bind entry
 * points. Each overload without a component fills in DataBindingUtil.getDefaultComponent() and
 * forwards, and the deprecated ones hand the layout id to ViewDataBinding to build the concrete
 * binding.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of activity_language_choose (the language-choose screen: its list) and declares
 * no bindable variables.
 */
public abstract class ActivityLanguageChooseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView languageChooseRv;

  /**
   * Only the concrete binding calls this, with the RecyclerView already found; _localFieldCount is
   * the number of observed fields, 0 for this layout.
   */
  protected ActivityLanguageChooseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView languageChooseRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.languageChooseRv = languageChooseRv;
  }

  @NonNull
  public static ActivityLanguageChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated root joins root; with false, root only supplies layout
    // parameters, as in LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLanguageChooseBinding>inflateInternal(inflater, R.layout.activity_language_choose, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLanguageChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller adds getRoot() to the screen.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLanguageChooseBinding>inflateInternal(inflater, R.layout.activity_language_choose, null, false, component);
  }

  @NonNull
  public static ActivityLanguageChooseBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_language_choose, since the result is cast
    // to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityLanguageChooseBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLanguageChooseBinding)bind(component, view, R.layout.activity_language_choose);
  }
}
