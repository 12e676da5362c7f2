/*
 * Exposes the preview sheet's apply button and keyboard container as public final fields, with
 * static inflate and bind entry points. Every overload without a component supplies
 * DataBindingUtil.getDefaultComponent() and forwards; the deprecated overloads give the layout id
 * to ViewDataBinding, which makes the concrete binding, and the result is cast back to this type.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;

/**
 * Holds the views of fragment_theme_manage_preview_bottom_sheet (the theme preview sheet: the
 * keyboard container and the apply button) and declares no bindable variables.
 */
public abstract class FragmentThemeManagePreviewBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final Button themePreviewApplyBtn;

  @NonNull
  public final FrameLayout themePreviewKeyboard;

  /**
   * The concrete binding calls this with views it has found; _localFieldCount, the count of
   * observed fields, is 0.
   */
  protected FragmentThemeManagePreviewBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, Button themePreviewApplyBtn, FrameLayout themePreviewKeyboard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.themePreviewApplyBtn = themePreviewApplyBtn;
    this.themePreviewKeyboard = themePreviewKeyboard;
  }

  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot acts as in LayoutInflater: true adds the sheet's root to root, false takes only
    // layout parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentThemeManagePreviewBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_theme_manage_preview_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach; the caller places getRoot() itself, for example by
    // returning it from a fragment's onCreateView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentThemeManagePreviewBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_theme_manage_preview_bottom_sheet, null, false, component);
  }

  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_theme_manage_preview_bottom_sheet; the
    // result is the concrete binding cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentThemeManagePreviewBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentThemeManagePreviewBottomSheetBinding)bind(component, view, R.layout.fragment_theme_manage_preview_bottom_sheet);
  }
}
