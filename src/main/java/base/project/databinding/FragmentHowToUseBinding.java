/*
 * Binds the fragment_how_to_use layout, a ScrollView holding a single required Button with layout
 * id btn_got_it. inflate builds the view tree and passes it to bind, which looks the button up and
 * throws NullPointerException naming the id if it is absent.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class FragmentHowToUseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnGotIt;

  private FragmentHowToUseBinding(@NonNull ScrollView rootView, @NonNull Button btnGotIt) {
    this.rootView = rootView;
    this.btnGotIt = btnGotIt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowToUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHowToUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only on request. attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_how_to_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHowToUseBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // With one lookup, the only id the error can name is btn_got_it. A root that is not a
    // ScrollView fails the cast below instead.
    missingId: {
      id = R.id.btn_got_it;
      Button btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

      return new FragmentHowToUseBinding((ScrollView) rootView, btnGotIt);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
