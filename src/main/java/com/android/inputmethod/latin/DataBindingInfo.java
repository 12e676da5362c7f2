package com.android.inputmethod.latin;

/**
 * Has no members; it carries nothing beyond its name and package.
 */
public class DataBindingInfo {}
