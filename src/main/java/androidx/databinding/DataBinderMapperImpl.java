package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil instantiates by this name; written by hand since no data
 * binding compiler runs. The app's own bindings are view bindings, so only the SDK's mapper (and
 * through it the base adapters) is merged.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zendavia.jedy_core_sdk.DataBinderMapperImpl());
  }
}
