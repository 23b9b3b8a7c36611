/*
 * Declares the typed binding for R.layout.zendavia_native_medium_view, whose one exposed view is a
 * TemplateView from the nativetemplates library. Inflate overloads route to
 * ViewDataBinding.inflateInternal with that layout id, and bind overloads route through the mapper
 * and cast the result.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;
import com.zendavia.jedy_core_sdk.R;

/**
 * Binding for zendavia_native_medium_view, holding one TemplateView field that is non-null once
 * bound.
 */
public abstract class ZendaviaNativeMediumViewBinding extends ViewDataBinding {
  @NonNull
  public final TemplateView zendaviaDialogExitBanner;

  /**
   * A subclass supplies the TemplateView; it is stored as given and never reassigned.
   */
  public ZendaviaNativeMediumViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TemplateView zendaviaDialogExitBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.zendaviaDialogExitBanner = zendaviaDialogExitBanner;
  }

  /**
   * Plain overloads fill in the default component; all overloads inflate
   * zendavia_native_medium_view.
   */
  @NonNull
  public static ZendaviaNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ZendaviaNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZendaviaNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params, and attachToRoot true also adds the inflated view to
    // it.
    return ViewDataBinding.<ZendaviaNativeMediumViewBinding>inflateInternal(inflater, R.layout.zendavia_native_medium_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ZendaviaNativeMediumViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root element's layout params are not applied and the view stays detached.
    return ViewDataBinding.<ZendaviaNativeMediumViewBinding>inflateInternal(inflater, R.layout.zendavia_native_medium_view, null, false, component);
  }

  /**
   * The view must carry the tag "layout/zendavia_native_medium_view_0", or the mapper throws.
   */
  public static ZendaviaNativeMediumViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the component as Object and forwards it unchanged to ViewDataBinding.bind.
   */
  @Deprecated
  public static ZendaviaNativeMediumViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // When no mapper handles the layout the result is null, and the cast passes it through.
    return (ZendaviaNativeMediumViewBinding)bind(component, view, R.layout.zendavia_native_medium_view);
  }
}
