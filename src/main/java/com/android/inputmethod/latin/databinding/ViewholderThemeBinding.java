/*
 * Base binding for a theme list row. It holds typed references to the row's eight views and to the
 * three bindable values that a subclass pushes into them: the theme item, its position and a click
 * listener. The setters are abstract so the subclass can mark the matching dirty flag and request
 * a rebind, while the getters only return the stored fields. The static inflate and bind overloads
 * all end in the library's inflateInternal or bind with the viewholder_theme layout id, and use
 * the default binding component when none is given.
 */
package com.android.inputmethod.latin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.R;
import com.zennobex.function.theme.theme_manage.ThemeManageAdapter;
import com.zennobex.function.theme.theme_manage.ThemeManageItem;

public abstract class ViewholderThemeBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected ThemeManageAdapter.Listener mListener;
  /**
   * This is a primitive, so it reads 0 until setPosition is called.
   */
  @Bindable
  protected int mPosition;
  /**
   * This may be null; the subclass then passes a null name and visibility 0 to the views.
   */
  @Bindable
  protected ThemeManageItem mThemeManageItem;
  @NonNull
  public final LinearLayout viewholderTheme;

  @NonNull
  public final RelativeLayout viewholderThemeDownloadButton;

  @NonNull
  public final ImageView viewholderThemeDownloadButtonIb;

  @NonNull
  public final ImageView viewholderThemeIv;

  @NonNull
  public final TextView viewholderThemeNameTv;

  @NonNull
  public final RelativeLayout viewholderThemeRadioButton;

  @NonNull
  public final ImageView viewholderThemeRadioButtonIb;

  @NonNull
  public final ImageView viewholderThemeTopVisual;

  /**
   * The views arrive already looked up by the subclass; the local field count tells the base class
   * how many observable fields are watched.
   */
  protected ViewholderThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout viewholderTheme, RelativeLayout viewholderThemeDownloadButton,
      ImageView viewholderThemeDownloadButtonIb, ImageView viewholderThemeIv,
      TextView viewholderThemeNameTv, RelativeLayout viewholderThemeRadioButton,
      ImageView viewholderThemeRadioButtonIb, ImageView viewholderThemeTopVisual) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewholderTheme = viewholderTheme;
    this.viewholderThemeDownloadButton = viewholderThemeDownloadButton;
    this.viewholderThemeDownloadButtonIb = viewholderThemeDownloadButtonIb;
    this.viewholderThemeIv = viewholderThemeIv;
    this.viewholderThemeNameTv = viewholderThemeNameTv;
    this.viewholderThemeRadioButton = viewholderThemeRadioButton;
    this.viewholderThemeRadioButtonIb = viewholderThemeRadioButtonIb;
    this.viewholderThemeTopVisual = viewholderThemeTopVisual;
  }

  /**
   * Implementations must store the listener in mListener, because getListener reads only that
   * field.
   */
  public abstract void setListener(@Nullable ThemeManageAdapter.Listener listener);

  @Nullable
  public ThemeManageAdapter.Listener getListener() {
    return mListener;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  public abstract void setThemeManageItem(@Nullable ThemeManageItem themeManageItem);

  @Nullable
  public ThemeManageItem getThemeManageItem() {
    return mThemeManageItem;
  }

  @NonNull
  public static ViewholderThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewholderThemeBinding>inflateInternal(inflater, R.layout.viewholder_theme, root, attachToRoot, component);
  }

  @NonNull
  public static ViewholderThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the layout's root layout parameters are dropped.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewholderThemeBinding>inflateInternal(inflater, R.layout.viewholder_theme, null, false, component);
  }

  @NonNull
  public static ViewholderThemeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ViewholderThemeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from viewholder_theme.
    return (ViewholderThemeBinding)bind(component, view, R.layout.viewholder_theme);
  }
}
