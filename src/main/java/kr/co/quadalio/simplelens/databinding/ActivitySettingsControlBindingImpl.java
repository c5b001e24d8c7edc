/*
 * Finds every view of the settings control layout and hands them to the base binding class as
 * typed references. A static table maps each view id to a slot in an array; the base class fills
 * that array by walking the inflated tree once, and the constructor casts each slot to its view
 * type. The layout declares no variables and no observed fields, so binding state is only a single
 * dirty flag. Rebinding clears that flag and writes nothing to any view.
 */
package kr.co.quadalio.simplelens.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.quadalio.simplelens.R;

public class ActivitySettingsControlBindingImpl extends ActivitySettingsControlBinding {

  /**
   * No other layouts are included, so there is no table of included layouts to pass to the view
   * walk.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root view, so the numbered views start at 1; 23 ids plus the root make the 24
    // slots used by the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_top, 1);
    sViewsWithIds.put(R.id.btn_full_screen, 2);
    sViewsWithIds.put(R.id.btn_rotation, 3);
    sViewsWithIds.put(R.id.btn_settings, 4);
    sViewsWithIds.put(R.id.layout_guide, 5);
    sViewsWithIds.put(R.id.guide_view_pager, 6);
    sViewsWithIds.put(R.id.layout_bottom, 7);
    sViewsWithIds.put(R.id.layout_default_button, 8);
    sViewsWithIds.put(R.id.layout_size_switch, 9);
    sViewsWithIds.put(R.id.switch_same_size, 10);
    sViewsWithIds.put(R.id.linear_zoom, 11);
    sViewsWithIds.put(R.id.btn_zoom_out, 12);
    sViewsWithIds.put(R.id.seek_button_size, 13);
    sViewsWithIds.put(R.id.btn_zoom_in, 14);
    sViewsWithIds.put(R.id.layout_control, 15);
    sViewsWithIds.put(R.id.btn_gallery, 16);
    sViewsWithIds.put(R.id.btn_focus, 17);
    sViewsWithIds.put(R.id.btn_play, 18);
    sViewsWithIds.put(R.id.btn_flash, 19);
    sViewsWithIds.put(R.id.btn_capture, 20);
    sViewsWithIds.put(R.id.layout_desc, 21);
    sViewsWithIds.put(R.id.iv_desc, 22);
    sViewsWithIds.put(R.id.tv_desc, 23);
  }

  public ActivitySettingsControlBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Walks the view tree once, placing each view found through sViewsWithIds in its slot of a
    // 24-entry array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private ActivitySettingsControlBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each argument is cast from the slot its id was given, in the base constructor's parameter
    // order; for example btn_capture was put in slot 20, so bindings[20] becomes btnCapture, and
    // bindings[0] is the root that becomes layoutRoot.
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[20]
        , (android.widget.ImageButton) bindings[19]
        , (android.widget.ImageButton) bindings[17]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[16]
        , (android.widget.ImageButton) bindings[18]
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.ImageButton) bindings[12]
        , (androidx.viewpager2.widget.ViewPager2) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.SeekBar) bindings[13]
        , (androidx.appcompat.widget.SwitchCompat) bindings[10]
        , (android.widget.TextView) bindings[23]
        );
    // Clears the root's tag, which the view walk needs only while it finds views, before
    // setRootTag stores this binding on the root so it can later be looked up from the view.
    this.layoutRoot.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // With no variables, one bit is enough to record a full invalidation.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means a rebind is still due.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // This layout declares no variables; the call stores nothing and returns true for any id.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so no field change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing in the layout depends on data, so binding only clears the pending flag.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
