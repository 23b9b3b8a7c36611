/*
 * Binds the item_downloaded_music layout, a CardView root with an ImageView and a TextView. The
 * root CardView is stored twice: as the private rootView_ that getRoot returns and as the public
 * rootView field. Both point at the same object. bind looks up img, casts the root, then looks up
 * tvName; it throws NullPointerException naming the first id it cannot find.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class ItemDownloadedMusicBinding implements ViewBinding {
  @NonNull
  private final CardView rootView_;

  @NonNull
  public final ImageView img;

  /**
   * Same object as rootView_; bind fills both from the one view it is given.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView tvName;

  private ItemDownloadedMusicBinding(@NonNull CardView rootView_, @NonNull ImageView img,
      @NonNull CardView rootView, @NonNull TextView tvName) {
    this.rootView_ = rootView_;
    this.img = img;
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemDownloadedMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadedMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_downloaded_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadedMusicBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The root itself stands for the rootView field, so no child lookup is done for it. The cast
      // throws ClassCastException if the root is not a CardView, before tvName is looked up.
      CardView rootView_ = (CardView) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same cast root, so which one lands in which
      // constructor parameter makes no difference.
      return new ItemDownloadedMusicBinding((CardView) rootView, img, rootView_, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
