/*
 * Declares the typed binding for R.layout.zendavia_layout_progress_bar, giving access to its
 * ProgressBar. Inflate overloads pass the layout id to ViewDataBinding.inflateInternal, and bind
 * overloads pass it to the mapper and cast the result.
 */
package com.zendavia.jedy_core_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zendavia.jedy_core_sdk.R;

/**
 * Wraps the single ProgressBar of zendavia_layout_progress_bar, which is non-null once bound.
 */
public abstract class ZendaviaLayoutProgressBarBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar zendaViaSdkProgressBarView;

  /**
   * The ProgressBar is stored as given; a subclass provides it once at construction.
   */
  public ZendaviaLayoutProgressBarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar zendaViaSdkProgressBarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.zendaViaSdkProgressBarView = zendaViaSdkProgressBarView;
  }

  @NonNull
  public static ZendaviaLayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the deprecated overload with the same root
    // and attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ZendaviaLayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ZendaviaLayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise a non-null root only
    // supplies layout params.
    return ViewDataBinding.<ZendaviaLayoutProgressBarBinding>inflateInternal(inflater, R.layout.zendavia_layout_progress_bar, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ZendaviaLayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent: no layout params from a parent are applied and nothing is attached.
    return ViewDataBinding.<ZendaviaLayoutProgressBarBinding>inflateInternal(inflater, R.layout.zendavia_layout_progress_bar, null, false, component);
  }

  /**
   * Goes through the mapper, which requires the tag "layout/zendavia_layout_progress_bar_0" on the
   * view.
   */
  public static ZendaviaLayoutProgressBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ZendaviaLayoutProgressBarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A null result from bind, when no mapper handles the layout, passes through the cast
    // unchanged.
    return (ZendaviaLayoutProgressBarBinding)bind(component, view, R.layout.zendavia_layout_progress_bar);
  }
}
