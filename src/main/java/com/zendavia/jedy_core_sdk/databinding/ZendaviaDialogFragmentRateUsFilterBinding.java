/*
 * Declares the typed binding for R.layout.zendavia_dialog_fragment_rate_us_filter, exposing ten
 * views. They are three Guidelines, a Button, a plain View, an ImageView header icon, two
 * TextViews, and a final pair made of an ImageView and an ImageButton. A subclass passes all ten
 * views to the constructor once, after which the fields never change. Inflation goes through
 * ViewDataBinding.inflateInternal with this layout id; binding an existing view goes through the
 * mapper and a cast.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.R;

public abstract class ZendaviaDialogFragmentRateUsFilterBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Button zendaViaSdkRateUsDismissBtn;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View zendaViaSdkRateUsFilterHeaderBg;

  @NonNull
  public final ImageView zendaViaSdkRateUsFilterHeaderIcon;

  @NonNull
  public final TextView zendaViaSdkRateUsFilterSubtitleText;

  @NonNull
  public final TextView zendaViaSdkRateUsFilterTitleText;

  /**
   * Typed ImageView, while zendaViaSdkRateUsPositiveBtn is an ImageButton; code handling both
   * alike should use ImageView.
   */
  @NonNull
  public final ImageView zendaViaSdkRateUsNegativeBtn;

  @NonNull
  public final ImageButton zendaViaSdkRateUsPositiveBtn;

  /**
   * Several parameters share a type, such as the three Guidelines and the two TextViews. Passing
   * them in the wrong order still compiles and silently swaps the fields.
   */
  public ZendaviaDialogFragmentRateUsFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline, Guideline guidelineEnd, Guideline guidelineStart,
      Button zendaViaSdkRateUsDismissBtn, View zendaViaSdkRateUsFilterHeaderBg,
      ImageView zendaViaSdkRateUsFilterHeaderIcon, TextView zendaViaSdkRateUsFilterSubtitleText,
      TextView zendaViaSdkRateUsFilterTitleText, ImageView zendaViaSdkRateUsNegativeBtn,
      ImageButton zendaViaSdkRateUsPositiveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.zendaViaSdkRateUsDismissBtn = zendaViaSdkRateUsDismissBtn;
    this.zendaViaSdkRateUsFilterHeaderBg = zendaViaSdkRateUsFilterHeaderBg;
    this.zendaViaSdkRateUsFilterHeaderIcon = zendaViaSdkRateUsFilterHeaderIcon;
    this.zendaViaSdkRateUsFilterSubtitleText = zendaViaSdkRateUsFilterSubtitleText;
    this.zendaViaSdkRateUsFilterTitleText = zendaViaSdkRateUsFilterTitleText;
    this.zendaViaSdkRateUsNegativeBtn = zendaViaSdkRateUsNegativeBtn;
    this.zendaViaSdkRateUsPositiveBtn = zendaViaSdkRateUsPositiveBtn;
  }

  /**
   * Fills in DataBindingUtil.getDefaultComponent and defers to the deprecated four-argument form.
   */
  @NonNull
  public static ZendaviaDialogFragmentRateUsFilterBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ZendaviaDialogFragmentRateUsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentRateUsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params; attachToRoot true also adds the inflated view to it.
    return ViewDataBinding.<ZendaviaDialogFragmentRateUsFilterBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_rate_us_filter, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentRateUsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the root element's layout params are not applied.
    return ViewDataBinding.<ZendaviaDialogFragmentRateUsFilterBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_rate_us_filter, null, false, component);
  }

  public static ZendaviaDialogFragmentRateUsFilterBinding bind(@NonNull View view) {
    // Uses the default component; the deprecated overload below performs the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZendaviaDialogFragmentRateUsFilterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the mapper recognises the tag
    // "layout/zendavia_dialog_fragment_rate_us_filter_0"; an untagged view throws.
    return (ZendaviaDialogFragmentRateUsFilterBinding)bind(component, view, R.layout.zendavia_dialog_fragment_rate_us_filter);
  }
}
