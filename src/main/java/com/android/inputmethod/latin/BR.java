package com.android.inputmethod.latin;

/**
 * Ids must match the keys in DataBinderMapperImpl.InnerBrLookup, where 3 is viewModel.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int listener = 2;

  public static final int position = 4;

  public static final int themeManageItem = 5;

  public static final int viewModel = 3;
}
