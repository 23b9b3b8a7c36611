/*
 * Binds fragment_download_media. Both inflate overloads end in bind, which requires rcDownload and
 * then relativeEmpty beneath the root. bind throws with the name of the first one it cannot find;
 * otherwise it wraps both views together with the RelativeLayout root.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds fragment_download_media: a RelativeLayout root with the list of downloaded files and the
 * empty-state area, both required.
 */
public final class FragmentDownloadMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rcDownload;

  @NonNull
  public final RelativeLayout relativeEmpty;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private FragmentDownloadMediaBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rcDownload, @NonNull RelativeLayout relativeEmpty) {
    this.rootView = rootView;
    this.rcDownload = rcDownload;
    this.relativeEmpty = relativeEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout params; adding happens
    // below. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_download_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadMediaBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // A break leaves id on the child that was not found, so falling out of this block always means
    // failure.
    missingId: {
      id = R.id.rcDownload;
      RecyclerView rcDownload = ViewBindings.findChildViewById(rootView, id);
      if (rcDownload == null) {
        break missingId;
      }

      id = R.id.relativeEmpty;
      RelativeLayout relativeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (relativeEmpty == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentDownloadMediaBinding((RelativeLayout) rootView, rcDownload, relativeEmpty);
    }
    // If both views are absent, rcDownload is the one reported, since it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
