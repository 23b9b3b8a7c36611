/*
 * Binds the fragment_setting layout, whose LinearLayout root holds one ImageView, four
 * LinearLayout rows and a TextView. Both inflate overloads end in bind, which finds each child by
 * id in field order. It builds the binding only when all six are present; otherwise it throws
 * NullPointerException naming the first id not found. Fields are final and set once, so a binding
 * keeps referring to the views of the tree it was bound to.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout linearHowToUse;

  @NonNull
  public final LinearLayout linearLanguageChance;

  @NonNull
  public final LinearLayout linearRateGooglePlay;

  @NonNull
  public final LinearLayout linearShare;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only bind calls this, passing the root and six children already checked for null.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
      @NonNull LinearLayout linearHowToUse, @NonNull LinearLayout linearLanguageChance,
      @NonNull LinearLayout linearRateGooglePlay, @NonNull LinearLayout linearShare,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.img = img;
    this.linearHowToUse = linearHowToUse;
    this.linearLanguageChance = linearLanguageChance;
    this.linearRateGooglePlay = linearRateGooglePlay;
    this.linearShare = linearShare;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's layout params here. Adding the root to it happens
    // below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // Lookups go img, linearHowToUse, linearLanguageChance, linearRateGooglePlay, linearShare,
    // tv_version. For example, with img present but linearHowToUse absent, id still holds
    // R.id.linearHowToUse when the break reaches the throw.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.linearHowToUse;
      LinearLayout linearHowToUse = ViewBindings.findChildViewById(rootView, id);
      if (linearHowToUse == null) {
        break missingId;
      }

      id = R.id.linearLanguageChance;
      LinearLayout linearLanguageChance = ViewBindings.findChildViewById(rootView, id);
      if (linearLanguageChance == null) {
        break missingId;
      }

      id = R.id.linearRateGooglePlay;
      LinearLayout linearRateGooglePlay = ViewBindings.findChildViewById(rootView, id);
      if (linearRateGooglePlay == null) {
        break missingId;
      }

      id = R.id.linearShare;
      LinearLayout linearShare = ViewBindings.findChildViewById(rootView, id);
      if (linearShare == null) {
        break missingId;
      }

      // The layout id is tv_version while the field is tvVersion.
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentSettingBinding((LinearLayout) rootView, img, linearHowToUse,
          linearLanguageChance, linearRateGooglePlay, linearShare, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
