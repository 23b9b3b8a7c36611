/*
 * Gives typed access to the nine required children of fragment_discover_bottom_sheet. Both inflate
 * overloads end in bind, which looks the children up in a fixed order. bind stops at the first
 * absent child and throws with its resource name. Only when all nine are found does it build the
 * binding. Callers reach the views through the public fields and reach the root LinearLayout only
 * through getRoot.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds fragment_discover_bottom_sheet: a LinearLayout root with the loading area and the download
 * area (cover, author, description, size and the video and music rows). Views that start GONE are
 * still required; bind finds views whatever their visibility.
 */
public final class FragmentDiscoverBottomSheetBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as LinearLayout rather than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final RelativeLayout relativeMusicDownload;

  @NonNull
  public final RelativeLayout relativeVideoDownload;

  @NonNull
  public final RelativeLayout rlDownloadArea;

  @NonNull
  public final RelativeLayout rlProgress;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvVideoSize;

  /**
   * Four RelativeLayouts and four TextViews follow each other, so keep this order the same as the
   * call in bind or rows get swapped without a compile error.
   */
  private FragmentDiscoverBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull ImageView imgCover,
      @NonNull RelativeLayout relativeMusicDownload, @NonNull RelativeLayout relativeVideoDownload,
      @NonNull RelativeLayout rlDownloadArea, @NonNull RelativeLayout rlProgress,
      @NonNull TextView tvAuthor, @NonNull TextView tvDesc, @NonNull TextView tvVideoSize) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgCover = imgCover;
    this.relativeMusicDownload = relativeMusicDownload;
    this.relativeVideoDownload = relativeVideoDownload;
    this.rlDownloadArea = rlDownloadArea;
    this.rlProgress = rlProgress;
    this.tvAuthor = tvAuthor;
    this.tvDesc = tvDesc;
    this.tvVideoSize = tvVideoSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a container until someone adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params; attaching is done separately below.
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_discover_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // Each break jumps past this block with id still set to the child just tried, so the code
    // after the block runs only on failure.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imgCover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      // The four RelativeLayouts share one type, so only the id tells the rows apart. Pairing an
      // id with the wrong variable here would compile and bind the wrong row.
      id = R.id.relativeMusicDownload;
      RelativeLayout relativeMusicDownload = ViewBindings.findChildViewById(rootView, id);
      if (relativeMusicDownload == null) {
        break missingId;
      }

      id = R.id.relativeVideoDownload;
      RelativeLayout relativeVideoDownload = ViewBindings.findChildViewById(rootView, id);
      if (relativeVideoDownload == null) {
        break missingId;
      }

      id = R.id.rlDownloadArea;
      RelativeLayout rlDownloadArea = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadArea == null) {
        break missingId;
      }

      id = R.id.rlProgress;
      RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
      if (rlProgress == null) {
        break missingId;
      }

      // The last three TextViews share a type in the same way; each lookup's id must match the
      // variable it fills.
      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // This is the last check, so reaching the return below means all nine lookups found a view.
      id = R.id.tvVideoSize;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      // The root is cast here, so a root of another type throws ClassCastException instead of the
      // missing-view error.
      return new FragmentDiscoverBottomSheetBinding((LinearLayout) rootView, btnClose, imgCover,
          relativeMusicDownload, relativeVideoDownload, rlDownloadArea, rlProgress, tvAuthor,
          tvDesc, tvVideoSize);
    }
    // getResourceName gives the package:type/name form. For example, when only tvDesc is absent,
    // the message ends with id/tvDesc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
