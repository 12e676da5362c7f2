/*
 * Its constructor registers the app module's mapper, so every layout id that DataBindingUtil looks
 * up reaches the app's binding classes.
 */
package androidx.databinding;

/**
 * Written by hand in the form the data-binding compiler generates it: DataBindingUtil creates this
 * mapper, which hands each layout to the app's mapper (and the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.android.inputmethod.latin.DataBinderMapperImpl());
  }
}
