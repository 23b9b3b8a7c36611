package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds activity_detail: a LinearLayout root with the header's back button, title and download
 * button, and the banner container. The fragment frame detail_frame is reached by id.
 */
public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final LinearLayout linearAdsContainer;

  @NonNull
  public final TextView tvTitle;

  /**
   * The two buttons and the title are all TextViews, so keep this order the same as the call in
   * bind or back and download get swapped without a compile error.
   */
  private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnDownload, @NonNull LinearLayout linearAdsContainer,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.linearAdsContainer = linearAdsContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.linearAdsContainer;
      LinearLayout linearAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearAdsContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityDetailBinding((LinearLayout) rootView, btnBack, btnDownload,
          linearAdsContainer, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
