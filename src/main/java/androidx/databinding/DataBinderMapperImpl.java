package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates; it hands the app's layouts to the app's own
 * mapper, which adds the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new kr.co.quadalio.simplelens.DataBinderMapperImpl());
  }
}
