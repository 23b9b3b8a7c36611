/*
 * Binds the fragment_trend_root layout: a LinearLayout root holding a ProgressBar, a Material
 * TabLayout and a ViewPager. Callers inflate through either overload or call bind on an existing
 * view. bind finds the three children in that order and builds the binding only if all of them
 * exist. The class only holds references; no wiring between the tabs and the pager happens here.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class FragmentTrendRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar circularProgress;

  @NonNull
  public final TabLayout mainTabs;

  @NonNull
  public final ViewPager mainViewPager;

  /**
   * Called only from bind, after all three lookups succeed.
   */
  private FragmentTrendRootBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar circularProgress, @NonNull TabLayout mainTabs,
      @NonNull ViewPager mainViewPager) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.mainTabs = mainTabs;
    this.mainViewPager = mainViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendRootBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trend_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendRootBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // The order is circularProgress, mainTabs, mainViewPager. If the first two are found but the
    // pager is not, id holds R.id.mainViewPager and the throw names it.
    missingId: {
      id = R.id.circularProgress;
      ProgressBar circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.mainTabs;
      TabLayout mainTabs = ViewBindings.findChildViewById(rootView, id);
      if (mainTabs == null) {
        break missingId;
      }

      id = R.id.mainViewPager;
      ViewPager mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout throws ClassCastException if the layout root has
      // another type.
      return new FragmentTrendRootBinding((LinearLayout) rootView, circularProgress, mainTabs,
          mainViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
