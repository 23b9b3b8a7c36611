/*
 * Routes data-binding requests for four layouts to their binding classes. A layout resource id is
 * first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is
 * then checked against the tag expected for that layout before the matching Impl is built. The two
 * nested lookup tables answer the reverse questions: from tag string to layout id, and from BR
 * variable id to its name. Static initializers fill all tables once at class load, and
 * collectDependencies adds one further mapper from the AndroidX base adapters.
 */
package com.zendavia.jedy_core_sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentExitBindingImpl;
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentRateUsBindingImpl;
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentRateUsFilterBindingImpl;
import com.zendavia.jedy_core_sdk.databinding.ZendaviaLayoutProgressBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay
   * free to mean an unknown layout.
   */
  private static final int LAYOUT_JEDYAPPSDIALOGFRAGMENTEXIT = 1;

  private static final int LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUS = 2;

  private static final int LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUSFILTER = 3;

  private static final int LAYOUT_JEDYAPPSLAYOUTPROGRESSBAR = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zendavia_dialog_fragment_exit, LAYOUT_JEDYAPPSDIALOGFRAGMENTEXIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zendavia_dialog_fragment_rate_us, LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zendavia_dialog_fragment_rate_us_filter, LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUSFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.zendavia_layout_progress_bar, LAYOUT_JEDYAPPSLAYOUTPROGRESSBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.zendavia_dialog_fragment_rate_us maps to 2, which selects the second
    // case. Any layout not put in the lookup yields 0, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_JEDYAPPSDIALOGFRAGMENTEXIT: {
          // equals is called on the literal, so a non-String tag fails the match and reaches the
          // throw below.
          if ("layout/zendavia_dialog_fragment_exit_0".equals(tag)) {
            return new ZendaviaDialogFragmentExitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zendavia_dialog_fragment_exit is invalid. Received: " + tag);
        }
        case  LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUS: {
          if ("layout/zendavia_dialog_fragment_rate_us_0".equals(tag)) {
            return new ZendaviaDialogFragmentRateUsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zendavia_dialog_fragment_rate_us is invalid. Received: " + tag);
        }
        case  LAYOUT_JEDYAPPSDIALOGFRAGMENTRATEUSFILTER: {
          if ("layout/zendavia_dialog_fragment_rate_us_filter_0".equals(tag)) {
            return new ZendaviaDialogFragmentRateUsFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zendavia_dialog_fragment_rate_us_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_JEDYAPPSLAYOUTPROGRESSBAR: {
          if ("layout/zendavia_layout_progress_bar_0".equals(tag)) {
            return new ZendaviaLayoutProgressBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for zendavia_layout_progress_bar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from InnerLayoutIdLookup both give 0, the same value used for
    // an unknown layout elsewhere.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids other than 0 and 1; for example, 1 gives "ratingSet".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list has exactly one entry, the base adapters mapper from the AndroidX data-binding
    // library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Only ids 0 and 1 are present, so convertBrIdToString can name just these two.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ratingSet");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys must match the tag literals tested in getDataBinder. A tag added here without a case
     * there resolves to a layout id for which getDataBinder returns null.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/zendavia_dialog_fragment_exit_0", R.layout.zendavia_dialog_fragment_exit);
      sKeys.put("layout/zendavia_dialog_fragment_rate_us_0", R.layout.zendavia_dialog_fragment_rate_us);
      sKeys.put("layout/zendavia_dialog_fragment_rate_us_filter_0", R.layout.zendavia_dialog_fragment_rate_us_filter);
      sKeys.put("layout/zendavia_layout_progress_bar_0", R.layout.zendavia_layout_progress_bar);
    }
  }
}
