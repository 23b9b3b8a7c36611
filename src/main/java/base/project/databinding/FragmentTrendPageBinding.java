/*
 * Binds the fragment_trend_page layout, a LinearLayout root with one required RecyclerView,
 * rcTrend. inflate builds the tree and hands it to bind. bind returns a binding only if rcTrend is
 * found, and otherwise throws NullPointerException naming its id.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class FragmentTrendPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcTrend;

  private FragmentTrendPageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcTrend) {
    this.rootView = rootView;
    this.rcTrend = rcTrend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. With attachToParent true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_trend_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // A single lookup, so a failure always names rcTrend. The root cast below still needs a
      // LinearLayout.
      id = R.id.rcTrend;
      RecyclerView rcTrend = ViewBindings.findChildViewById(rootView, id);
      if (rcTrend == null) {
        break missingId;
      }

      return new FragmentTrendPageBinding((LinearLayout) rootView, rcTrend);
    }
    // getResourceName resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
