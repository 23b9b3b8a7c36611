/*
 * Wraps an inflated fragment_discover tree in typed references so callers reach its three children
 * without calling findViewById themselves. Both inflate overloads end in bind. bind checks that
 * each required child exists and then builds the binding; otherwise it throws with the name of the
 * first absent id. getRoot returns the RelativeLayout root.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds fragment_discover: a RelativeLayout root with the page WebView, the loading row shown
 * until the first page finishes and the floating download button.
 */
public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final LinearLayout lnProgress;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, which has already checked that none of these views
   * is null.
   */
  private FragmentDiscoverBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnDownload, @NonNull LinearLayout lnProgress,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.lnProgress = lnProgress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the parent still supplies layout
    // params, then adds the view by hand. Passing attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      id = R.id.btnDownload;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.lnProgress;
      LinearLayout lnProgress = ViewBindings.findChildViewById(rootView, id);
      if (lnProgress == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast here, so a layout whose root is not a RelativeLayout fails with
      // ClassCastException rather than with the missing-view error.
      return new FragmentDiscoverBinding((RelativeLayout) rootView, btnDownload, lnProgress,
          webView);
    }
    // Turns the numeric id into its full package:id/name resource name. If lnProgress and webView
    // are both absent, only lnProgress is named, because lookups stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
