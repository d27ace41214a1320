package androidx.databinding;

/** The app's binding mapper that DataBindingUtil loads (the data binding compiler's output). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Registers the app's own mapper so bindings for its layouts can be found.
   */
  DataBinderMapperImpl() {
    addMapper(new com.talnolix.mcard.DataBinderMapperImpl());
  }
}
