/*
 * Gives callers typed, non-null references to the views of activity_download. Both inflate methods
 * inflate without attaching, add the root to parent only when asked, and then go through bind.
 * bind finds each child by id and either builds the binding or throws, naming the first one
 * missing. getRoot returns the same view that bind was given.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds activity_download: a LinearLayout root with the back button, the loading spinner, the
 * video/music tabs with their pager and the banner container, all required.
 */
public final class ActivityDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ProgressBar circularProgress;

  @NonNull
  public final LinearLayout linearAdsContainer;

  @NonNull
  public final TabLayout mainTabs;

  @NonNull
  public final ViewPager mainViewPager;

  /**
   * rootView and linearAdsContainer are both LinearLayouts, so swapping them here or in the call
   * in bind still compiles; every other view type appears once.
   */
  private ActivityDownloadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull ProgressBar circularProgress, @NonNull LinearLayout linearAdsContainer,
      @NonNull TabLayout mainTabs, @NonNull ViewPager mainViewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.circularProgress = circularProgress;
    this.linearAdsContainer = linearAdsContainer;
    this.mainTabs = mainTabs;
    this.mainViewPager = mainViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the addView branch below is never taken.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: if mainTabs and
      // btnBack are both absent, btnBack is named.
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      ProgressBar circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.linearAdsContainer;
      LinearLayout linearAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearAdsContainer == null) {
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

      // The cast to LinearLayout throws ClassCastException if the layout root changes type.
      return new ActivityDownloadBinding((LinearLayout) rootView, btnBack, circularProgress,
          linearAdsContainer, mainTabs, mainViewPager);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
