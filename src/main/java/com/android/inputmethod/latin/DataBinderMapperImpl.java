package com.android.inputmethod.latin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.inputmethod.latin.databinding.ActivityLanguageAddedBindingImpl;
import com.android.inputmethod.latin.databinding.ActivityLanguageChooseBindingImpl;
import com.android.inputmethod.latin.databinding.FragmentThemeManagePreviewBottomSheetBindingImpl;
import com.android.inputmethod.latin.databinding.GifSearchBindingImpl;
import com.android.inputmethod.latin.databinding.GifSendingGifPageBindingImpl;
import com.android.inputmethod.latin.databinding.GifSendingGifRecyclerviewLayoutBindingImpl;
import com.android.inputmethod.latin.databinding.GifSendingRecentPageBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderAddedChildBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderAddedMultiBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderAddedSingleBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderCharsetBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderChooseSingleBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderGifSearchBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderSubtypeSwitchMultiBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderSubtypeSwitchSingleBindingImpl;
import com.android.inputmethod.latin.databinding.ViewholderThemeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a layout resource id plus the root view's tag into the matching binding class. Layouts not
 * listed here give null, so other mappers can be tried.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes run 1 to 16 and must stay positive and distinct, because 0 is the "not found"
   * result of the lookup below.
   */
  private static final int LAYOUT_ACTIVITYLANGUAGEADDED = 1;

  private static final int LAYOUT_ACTIVITYLANGUAGECHOOSE = 2;

  private static final int LAYOUT_FRAGMENTTHEMEMANAGEPREVIEWBOTTOMSHEET = 3;

  private static final int LAYOUT_GIFSEARCH = 4;

  private static final int LAYOUT_GIFSENDINGGIFPAGE = 5;

  private static final int LAYOUT_GIFSENDINGGIFRECYCLERVIEWLAYOUT = 6;

  private static final int LAYOUT_GIFSENDINGRECENTPAGE = 7;

  private static final int LAYOUT_VIEWHOLDERADDEDCHILD = 8;

  private static final int LAYOUT_VIEWHOLDERADDEDMULTI = 9;

  private static final int LAYOUT_VIEWHOLDERADDEDSINGLE = 10;

  private static final int LAYOUT_VIEWHOLDERCHARSET = 11;

  private static final int LAYOUT_VIEWHOLDERCHOOSESINGLE = 12;

  private static final int LAYOUT_VIEWHOLDERGIFSEARCH = 13;

  private static final int LAYOUT_VIEWHOLDERSUBTYPESWITCHMULTI = 14;

  private static final int LAYOUT_VIEWHOLDERSUBTYPESWITCHSINGLE = 15;

  private static final int LAYOUT_VIEWHOLDERTHEME = 16;

  /**
   * Keys are R.layout ids and values are the internal codes above. The 16 entries match the
   * initial capacity.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_language_added, LAYOUT_ACTIVITYLANGUAGEADDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_language_choose, LAYOUT_ACTIVITYLANGUAGECHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_theme_manage_preview_bottom_sheet, LAYOUT_FRAGMENTTHEMEMANAGEPREVIEWBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gif_search, LAYOUT_GIFSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gif_sending_gif_page, LAYOUT_GIFSENDINGGIFPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gif_sending_gif_recyclerview_layout, LAYOUT_GIFSENDINGGIFRECYCLERVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gif_sending_recent_page, LAYOUT_GIFSENDINGRECENTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_added_child, LAYOUT_VIEWHOLDERADDEDCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_added_multi, LAYOUT_VIEWHOLDERADDEDMULTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_added_single, LAYOUT_VIEWHOLDERADDEDSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_charset, LAYOUT_VIEWHOLDERCHARSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_choose_single, LAYOUT_VIEWHOLDERCHOOSESINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_gif_search, LAYOUT_VIEWHOLDERGIFSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_subtype_switch_multi, LAYOUT_VIEWHOLDERSUBTYPESWITCHMULTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_subtype_switch_single, LAYOUT_VIEWHOLDERSUBTYPESWITCHSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.viewholder_theme, LAYOUT_VIEWHOLDERTHEME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so an unknown layout id yields 0 and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only layouts handled here need a tag. An untagged view fails hard rather than returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLANGUAGEADDED: {
          // The tag must be exactly "layout/<layout name>_0". A mismatch throws, because the view
          // was matched to this layout by id but holds different content.
          if("layout/activity_language_added_0".equals(tag)) {
            return new ActivityLanguageAddedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_added is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGECHOOSE: {
          if("layout/activity_language_choose_0".equals(tag)) {
            return new ActivityLanguageChooseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_choose is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHEMEMANAGEPREVIEWBOTTOMSHEET: {
          if("layout/fragment_theme_manage_preview_bottom_sheet_0".equals(tag)) {
            return new FragmentThemeManagePreviewBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_theme_manage_preview_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFSEARCH: {
          if("layout/gif_search_0".equals(tag)) {
            return new GifSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gif_search is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFSENDINGGIFPAGE: {
          if("layout/gif_sending_gif_page_0".equals(tag)) {
            return new GifSendingGifPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gif_sending_gif_page is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFSENDINGGIFRECYCLERVIEWLAYOUT: {
          if("layout/gif_sending_gif_recyclerview_layout_0".equals(tag)) {
            return new GifSendingGifRecyclerviewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gif_sending_gif_recyclerview_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GIFSENDINGRECENTPAGE: {
          if("layout/gif_sending_recent_page_0".equals(tag)) {
            return new GifSendingRecentPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gif_sending_recent_page is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERADDEDCHILD: {
          if("layout/viewholder_added_child_0".equals(tag)) {
            return new ViewholderAddedChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_added_child is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERADDEDMULTI: {
          if("layout/viewholder_added_multi_0".equals(tag)) {
            return new ViewholderAddedMultiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_added_multi is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERADDEDSINGLE: {
          if("layout/viewholder_added_single_0".equals(tag)) {
            return new ViewholderAddedSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_added_single is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERCHARSET: {
          if("layout/viewholder_charset_0".equals(tag)) {
            return new ViewholderCharsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_charset is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERCHOOSESINGLE: {
          if("layout/viewholder_choose_single_0".equals(tag)) {
            return new ViewholderChooseSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_choose_single is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERGIFSEARCH: {
          if("layout/viewholder_gif_search_0".equals(tag)) {
            return new ViewholderGifSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_gif_search is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERSUBTYPESWITCHMULTI: {
          if("layout/viewholder_subtype_switch_multi_0".equals(tag)) {
            return new ViewholderSubtypeSwitchMultiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_subtype_switch_multi is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERSUBTYPESWITCHSINGLE: {
          if("layout/viewholder_subtype_switch_single_0".equals(tag)) {
            return new ViewholderSubtypeSwitchSingleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_subtype_switch_single is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERTHEME: {
          if("layout/viewholder_theme_0".equals(tag)) {
            return new ViewholderThemeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_theme is invalid. Received: " + tag);
        }
      }
    }
    // Reached for layout ids this mapper does not know, and for codes with no case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked. A missing tag throws even though no case below
      // can match.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here binds several root views, so every known id still ends in null after the
      // tag check.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the "unknown" result here too. It matches the missing-key value of the id lookup above.
    if (tag == null) {
      return 0;
    }
    // Keys are the same tag strings that getDataBinder compares against. Renaming one side alone
    // breaks the round trip from tag to layout id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 5. For example, 3 gives "viewModel", matching
    // BR.viewModel.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is listed as a dependency so its layouts and ids are searched as
    // well.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so the table is built only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray(7);

    static {
      // Entries must stay in step with the constants in BR.java. BR declares them in a different
      // order, but the values must still agree.
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "listener");
      sKeys.put(3, "viewModel");
      sKeys.put(4, "position");
      sKeys.put(5, "themeManageItem");
    }
  }

  /**
   * Held in a nested class so the map is filled only on the first getLayoutId call with a non-null
   * tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap(16);

    static {
      // Each key must equal the tag string checked in the matching getDataBinder case.
      sKeys.put("layout/activity_language_added_0", R.layout.activity_language_added);
      sKeys.put("layout/activity_language_choose_0", R.layout.activity_language_choose);
      sKeys.put("layout/fragment_theme_manage_preview_bottom_sheet_0", R.layout.fragment_theme_manage_preview_bottom_sheet);
      sKeys.put("layout/gif_search_0", R.layout.gif_search);
      sKeys.put("layout/gif_sending_gif_page_0", R.layout.gif_sending_gif_page);
      sKeys.put("layout/gif_sending_gif_recyclerview_layout_0", R.layout.gif_sending_gif_recyclerview_layout);
      sKeys.put("layout/gif_sending_recent_page_0", R.layout.gif_sending_recent_page);
      sKeys.put("layout/viewholder_added_child_0", R.layout.viewholder_added_child);
      sKeys.put("layout/viewholder_added_multi_0", R.layout.viewholder_added_multi);
      sKeys.put("layout/viewholder_added_single_0", R.layout.viewholder_added_single);
      sKeys.put("layout/viewholder_charset_0", R.layout.viewholder_charset);
      sKeys.put("layout/viewholder_choose_single_0", R.layout.viewholder_choose_single);
      sKeys.put("layout/viewholder_gif_search_0", R.layout.viewholder_gif_search);
      sKeys.put("layout/viewholder_subtype_switch_multi_0", R.layout.viewholder_subtype_switch_multi);
      sKeys.put("layout/viewholder_subtype_switch_single_0", R.layout.viewholder_subtype_switch_single);
      sKeys.put("layout/viewholder_theme_0", R.layout.viewholder_theme);
    }
  }
}
