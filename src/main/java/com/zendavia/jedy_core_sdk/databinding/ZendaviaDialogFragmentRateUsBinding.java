/*
 * Abstract binding for the rate-us dialog layout. It exposes the dialog's four views with ids and
 * the nullable ratingSet variable. The static inflate and bind methods run the data-binding
 * machinery with this layout's id, which yields the implementing subclass. setRatingSet is left to
 * that subclass, which turns the value into the rate button's enabled state.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.R;

/**
 * Binds zendavia_dialog_fragment_rate_us. The ratingSet variable enables the rate button.
 */
public abstract class ZendaviaDialogFragmentRateUsBinding extends ViewDataBinding {
  /**
   * The four view fields are assigned once in the constructor from the mapped views and never
   * change afterwards.
   */
  @NonNull
  public final AppCompatButton zendaviaRateUsBtn;

  @NonNull
  public final ImageButton zendaviaRateUsCloseBtn;

  @NonNull
  public final AppCompatButton zendaviaRateUsExitBtn;

  @NonNull
  public final RatingBar zendaviaRateUsRatingBar;

  /**
   * Null until setRatingSet is first called, so getRatingSet returns null before that.
   */
  @Bindable
  protected Boolean mRatingSet;

  protected ZendaviaDialogFragmentRateUsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton zendaviaRateUsBtn, ImageButton zendaviaRateUsCloseBtn,
      AppCompatButton zendaviaRateUsExitBtn, RatingBar zendaviaRateUsRatingBar) {
    // _localFieldCount is the number of observable fields the binding watches; the implementing
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.zendaviaRateUsBtn = zendaviaRateUsBtn;
    this.zendaviaRateUsCloseBtn = zendaviaRateUsCloseBtn;
    this.zendaviaRateUsExitBtn = zendaviaRateUsExitBtn;
    this.zendaviaRateUsRatingBar = zendaviaRateUsRatingBar;
  }

  public abstract void setRatingSet(@Nullable Boolean ratingSet);

  @Nullable
  public Boolean getRatingSet() {
    return mRatingSet;
  }

  @NonNull
  public static ZendaviaDialogFragmentRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component delegate to the app-wide default component from
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ZendaviaDialogFragmentRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot has the LayoutInflater meaning: with true the inflated view is added to root
    // immediately.
    return ViewDataBinding.<ZendaviaDialogFragmentRateUsBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_rate_us, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached; the caller must add the root view itself.
    return ViewDataBinding.<ZendaviaDialogFragmentRateUsBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_rate_us, null, false, component);
  }

  /**
   * The view must carry the tag "layout/zendavia_dialog_fragment_rate_us_0".
   */
  public static ZendaviaDialogFragmentRateUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZendaviaDialogFragmentRateUsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (ZendaviaDialogFragmentRateUsBinding)bind(component, view, R.layout.zendavia_dialog_fragment_rate_us);
  }
}
