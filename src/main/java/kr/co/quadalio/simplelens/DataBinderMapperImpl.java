/*
 * Connects four layouts to their generated binding classes. getDataBinder turns a layout resource
 * id into a small local code and checks that the root view's tag matches the one expected for that
 * layout. It then builds the matching binding, and an unknown layout returns null. getLayoutId and
 * convertBrIdToString are the reverse lookups, from tag text to layout id and from variable id to
 * name. collectDependencies adds the base-adapters mapper so that layouts it knows are also
 * resolved.
 */
package kr.co.quadalio.simplelens;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.quadalio.simplelens.databinding.ActivityScanBindingImpl;
import kr.co.quadalio.simplelens.databinding.ActivitySettingsBindingImpl;
import kr.co.quadalio.simplelens.databinding.ActivitySettingsControlBindingImpl;
import kr.co.quadalio.simplelens.databinding.GuideItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYSCAN = 1;

  private static final int LAYOUT_ACTIVITYSETTINGS = 2;

  private static final int LAYOUT_ACTIVITYSETTINGSCONTROL = 3;

  private static final int LAYOUT_GUIDEITEM = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.quadalio.simplelens.R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.quadalio.simplelens.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.quadalio.simplelens.R.layout.activity_settings_control, LAYOUT_ACTIVITYSETTINGSCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(kr.co.quadalio.simplelens.R.layout.guide_item, LAYOUT_GUIDEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: activity_scan's resource id yields 1, passes the check below and reaches the first
    // case; any other layout id yields 0 and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag throws, and a tag that doesn't match the expected "_0" string throws an
      // IllegalArgumentException naming the layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSCAN: {
          if ("layout/activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGSCONTROL: {
          if ("layout/activity_settings_control_0".equals(tag)) {
            return new ActivitySettingsControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_control is invalid. Received: " + tag);
        }
        case  LAYOUT_GUIDEITEM: {
          if ("layout/guide_item_0".equals(tag)) {
            return new GuideItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for guide_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For several root views only the first view's tag is checked; no case builds a binding, so
    // every path ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same "not found" value used by the lookup table above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id other than 0 or 1 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialised on first use, so each map is filled only when its lookup
   * is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // These tag strings must equal the ones compared in getDataBinder, or a view passes one
      // lookup and fails the other.
      sKeys.put("layout/activity_scan_0", kr.co.quadalio.simplelens.R.layout.activity_scan);
      sKeys.put("layout/activity_settings_0", kr.co.quadalio.simplelens.R.layout.activity_settings);
      sKeys.put("layout/activity_settings_control_0", kr.co.quadalio.simplelens.R.layout.activity_settings_control);
      sKeys.put("layout/guide_item_0", kr.co.quadalio.simplelens.R.layout.guide_item);
    }
  }
}
