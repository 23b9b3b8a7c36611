package com.zendavia.jedy_core_sdk;

/**
 * Ids of the bindable variables of this module, matching DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int ratingSet = 1;
}
