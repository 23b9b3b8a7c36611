/*
 * Holds typed references to the views of the fragment_home layout: a ScrollView root with
 * twenty-two required children. A caller either inflates the layout through one of the inflate
 * overloads or passes an already inflated view to bind. Both paths end in bind, which looks up
 * every child by id and passes them all to the private constructor. If any child is absent, bind
 * throws instead of returning, so a returned binding never holds a null view. Every field is final
 * and set once in the constructor.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top view of the layout. It is private, so callers reach it through getRoot, which returns it
   * typed as ScrollView rather than plain View.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is a child that bind found under the matching R.id constant. Some field
   * names differ from their ids: imgArrow comes from img_arrow and linearBtn from linear_btn.
   */
  @NonNull
  public final LottieAnimationView avNoFiles;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final CardView cardCover;

  @NonNull
  public final ProgressBar circularProgress;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final ImageView imgVideoCover;

  @NonNull
  public final EditText inputUrl;

  @NonNull
  public final LinearLayout linearBtn;

  @NonNull
  public final LinearLayout linearSuccess;

  @NonNull
  public final RelativeLayout relativeAdsArea;

  @NonNull
  public final RelativeLayout relativeDownload;

  @NonNull
  public final RelativeLayout relativeInput;

  @NonNull
  public final RelativeLayout relativePasteLink;

  @NonNull
  public final RelativeLayout relativeProgress;

  @NonNull
  public final RelativeLayout relativeSuccessArea;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvCompletedText;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvVideoDesc;

  @NonNull
  public final TextView tvVideoSize;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this constructor, and only after it has checked every argument for null. The
   * constructor just stores the references.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull LottieAnimationView avNoFiles,
      @NonNull TextView btnClear, @NonNull CardView cardCover,
      @NonNull ProgressBar circularProgress, @NonNull ImageView imgArrow,
      @NonNull ImageView imgVideoCover, @NonNull EditText inputUrl, @NonNull LinearLayout linearBtn,
      @NonNull LinearLayout linearSuccess, @NonNull RelativeLayout relativeAdsArea,
      @NonNull RelativeLayout relativeDownload, @NonNull RelativeLayout relativeInput,
      @NonNull RelativeLayout relativePasteLink, @NonNull RelativeLayout relativeProgress,
      @NonNull RelativeLayout relativeSuccessArea, @NonNull TextView tvAuthorName,
      @NonNull TextView tvCompletedText, @NonNull TextView tvProgress, @NonNull TextView tvTips,
      @NonNull TextView tvVideoDesc, @NonNull TextView tvVideoSize, @NonNull WebView webView) {
    this.rootView = rootView;
    this.avNoFiles = avNoFiles;
    this.btnClear = btnClear;
    this.cardCover = cardCover;
    this.circularProgress = circularProgress;
    this.imgArrow = imgArrow;
    this.imgVideoCover = imgVideoCover;
    this.inputUrl = inputUrl;
    this.linearBtn = linearBtn;
    this.linearSuccess = linearSuccess;
    this.relativeAdsArea = relativeAdsArea;
    this.relativeDownload = relativeDownload;
    this.relativeInput = relativeInput;
    this.relativePasteLink = relativePasteLink;
    this.relativeProgress = relativeProgress;
    this.relativeSuccessArea = relativeSuccessArea;
    this.tvAuthorName = tvAuthorName;
    this.tvCompletedText = tvCompletedText;
    this.tvProgress = tvProgress;
    this.tvTips = tvTips;
    this.tvVideoDesc = tvVideoDesc;
    this.tvVideoSize = tvVideoSize;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView that was given to bind, with no further lookup.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards by hand. A non-null
    // parent still supplies the layout params that the root's layout attributes are read into.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    // A break leaves this block and skips the return, landing on the throw below while id still
    // holds the id that was not found. Lookups run in field order: if avNoFiles is found but
    // btnClear is not, the message names btnClear's id and no later view is searched.
    missingId: {
      id = R.id.avNoFiles;
      LottieAnimationView avNoFiles = ViewBindings.findChildViewById(rootView, id);
      if (avNoFiles == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.cardCover;
      CardView cardCover = ViewBindings.findChildViewById(rootView, id);
      if (cardCover == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      ProgressBar circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.img_arrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.imgVideoCover;
      ImageView imgVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoCover == null) {
        break missingId;
      }

      id = R.id.inputUrl;
      EditText inputUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputUrl == null) {
        break missingId;
      }

      id = R.id.linear_btn;
      LinearLayout linearBtn = ViewBindings.findChildViewById(rootView, id);
      if (linearBtn == null) {
        break missingId;
      }

      id = R.id.linearSuccess;
      LinearLayout linearSuccess = ViewBindings.findChildViewById(rootView, id);
      if (linearSuccess == null) {
        break missingId;
      }

      id = R.id.relativeAdsArea;
      RelativeLayout relativeAdsArea = ViewBindings.findChildViewById(rootView, id);
      if (relativeAdsArea == null) {
        break missingId;
      }

      id = R.id.relativeDownload;
      RelativeLayout relativeDownload = ViewBindings.findChildViewById(rootView, id);
      if (relativeDownload == null) {
        break missingId;
      }

      id = R.id.relativeInput;
      RelativeLayout relativeInput = ViewBindings.findChildViewById(rootView, id);
      if (relativeInput == null) {
        break missingId;
      }

      id = R.id.relativePasteLink;
      RelativeLayout relativePasteLink = ViewBindings.findChildViewById(rootView, id);
      if (relativePasteLink == null) {
        break missingId;
      }

      id = R.id.relativeProgress;
      RelativeLayout relativeProgress = ViewBindings.findChildViewById(rootView, id);
      if (relativeProgress == null) {
        break missingId;
      }

      id = R.id.relativeSuccessArea;
      RelativeLayout relativeSuccessArea = ViewBindings.findChildViewById(rootView, id);
      if (relativeSuccessArea == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvCompletedText;
      TextView tvCompletedText = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedText == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvVideoDesc;
      TextView tvVideoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDesc == null) {
        break missingId;
      }

      id = R.id.tvVideoSize;
      TextView tvVideoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSize == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast throws ClassCastException if
      // the view given to bind is not a ScrollView.
      return new FragmentHomeBinding((ScrollView) rootView, avNoFiles, btnClear, cardCover,
          circularProgress, imgArrow, imgVideoCover, inputUrl, linearBtn, linearSuccess,
          relativeAdsArea, relativeDownload, relativeInput, relativePasteLink, relativeProgress,
          relativeSuccessArea, tvAuthorName, tvCompletedText, tvProgress, tvTips, tvVideoDesc,
          tvVideoSize, webView);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException at bind time, so callers need
    // no catch, and a layout mismatch fails here rather than at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
