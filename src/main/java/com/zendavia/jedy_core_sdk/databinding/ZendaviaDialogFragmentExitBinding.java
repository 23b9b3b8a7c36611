/*
 * Declares the typed binding for R.layout.zendavia_dialog_fragment_exit: an ad banner view and a
 * close button, handed in by a subclass and then read-only. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. Every bind overload ends in
 * ViewDataBinding.bind, which goes through the registered mapper, and its result is cast.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.R;
import com.zendavia.jedy_core_sdk.providers.ads.ui.AdView;

/**
 * Exposes the banner and close button of zendavia_dialog_fragment_exit as final fields, non-null
 * once bound.
 */
public abstract class ZendaviaDialogFragmentExitBinding extends ViewDataBinding {
  @NonNull
  public final AdView zendaviaDialogExitBanner;

  @NonNull
  public final AppCompatButton zendaviaDialogExitCloseBtn;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The two views are stored as given, so
   * a subclass must supply them in this order, banner first.
   */
  public ZendaviaDialogFragmentExitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView zendaviaDialogExitBanner, AppCompatButton zendaviaDialogExitCloseBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.zendaviaDialogExitBanner = zendaviaDialogExitBanner;
    this.zendaviaDialogExitCloseBtn = zendaviaDialogExitCloseBtn;
  }

  /**
   * The plain overloads supply the default component. The deprecated ones take it explicitly, and
   * all of them inflate zendavia_dialog_fragment_exit.
   */
  @NonNull
  public static ZendaviaDialogFragmentExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ZendaviaDialogFragmentExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater: a non-null root supplies layout params, and
    // with attachToRoot true the inflated view is also added to it.
    return ViewDataBinding.<ZendaviaDialogFragmentExitBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_exit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ZendaviaDialogFragmentExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout params are not applied and the view is left
    // unattached.
    return ViewDataBinding.<ZendaviaDialogFragmentExitBinding>inflateInternal(inflater, R.layout.zendavia_dialog_fragment_exit, null, false, component);
  }

  /**
   * The view must carry the tag "layout/zendavia_dialog_fragment_exit_0", or the mapper throws
   * before the cast.
   */
  public static ZendaviaDialogFragmentExitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZendaviaDialogFragmentExitBinding bind(@NonNull View view,
      @Nullable Object component) {
    // If no mapper handles the layout, bind yields null and the cast passes that null through
    // unchanged.
    return (ZendaviaDialogFragmentExitBinding)bind(component, view, R.layout.zendavia_dialog_fragment_exit);
  }
}
