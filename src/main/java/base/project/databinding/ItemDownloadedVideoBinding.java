/*
 * Binds the item_downloaded_video layout, a CardView root with one required ImageView whose layout
 * id is img_video_cover. bind finds that image, then casts the root to CardView and stores it
 * twice: as the private rootView_ behind getRoot and as the public rootView field.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class ItemDownloadedVideoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView_;

  @NonNull
  public final ImageView imgVideoCover;

  /**
   * Refers to the same CardView as rootView_, so changes made through either field affect one
   * view.
   */
  @NonNull
  public final CardView rootView;

  private ItemDownloadedVideoBinding(@NonNull CardView rootView_, @NonNull ImageView imgVideoCover,
      @NonNull CardView rootView) {
    this.rootView_ = rootView_;
    this.imgVideoCover = imgVideoCover;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemDownloadedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_downloaded_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadedVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // Only img_video_cover is looked up. If it is absent, the throw names it and no cast of the
    // root is attempted.
    missingId: {
      id = R.id.img_video_cover;
      ImageView imgVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoCover == null) {
        break missingId;
      }

      CardView rootView_ = (CardView) rootView;

      // Both CardView arguments are the one root object, so their order does not matter.
      return new ItemDownloadedVideoBinding((CardView) rootView, imgVideoCover, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
