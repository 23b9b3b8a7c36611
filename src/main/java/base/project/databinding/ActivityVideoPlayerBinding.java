/*
 * Gives callers typed, non-null references to the nine views of activity_video_player, root
 * included. inflate inflates without attaching, adds the root to parent only when asked, and
 * passes it to bind. bind finds the eight children by id, in alphabetical order of their ids, and
 * builds the binding only when all of them are present.
 */
package base.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R;

/**
 * Binds activity_video_player: a RelativeLayout root holding the video view and the music area
 * (animation, name, play and pause), plus the back and share buttons. Every child is required,
 * whichever of video or music is shown.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnPause;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final LottieAnimationView musicAnimationView;

  @NonNull
  public final RelativeLayout relativeMusicArea;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final VideoView videoPlayerView;

  /**
   * Four TextViews come in a row, so keep this order the same as the call in bind; a swap would
   * still compile but wire play, pause, share or back to the wrong button.
   */
  private ActivityVideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnPause, @NonNull TextView btnPlay, @NonNull TextView btnShare,
      @NonNull LottieAnimationView musicAnimationView, @NonNull RelativeLayout relativeMusicArea,
      @NonNull TextView tvMusicName, @NonNull VideoView videoPlayerView) {
    // rootView and relativeMusicArea are both RelativeLayouts, so swapping those two also
    // compiles.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPause = btnPause;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.musicAnimationView = musicAnimationView;
    this.relativeMusicArea = relativeMusicArea;
    this.tvMusicName = tvMusicName;
    this.videoPlayerView = videoPlayerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    // If attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // the root is attached before bind checks its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id names it.
    int id;
    missingId: {
      // Lookups stop at the first missing id, so if btnPlay and tvMusicName are both absent, only
      // btnPlay is reported.
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPause;
      TextView btnPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.musicAnimationView;
      // findChildViewById returns the type the variable asks for, so an id that names a view of
      // another class throws ClassCastException at this assignment.
      LottieAnimationView musicAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (musicAnimationView == null) {
        break missingId;
      }

      id = R.id.relativeMusicArea;
      RelativeLayout relativeMusicArea = ViewBindings.findChildViewById(rootView, id);
      if (relativeMusicArea == null) {
        break missingId;
      }

      id = R.id.tvMusicName;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.videoPlayerView;
      VideoView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a RelativeLayout fails with
      // ClassCastException even after every child was found.
      return new ActivityVideoPlayerBinding((RelativeLayout) rootView, btnBack, btnPause, btnPlay,
          btnShare, musicAnimationView, relativeMusicArea, tvMusicName, videoPlayerView);
    }
    // The int id is turned into its full resource name only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
